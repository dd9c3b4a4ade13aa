package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;

import java.util.ArrayList;

/**
 * The links of a multi-link markup, listed in a popup by the markup; a tap on one opens it as a
 * tap on its own markup would.
 */
public class MultiLinkPopup extends PopupWindow {
	private final Context context;
	private final LinearLayout list;

	public MultiLinkPopup(Context context) {
		super(context);
		this.context = context;
		list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(Color.WHITE);
		setContentView(list);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setData(ArrayList<LinkVO> links, String iconType) {
		list.removeAllViews();
		if (links == null) {
			return;
		}
		for (final LinkVO link : links) {
			TextView row = new TextView(context);
			row.setText(link.getTooltip() != null && !link.getTooltip().isEmpty() ? link.getTooltip() : String.valueOf(link.getType()));
			row.setPadding(24, 16, 24, 16);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
					if (context instanceof OnMarkupIconClicked) {
						((OnMarkupIconClicked) context).OnMarkupClick(link, view);
					}
				}
			});
			list.addView(row);
		}
	}

	/** Shows the popup by the markup, or hides it when it shows. */
	public void showHidePopup(View anchor) {
		if (isShowing()) {
			dismiss();
		} else {
			showAsDropDown(anchor);
		}
	}
}
