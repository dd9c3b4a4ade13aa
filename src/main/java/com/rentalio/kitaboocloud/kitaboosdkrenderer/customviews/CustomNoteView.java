/*
 * Builds a dialog whose content is made in code in onCreate: a frame holding the note screen, into
 * which a share screen can be put while the note screen is hidden. Text, note and colour given
 * before the dialog is created are kept in fields and put on the views when they are built; the
 * note and colour setters also update the views afterwards. Delete, Save, Share and comment posts
 * go to the listener with the highlight, and Save and Share first copy the typed note into it.
 * Dismissal is reported to the listener too.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.customui.datamodel.CommentsVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.note.NoteView;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

/**
 * The sticky note popup: the highlighted text, the note to write, the note's comments when it is
 * shared, and its Save, Share and Delete buttons. The share screen opens in place of the note.
 */
public class CustomNoteView extends NoteView {
    private final ReaderThemeSettingVo theme;
    private final boolean isMobile;
    private final boolean important;
    private final boolean shareEnabled;
    /**
     * Read at click and dismiss time, so it may be set after construction; when it is null,
     * buttons and dismissal report nothing.
     */
    private AddStickcyNoteActionListeners listeners;
    private HighlightVO highlightVO;
    private String highlightedText = "";
    private String noteData = "";
    private String backgroundColor;
    private FrameLayout root;
    private LinearLayout noteScreen;
    private EditText noteText;
    private EditText commentText;

    public CustomNoteView(Context context, ReaderThemeSettingVo theme, boolean isMobile, boolean important, boolean shareEnabled) {
        super(context);
        this.theme = theme;
        this.isMobile = isMobile;
        this.important = important;
        this.shareEnabled = shareEnabled;
        // Registered in the constructor, so every dismissal, however it is caused, reaches the
        // listener set by then.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listeners != null) {
                    listeners.onStickyNoteDismissed();
                }
            }
        });
    }

    public void addStickyListeners(AddStickcyNoteActionListeners listeners) {
        this.listeners = listeners;
    }

    /**
     * Keeps the highlight for the buttons and comments; a note on it replaces any note set so far,
     * while a null note leaves the current one.
     */
    public void setHighlightObj(HighlightVO highlightVO, long userID, long bookID, String folioID) {
        this.highlightVO = highlightVO;
        if (highlightVO != null && highlightVO.getNoteData() != null) {
            setNoteData(highlightVO.getNoteData());
        }
    }

    public void setHighlightedText(String text) {
        highlightedText = text != null ? text : "";
    }

    /**
     * Null becomes an empty string. The edit box exists only after onCreate, so before that only
     * the field changes.
     */
    public void setNoteData(String note) {
        noteData = note != null ? note : "";
        if (noteText != null) {
            noteText.setText(noteData);
        }
    }

    /** The note's colour ("#RRGGBB"). */
    public void setBackgroundColor(String color) {
        // Any string is stored, but only one starting with "#" is parsed, e.g. "#FFCC80"; before
        // onCreate the colour waits and is applied there.
        backgroundColor = color;
        if (noteScreen != null && color != null && color.startsWith("#")) {
            noteScreen.setBackgroundColor(Color.parseColor(color));
        }
    }

    /** Shows the share screen in place of the note. */
    public void buildViewForNoteShare(View shareView) {
        if (root == null) {
            // Dialog.create builds the views through onCreate without showing the dialog, so root
            // and noteScreen exist below.
            create();
        }
        noteScreen.setVisibility(View.GONE);
        if (shareView.getParent() instanceof ViewGroup) {
            ((ViewGroup) shareView.getParent()).removeView(shareView);
        }
        root.addView(shareView);
    }

    /** Takes the share screen away and shows the note again. */
    public void showNoteScreen() {
        if (root == null) {
            return;
        }
        // Goes from the back so removals don't shift indexes still to visit; every child except
        // the note screen is removed.
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            if (root.getChildAt(i) != noteScreen) {
                root.removeViewAt(i);
            }
        }
        noteScreen.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new FrameLayout(getContext());
        noteScreen = new LinearLayout(getContext());
        noteScreen.setOrientation(LinearLayout.VERTICAL);
        noteScreen.setPadding(24, 24, 24, 24);
        noteScreen.setBackgroundColor(Color.parseColor("#FFF59D"));
        // Runs after the yellow default, so a stored "#" colour overrides it; with none, the
        // yellow stays.
        setBackgroundColor(backgroundColor);
        TextView highlighted = new TextView(getContext());
        highlighted.setId(R.id.note_highlighted_text);
        highlighted.setText(highlightedText);
        noteScreen.addView(highlighted);
        noteText = new EditText(getContext());
        noteText.setId(R.id.note_text);
        noteText.setHint(getContext().getString(R.string.add_note_hint));
        noteText.setText(noteData);
        noteText.setMinLines(3);
        noteScreen.addView(noteText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Comments and the post field appear only for a shared note, and the comment list is read
        // only here, when the dialog is created.
        if (highlightVO != null && highlightVO.isNoteShared()) {
            for (CommentsVO comment : highlightVO.getCommentVos()) {
                TextView commentView = new TextView(getContext());
                commentView.setText(comment.getDisplayName() + ": " + comment.getCommentData());
                noteScreen.addView(commentView);
            }
            commentText = new EditText(getContext());
            commentText.setId(R.id.note_comment_text);
            noteScreen.addView(commentText);
            Button post = button(R.id.note_comment_post, R.string.post);
            post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empty input posts nothing. After a post the field clears, and the new
                    // comment is not added to the views here.
                    if (listeners != null && !TextUtils.isEmpty(commentText.getText())) {
                        listeners.onCommentPostClick(commentText.getText().toString(), highlightVO);
                        commentText.setText("");
                    }
                }
            });
            noteScreen.addView(post);
        }
        LinearLayout buttons = new LinearLayout(getContext());
        Button delete = button(R.id.note_delete, R.string.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listeners != null) {
                    listeners.onDeleteClicked(highlightVO);
                }
            }
        });
        buttons.addView(delete);
        // Fixed at construction: without sharing, the button row holds only Delete and Save.
        if (shareEnabled) {
            Button share = button(R.id.note_share, R.string.share);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The typed note is copied into the highlight first, so the share screen gets
                    // the current text even if it was never saved.
                    highlightVO.setNoteData(noteText.getText().toString());
                    // the page draws the note's button meanwhile, in its colours as getHighlightFromDB sets them
                    highlightVO.setNoteBtnBgColor(highlightVO.getColor());
                    highlightVO.setNoteiconColor("#000000");
                    if (listeners != null) {
                        listeners.onShareClicked(highlightVO, highlightVO.getColor());
                    }
                }
            });
            buttons.addView(share);
        }
        Button save = button(R.id.note_save, R.string.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same copy as Share, so the listener receives the edited note.
                highlightVO.setNoteData(noteText.getText().toString());
                if (listeners != null) {
                    listeners.onSaveClicked(highlightVO);
                }
            }
        });
        buttons.addView(save);
        noteScreen.addView(buttons);
        root.addView(noteScreen);
        setContentView(root);
        // On a phone the dialog spans the screen width and fits its content in height.
        if (getWindow() != null && isMobile) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Sets the id and the label from resources; the caller adds the click handler.
     */
    private Button button(int id, int label) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(getContext().getString(label));
        return button;
    }
}
