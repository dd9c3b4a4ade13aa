/*
 * Single-line field for one fill-in-the-blank link. setData fills it from the link's stored answer
 * and locks it once the answer has been submitted. saveAnswer runs on the keyboard's Done and
 * whenever focus leaves. It forwards the text only when the hosting context implements
 * FIBCallbackListener and the text differs from the stored answer. The BookViewer zoom hooks only
 * record the zoomable flag.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

import com.rentalio.bookreader.interfaces.BookViewer;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.interfaces.LinkItem;
import com.rentalio.customui.interfaces.FIBCallbackListener;

/**
 * Fill-in-the-blank field of a page: shows the user's answer, and hands a typed answer to the
 * reader screen (FIBCallbackListener) when the user is done with the field.
 */
public class LinkEditFIBView extends AppCompatEditText implements BookViewer {

	private LinkVO linkData;
	private boolean zoomable;

	public LinkEditFIBView(Context context) {
		super(context);
		setSingleLine(true);
		setImeOptions(EditorInfo.IME_ACTION_DONE);
		setPadding(4, 0, 4, 0);
		setOnEditorActionListener((view, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				saveAnswer();
			}
			// Returning false lets TextView's own Done handling go on, which closes the keyboard.
			return false;
		});
		setOnFocusChangeListener((view, hasFocus) -> {
			if (!hasFocus) {
				saveAnswer();
			}
		});
	}

	private void saveAnswer() {
		if (linkData != null && getContext() instanceof FIBCallbackListener) {
			String answer = getText() == null ? "" : getText().toString();
			// An unchanged answer is not sent. When the stored answer is null, even an empty field
			// counts as different and is sent.
			if (!answer.equals(linkData.getUserAnswer())) {
				((FIBCallbackListener) getContext()).onSavingTheUserAnswer(linkData, answer, false);
			}
		}
	}

	@Override
	public void setBookInfo(KitabooFixedBook book) {
	}

	@Override
	public LinkVO getData() {
		return linkData;
	}

	@Override
	public void setData(LinkItem data, boolean isFromTOC) {
		// The cast means this view accepts LinkVO items only.
		linkData = (LinkVO) data;
		setText(linkData.getUserAnswer());
		// The field stays editable until the link is marked as submitted.
		setEnabled(!linkData.IsSubmitted());
	}

	@Override
	public void setZoomScale(float scale) {
	}

	@Override
	public void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
	}

	@Override
	public boolean isZoomable() {
		return zoomable;
	}
}
