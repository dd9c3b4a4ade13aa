/*
 * Shows a title, a checklist of classes, and Cancel and Share buttons. The buttons only forward
 * the click to the listener set with addItemClickListner; the work itself is in shareClicked,
 * myDataSharehareClicked and cancelClicked. setData must run before either share method, because
 * they write to the HighlightVO it stores. Sharing rewrites the note's list of share ids from the
 * ticked classes and then saves the note once per ticked class through the hosting Context, which
 * must implement IStickyNoteShareSettingListener.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;

/**
 * Shares a sticky note with classes of the book: the classes to tick, Share and Cancel. Sharing
 * stores the note as shared with the ticked classes through the reader screen.
 */
public class CustomStickyNoteShareScreen extends LinearLayout {

    /** Told of the Share and Cancel buttons. */
    public interface onNoteShareItemClick {
        void onShareClicked(View view);

        void onCancelClicked(View view);
    }

    /**
     * The note popup this screen belongs to; when null, shareClicked skips closing it and
     * cancelClicked does nothing.
     */
    private final CustomNoteView host;
    private final ClassCheckList classList;
    private HighlightVO highlightVO;
    private onNoteShareItemClick listener;

    public CustomStickyNoteShareScreen(Context context, CustomNoteView host, ReaderThemeSettingVo theme) {
        super(context);
        this.host = host;
        setOrientation(VERTICAL);
        setPadding(24, 24, 24, 24);
        setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText(context.getString(R.string.share));
        addView(title);
        classList = new ClassCheckList(context);
        addView(classList);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        // The fixed ids make the buttons findable by id within the view tree.
        cancel.setId(R.id.note_share_cancel);
        cancel.setText(context.getString(R.string.cancel));
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancelClicked(view);
                }
            }
        });
        Button share = new Button(context);
        share.setId(R.id.note_share_done);
        share.setText(context.getString(R.string.share));
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onShareClicked(view);
                }
            }
        });
        buttons.addView(cancel);
        buttons.addView(share);
        addView(buttons);
    }

    /**
     * Fills the checklist and ticks the classes found in the note's share collection, which must
     * not be null.
     */
    public void setData(ArrayList<IClass> classes, long userID, String accountType, HighlightVO highlightVO,
                        EBookType readerType, String selectedColor) {
        this.highlightVO = highlightVO;
        classList.setClasses(classes);
        classList.check(highlightVO.getUserShareColl());
    }

    public void addItemClickListner(onNoteShareItemClick listener) {
        this.listener = listener;
    }

    /** Shares the note with the ticked classes and closes the note popup. */
    public void shareClicked() {
        share();
        if (host != null) {
            // Dismissing only after share() has returned means the note is saved before the popup
            // goes.
            host.dismiss();
        }
    }

    /** Shares the note of My Data with the ticked classes. */
    public void myDataSharehareClicked() {
        // Unlike shareClicked, leaves the host popup open.
        share();
    }

    public void cancelClicked() {
        if (host != null) {
            host.showNoteScreen();
        }
    }

    private void share() {
        // Without a listener Context nothing changes, not even the share ids.
        if (!(getContext() instanceof IStickyNoteShareSettingListener)) {
            return;
        }
        // The share collection is replaced, not merged: classes unticked since last time are
        // dropped, and ticking none leaves it empty with no save call at all.
        highlightVO.getUserShareColl().clear();
        ArrayList<IClass> selected = classList.getSelected();
        for (IClass userClass : selected) {
            highlightVO.getUserShareColl().add(ClassCheckList.idOf(userClass));
        }
        // All ids are written before the first save, so each save call sees the note's full new
        // share list.
        for (IClass userClass : selected) {
            ((IStickyNoteShareSettingListener) getContext()).onStickyNoteDataSaveToDataBase(highlightVO,
                    ClassCheckList.toUserClassVO(userClass));
        }
    }
}
