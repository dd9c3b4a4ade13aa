/*
 * Builds a vertical panel for sharing one highlight with classes: a back arrow, a title, a
 * ClassCheckList of the classes, and Cancel and Share buttons. The buttons act only through the
 * OnShareViewItemClickListener, so the caller decides when to call myDataSharehareClicked or
 * cancelClicked. myDataSharehareClicked works only after setUgcItemData has supplied the highlight
 * and user ID and setShareSettingListenr has supplied the sharing listener. It rewrites the
 * highlight's share collection from the ticked classes, updates the highlight in the database,
 * then calls the sharing listener once for each ticked class.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;

/**
 * Shares one note of My Data with classes of the book: the classes to tick, Share, Cancel and
 * Back. Sharing stores the note as shared with them, then tells the reader screen.
 */
public class CustomUGCEnterpriseItemSharingScreen extends LinearLayout {

    /** Told of the screen's buttons. */
    public interface OnShareViewItemClickListener {
        void onShareClicked(View view);

        void onCancelClicked(View view);

        void onBackbtnClicked(View view);
    }

    private final CustomMyDataFragment host;
    private final ClassCheckList classList;
    private HighlightVO highlightVO;
    private long userID;
    private CustomISharingSettingListner shareSettingListener;
    /**
     * Null until setOnclickListner is called; a button tapped before then does nothing.
     */
    private OnShareViewItemClickListener listener;

    public CustomUGCEnterpriseItemSharingScreen(Context context, CustomMyDataFragment host, ReaderThemeSettingVo theme, boolean isMobile) {
        super(context);
        this.host = host;
        setOrientation(VERTICAL);
        setPadding(24, 24, 24, 24);
        setBackgroundColor(Color.WHITE);
        Button back = new Button(context);
        back.setId(R.id.item_sharing_back);
        back.setText("\u2190");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBackbtnClicked(view);
                }
            }
        });
        addView(back);
        TextView title = new TextView(context);
        title.setText(context.getString(R.string.share));
        addView(title);
        classList = new ClassCheckList(context);
        addView(classList);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setId(R.id.item_sharing_cancel);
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
        share.setId(R.id.item_sharing_share);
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

    public void setUgcItemData(HighlightVO highlightVO, ArrayList<IClass> classes, long userID, String accountType) {
        this.highlightVO = highlightVO;
        this.userID = userID;
        classList.setClasses(classes);
        // setClasses runs first, so the list holds the classes before check receives the
        // highlight's current share collection; highlightVO must not be null here.
        classList.check(highlightVO.getUserShareColl());
    }

    public void setShareSettingListenr(CustomISharingSettingListner listener) {
        this.shareSettingListener = listener;
    }

    public void setOnclickListner(OnShareViewItemClickListener listener) {
        this.listener = listener;
    }

    /** Stores the note as shared with the ticked classes. */
    public void myDataSharehareClicked() {
        // Without the sharing listener, or before setUgcItemData has run, there is nothing to
        // store, and the call returns without changing anything.
        if (shareSettingListener == null || highlightVO == null) {
            return;
        }
        // Clearing and then refilling leaves exactly the ids of the ticked classes: a note shared
        // with {A, B} and now ticked {B, C} ends with {B, C}.
        highlightVO.getUserShareColl().clear();
        ArrayList<IClass> selected = classList.getSelected();
        for (IClass userClass : selected) {
            highlightVO.getUserShareColl().add(ClassCheckList.idOf(userClass));
        }
        // the reader screen only counts the share: the note is stored as shared here, to be sent
        highlightVO.setNoteShared(!selected.isEmpty());
        // Set before the database write, so the stored row carries the unsynced state.
        highlightVO.setSyncStatus(false);
        // The highlight is written once before the per-class calls, so the listener receives an
        // already-stored note.
        DatabaseManager.getInstance(getContext()).updateHighlight(highlightVO, userID);
        // One listener call per ticked class, given that class and the host fragment; with nothing
        // ticked no call is made and only the database update remains.
        for (IClass userClass : selected) {
            shareSettingListener.saveMydataHiglightedNotetoDatabase(highlightVO, ClassCheckList.toUserClassVO(userClass), host);
        }
    }

    public void cancelClicked() {
        host.openMainScreen();
    }
}
