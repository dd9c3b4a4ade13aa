/*
 * Builds and shows the bookshelf's platform alerts and toasts. Every two-button variant ends in
 * showTwoButtonAlert and differs only in its button labels and whether the title is bold.
 * showAlert ends in showOKAlert. Each alert is built, shown at once and kept by no field, so the
 * button callbacks are the only link back to the caller.
 */
package com.rentalio.kitaboo.constants.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Toast;

import com.rentalio.kitaboo.constants.R;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;

/**
 * The bookshelf's alerts and toasts. A two-button alert hands the object it was shown for back to
 * the listener; an OK alert hands back the view.
 */
public class DialogUtils {

    public static void displayToast(Context context, String message, int duration, int gravity) {
        Toast toast = Toast.makeText(context, message, duration);
        // Zero x and y offsets place the toast right at the edge or centre that gravity names.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /** An alert with one OK button; dialogType is the caller's kind of alert. */
    public static void showOKAlert(final View view, int dialogType, Context context, String title, String message,
                                   final OnDialogOkActionListner listener) {
        // Not cancelable, so the back key and taps outside don't close it; tapping OK is the only
        // way out, and onOKClick runs once per alert.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed before the listener runs, so a listener that opens another
                        // alert or leaves the screen finds this one already closed.
                        dialog.dismiss();
                        // A null listener is allowed; the alert then only closes.
                        if (listener != null) {
                            listener.onOKClick(view);
                        }
                    }
                })
                .show();
    }

    /** The same as showOKAlert. */
    public static void showAlert(View view, int dialogType, Context context, String title, String message,
                                 OnDialogOkActionListner listener) {
        // The arguments are passed unchanged, so this behaves exactly like showOKAlert.
        showOKAlert(view, dialogType, context, title, message, listener);
    }

    public static void showYesNoAlert(Object obj, Context context, String title, String message,
                                      OnDialogYesNoActionListner listener) {
        // The labels come from the platform's own strings, in the device's language, not from the
        // app's resources.
        showTwoButtonAlert(obj, context, title, message, context.getString(android.R.string.yes),
                context.getString(android.R.string.no), listener);
    }

    public static void showCancelDeleteAlert(Object obj, Context context, String title, String message,
                                             String positiveText, String negativeText, OnDialogYesNoActionListner listener) {
        // Same alert as showYesNoAlert, but with the caller's labels; this and the next two
        // methods differ only by name.
        showTwoButtonAlert(obj, context, title, message, positiveText, negativeText, listener);
    }

    public static void showDownloadAlert(Object obj, Context context, String title, String message,
                                         String positiveText, String negativeText, OnDialogYesNoActionListner listener) {
        showTwoButtonAlert(obj, context, title, message, positiveText, negativeText, listener);
    }

    public static void showOKCancelAlert(Object obj, Context context, String title, String message,
                                         String positiveText, String negativeText, OnDialogYesNoActionListner listener) {
        showTwoButtonAlert(obj, context, title, message, positiveText, negativeText, listener);
    }

    public static void showAlertWithBoldTitle(Object obj, Context context, String title, String message,
                                              String positiveText, String negativeText, OnDialogYesNoActionListner listener) {
        SpannableString boldTitle = new SpannableString(title);
        // The bold span runs from index 0 to the title's length, so the whole title is bold; an
        // empty title gives an empty span and a plain, empty title.
        boldTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, boldTitle.length(), 0);
        // The SpannableString goes through as a CharSequence, which is why the helper's title
        // isn't a String; converting it to a String would drop the bold.
        showTwoButtonAlert(obj, context, boldTitle, message, positiveText, negativeText, listener);
    }

    /**
     * Shared by all the two-button variants: obj is captured unchanged and returned to whichever
     * button is tapped.
     */
    private static void showTwoButtonAlert(final Object obj, Context context, CharSequence title, String message,
                                           String positiveText, String negativeText,
                                           final OnDialogYesNoActionListner listener) {
        // Not cancelable, so each shown alert ends in exactly one of the two callbacks once the
        // user taps a button.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closed first, as in showOKAlert, so follow-up work never runs under a
                        // still-open alert.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onPostiveClick(obj);
                        }
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button also receives obj, so the caller can tell which item
                        // was declined.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onNegativeClick(obj);
                        }
                    }
                })
                .show();
    }
}
