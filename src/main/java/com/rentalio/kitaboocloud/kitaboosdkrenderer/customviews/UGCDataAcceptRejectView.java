/*
 * Shows a list of pending notes, each row with the note's text and Accept and Reject buttons. A
 * tap records the note in answered and passes the choice, the note and the whole list to the
 * AddUGCAcceptRejectView listener. The list itself stays as it is until removeHighlightVo is
 * called; that call removes the recorded note and rebuilds the rows. Back returns the host
 * fragment to its main screen.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.kitaboocloud.R;

import java.util.ArrayList;

/**
 * The notes shared with the user that wait for an answer, each with Accept and Reject; the reader
 * screen sends the answer, and the answered note then leaves the list.
 */
public class UGCDataAcceptRejectView extends LinearLayout {
    private final CustomMyDataFragment host;
    /**
     * The caller's list is kept, not copied, so removals here show in the caller's list too; null
     * becomes a new empty list.
     */
    private final ArrayList<HighlightVO> pendingList;
    private final LinearLayout rows;
    private AddUGCAcceptRejectListener listener;
    /**
     * Holds only the last note tapped; answering two notes before removeHighlightVo leaves the
     * first in the list.
     */
    private HighlightVO answered;

    public UGCDataAcceptRejectView(Context context, CustomMyDataFragment host, ThemeUserSettingVo theme,
                                   boolean isMobile, ArrayList<HighlightVO> pendingList) {
        super(context);
        this.host = host;
        this.pendingList = pendingList != null ? pendingList : new ArrayList<HighlightVO>();
        setOrientation(VERTICAL);
        setPadding(24, 24, 24, 24);
        setBackgroundColor(Color.WHITE);
        Button back = new Button(context);
        back.setId(R.id.accept_reject_back);
        back.setText("\u2190");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UGCDataAcceptRejectView.this.host.openMainScreen();
            }
        });
        addView(back);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        addView(rows);
        showRows();
    }

    public void setListener(AddUGCAcceptRejectListener listener) {
        this.listener = listener;
    }

    /** Takes the note just answered off the list. */
    public void removeHighlightVo() {
        // Does nothing when no note is recorded, so a second call cannot remove a second note.
        if (answered != null) {
            // ArrayList.remove drops the first element equal to the recorded note.
            pendingList.remove(answered);
            answered = null;
            showRows();
        }
    }

    private void showRows() {
        // Every row is rebuilt from the list, so the screen always matches pendingList after a
        // removal.
        rows.removeAllViews();
        for (final HighlightVO highlight : pendingList) {
            LinearLayout row = new LinearLayout(getContext());
            TextView note = new TextView(getContext());
            note.setText(highlight.getNoteData());
            // Zero width with weight 1 gives the text all the width the two buttons leave.
            row.addView(note, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            Button accept = new Button(getContext());
            accept.setText(getContext().getString(R.string.accept));
            accept.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    answer(true, highlight);
                }
            });
            Button reject = new Button(getContext());
            reject.setText(getContext().getString(R.string.reject));
            reject.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    answer(false, highlight);
                }
            });
            row.addView(accept);
            row.addView(reject);
            rows.addView(row);
        }
    }

    private void answer(boolean accepted, HighlightVO highlight) {
        // Recorded even with no listener set, so a later removeHighlightVo still removes the note.
        answered = highlight;
        if (listener != null) {
            listener.onAcceptRejectViewClicked(accepted, highlight, pendingList);
        }
    }
}
