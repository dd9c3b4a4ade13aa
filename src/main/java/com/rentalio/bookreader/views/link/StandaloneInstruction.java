/*
 * Builds an instruction popup's content and wires its close item to the PopupWindow held here.
 * Call buildView first; getView returns null until then. setPopupWindow may come before or after
 * buildView, because the close listener reads the field only when it is tapped.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.epubreader.R;

/**
 * The instruction of a standalone instruction markup, shown in a popup by its markup; its close
 * item hides it.
 */
public class StandaloneInstruction {
	private final Context context;
	private final String instruction;
	private View view;
	private PopupWindow popupWindow;
	private View linkView;

	public StandaloneInstruction(Context context, String instruction) {
		this.context = context;
		this.instruction = instruction;
	}

	public void buildView(int layout) {
		view = LayoutInflater.from(context).inflate(layout, null);
		((TextView) view.findViewById(R.id.instruction_text)).setText(instruction);
		view.findViewById(R.id.instruction_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	public View getView() {
		return view;
	}

	public void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	public void setLinkView(View linkView) {
		this.linkView = linkView;
	}

	/** Shows the popup under the markup. */
	public void setPosition(View anchor) {
		// Shows nothing without a popup or an anchor, or when the anchor is not attached to a
		// window, since showing against a detached view throws.
		if (popupWindow != null && anchor != null && anchor.getWindowToken() != null) {
			popupWindow.showAsDropDown(anchor);
		}
	}
}
