package com.rentalio.bookreader.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Alerts and toasts shown by the reader views.
 */
public class AlertDialogUtils {

	public interface OkClickListener {
		void onOKClick(View view);
	}

	public interface OnCustomUIDialogTapListner extends OkClickListener {
	}

	/** Told when a configuration change closes the popups of a page. */
	public interface Callback2 {
		void dismissPopups();
	}

	/**
	 * Shows a message with one OK button; type 1 can only be closed with that button.
	 */
	public static void showAlert(final View baseView, int type, Context context, String title, String message,
			final OkClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null && !title.isEmpty()) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setCancelable(type != 1);
		builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
			dialog.dismiss();
			if (listener != null) {
				listener.onOKClick(baseView);
			}
		});
		builder.show();
	}

	public static void showToast(Context context, String message, int duration, int gravity) {
		Toast toast = Toast.makeText(context, message, duration);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
}
