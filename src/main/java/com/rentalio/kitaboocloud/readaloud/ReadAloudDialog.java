/*
 * onCreate builds the three rows in code and tags each with its ReadAloudType, and mark() shades
 * the row whose tag is the selected type. selectIcon may run before the dialog is shown; it then
 * only stores the type, which onCreate applies. A tap stores the type, calls the matching
 * controller method and dismisses the dialog. The dismiss listener then sends readDialogDismiss,
 * as it does when the dialog closes without a choice.
 */
package com.rentalio.kitaboocloud.readaloud;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;

/**
 * The read-aloud choice: read to me, let me read, or play on its own. The current choice is
 * marked; the controller hears the one tapped and that the dialog closed.
 */
public class ReadAloudDialog extends Dialog {
    private final ReadAloudController controller;
    private KitabooFixedBook.ReadAloudType selected;
    private LinearLayout content;

    public ReadAloudDialog(Context context, ReadAloudController controller) {
        super(context);
        this.controller = controller;
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ReadAloudDialog.this.controller.readDialogDismiss();
            }
        });
    }

    /** Marks the current choice. */
    public void selectIcon(KitabooFixedBook.ReadAloudType type) {
        selected = type;
        // content is null before onCreate, so marking waits until the rows exist.
        if (content != null) {
            mark();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView; window features cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(32, 32, 32, 32);
        addChoice(R.id.read_to_me, R.string.read_to_me, KitabooFixedBook.ReadAloudType.READTOME);
        addChoice(R.id.let_me_read, R.string.let_me_read, KitabooFixedBook.ReadAloudType.LETMEREAD);
        addChoice(R.id.auto_play, R.string.auto_play, KitabooFixedBook.ReadAloudType.AUTOPLAY);
        setContentView(content);
        mark();
    }

    private void addChoice(int id, int label, final KitabooFixedBook.ReadAloudType type) {
        TextView choice = new TextView(getContext());
        choice.setId(id);
        // The tag links each row to its type for mark().
        choice.setTag(type);
        choice.setText(getContext().getString(label));
        choice.setTextSize(18);
        choice.setPadding(16, 24, 16, 24);
        choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectIcon(type);
                // Any type but the first two goes to autoPlayClicked.
                if (type == KitabooFixedBook.ReadAloudType.READTOME) {
                    controller.readToMeClicked(type);
                } else if (type == KitabooFixedBook.ReadAloudType.LETMEREAD) {
                    controller.letMeReadClicked(type);
                } else {
                    controller.autoPlayClicked(type);
                }
                // The controller hears the choice before readDialogDismiss, which this dismiss
                // triggers.
                dismiss();
            }
        });
        content.addView(choice);
    }

    private void mark() {
        for (int i = 0; i < content.getChildCount(); i++) {
            View choice = content.getChildAt(i);
            // Enum constants are single instances, so == compares types; with selected null no row
            // is shaded.
            choice.setBackgroundColor(choice.getTag() == selected ? Color.LTGRAY : Color.TRANSPARENT);
        }
    }
}
