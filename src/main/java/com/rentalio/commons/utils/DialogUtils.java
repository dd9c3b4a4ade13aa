package com.rentalio.commons.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;

/**
 * The reader's alerts and toasts. The alert on screen is kept so the reader can close it.
 */
public class DialogUtils {
	private static Dialog customDialog;

	/** The alert last shown, or null. */
	public static Dialog getCustomDialog() {
		return customDialog;
	}

	public static void displayToast(Context context, String message, int duration, int gravity) {
		Toast toast = Toast.makeText(context, message, duration);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	/**
	 * An alert with one OK button; the listener, if any, gets the given view back when OK is
	 * pressed. The alert id only tells the callers' alerts apart.
	 */
	public static void showOKAlert(final View view, int alertId, Context context, String title, String message,
			final OnDialogOkActionListner listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.onOKClick(view);
						}
					}
				});
		show(context, builder);
	}

	/** A yes/no alert; the listener gets back the object the alert was shown for. */
	public static void showYesNoAlert(final Object object, Context context, String title, String message,
			final OnDialogYesNoActionListner listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.onPostiveClick(object);
						}
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.onNegativeClick(object);
						}
					}
				});
		show(context, builder);
	}

	/**
	 * An alert that is closed with a close button (a "✕" in the given icon typeface); closing it
	 * counts as OK for the listener.
	 */
	public static void showAlertWithCloseButton(final View view, int alertId, Activity activity, String title,
			String message, Typeface typeface, final OnDialogOkActionListner listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("\u2715", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.onOKClick(view);
						}
					}
				});
		Dialog dialog = show(activity, builder);
		if (dialog instanceof AlertDialog && typeface != null) {
			TextView close = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
			if (close != null) {
				close.setTypeface(typeface);
			}
		}
	}

	private static Dialog show(Context context, AlertDialog.Builder builder) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return null;
		}
		customDialog = builder.create();
		customDialog.show();
		return customDialog;
	}
}
