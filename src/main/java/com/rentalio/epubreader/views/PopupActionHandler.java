/*
 * Listener that reacts to nothing: bind ignores its argument, onDismiss is empty, and
 * onEditorAction returns false so the text view applies its default action handling.
 */
package com.rentalio.epubreader.views;

import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.epubreader.ICallBacks.ReaderCallbacks;
import com.rentalio.epubreader.interfaces.ReaderListener;

@SuppressWarnings("NullArgumentToVariableArgMethod")
public class PopupActionHandler implements PopupWindow.OnDismissListener,
		TextView.OnEditorActionListener, ReaderCallbacks {

	public static void bind(ReaderListener awsController) {
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
		return false;
	}

	@Override
	public void onDismiss() {
	}
}
