/*
 * Builds a dialog in code with no title: a message above a row that holds a Cancel button and a
 * Delete button. Each button passes its click to the one registered callback. Neither click
 * dismisses the dialog or deletes anything here, so what happens next is up to the callback. With
 * no callback set, the clicks do nothing.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.kitaboocloud.R;

/**
 * Asks whether the text annotation being written is to be deleted.
 */
public class DeleteTextAnnotationDialog extends Dialog {

    /** Told of the answer. */
    public interface AddTextAnnotationDeletePopupCallback {
        void onTextAnnotationDeleteClicked();

        void onTextAnnotationCancelClicked();
    }

    /**
     * There is at most one listener, and a later set replaces the earlier one. Clicks read the
     * field when they happen, so it may be set before or after the dialog is shown.
     */
    private AddTextAnnotationDeletePopupCallback listener;

    public DeleteTextAnnotationDialog(Context context) {
        super(context);
    }

    public void setDeletePopupListener(AddTextAnnotationDeletePopupCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android rejects feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // The padding is 32 raw pixels on every side and is not scaled for screen density.
        content.setPadding(32, 32, 32, 32);
        TextView message = new TextView(getContext());
        message.setText(getContext().getString(R.string.delete_text_annotation_message));
        content.addView(message);
        LinearLayout buttons = new LinearLayout(getContext());
        Button cancel = new Button(getContext());
        cancel.setId(R.id.text_annotation_delete_cancel);
        cancel.setText(getContext().getString(R.string.cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTextAnnotationCancelClicked();
                }
            }
        });
        Button delete = new Button(getContext());
        delete.setId(R.id.text_annotation_delete);
        delete.setText(getContext().getString(R.string.delete));
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTextAnnotationDeleteClicked();
                }
            }
        });
        // Cancel is added first, so it sits to the left of Delete, because a LinearLayout is
        // horizontal by default.
        buttons.addView(cancel);
        buttons.addView(delete);
        content.addView(buttons);
        setContentView(content);
    }
}
