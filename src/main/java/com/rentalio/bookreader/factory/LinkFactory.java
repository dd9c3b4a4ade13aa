package com.rentalio.bookreader.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rentalio.bookreader.interfaces.BookViewer;
import com.rentalio.bookreader.views.link.GlossaryView;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;

/**
 * Makes the view a page shows for a link: the one the reader screen made for it, or, when it
 * made none, a markup of the link's type; the view gets the link and is sized to the link's box.
 */
public class LinkFactory {

	public static BookViewer createAssetView(Context context, LinkVO link, View linkView, boolean isFromTOC,
			KitabooFixedBook book) {
		BookViewer assetView;
		if (linkView instanceof BookViewer) {
			assetView = (BookViewer) linkView;
		} else if (link.getType() == LinkVO.LinkType.GLOSSARY) {
			assetView = new GlossaryView(context);
		} else {
			assetView = new LinkView(context);
		}
		View view = (View) assetView;
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		String[] box = link.getBox() == null ? new String[0] : link.getBox().split(";");
		int width = box.length > 3 ? (int) Float.parseFloat(box[2]) : 0;
		int height = box.length > 3 ? (int) Float.parseFloat(box[3]) : 0;
		view.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		assetView.setBookInfo(book);
		assetView.setZoomable(true);
		assetView.setData(link, isFromTOC);
		return assetView;
	}
}
