package com.rentalio.customui.bookreaderview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Small popup shown next to a point of a page (a tapped protractor, a fill-in answer): the
 * layout set with setAlertLayout, between an arrow up and an arrow down.
 */
public class QuickAction {

	private final Context context;
	private final Dialog dialog;
	private final FrameLayout content;
	private final ImageView arrowUp;
	private final ImageView arrowDown;
	private boolean protractorActive;

	public QuickAction(Context context) {
		this.context = context;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		arrowUp = new ImageView(context);
		arrowDown = new ImageView(context);
		content = new FrameLayout(context);
		root.addView(arrowUp);
		root.addView(content);
		root.addView(arrowDown);
		arrowDown.setVisibility(View.GONE);
		dialog.setContentView(root);
		if (dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	public void setAlertLayout(int layoutId) {
		content.removeAllViews();
		LayoutInflater.from(context).inflate(layoutId, content, true);
	}

	public Dialog getDialog() {
		return dialog;
	}

	public View findViewById(int id) {
		return content.findViewById(id);
	}

	public ImageView getArrowUp() {
		return arrowUp;
	}

	public ImageView getArrowDown() {
		return arrowDown;
	}

	public void setProtractorActive(boolean protractorActive) {
		this.protractorActive = protractorActive;
	}

	public boolean isProtractorActive() {
		return protractorActive;
	}

	/** Shows the popup with its arrow at the anchor's top left corner (screen pixels). */
	public void show(RectF anchor) {
		Window window = dialog.getWindow();
		if (window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.TOP | Gravity.START;
			params.x = (int) anchor.left;
			params.y = (int) anchor.top;
			window.setAttributes(params);
		}
		dialog.show();
	}

	/** Shows the popup under the anchor view, or at the given area when there is one. */
	public void show(View anchor, RectF area) {
		if (area == null) {
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			area = new RectF(location[0], location[1] + anchor.getHeight(), location[0] + anchor.getWidth(),
					location[1] + anchor.getHeight());
		}
		show(area);
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
