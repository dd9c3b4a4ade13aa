package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

/**
 * The list a markup that groups several links opens: one row per link (its tooltip); a tapped row
 * is opened by the reader screen (OnMarkupIconClicked) as a tap on its own markup would be.
 */
public class MultiLinkPopup {

	private final Context context;
	private final PopupWindow popupWindow;
	private final ListView listView;
	private ArrayList<LinkVO> links = new ArrayList<>();

	public MultiLinkPopup(Context context) {
		this.context = context;
		View rootView = LayoutInflater.from(context).inflate(R.layout.multi_note, null);
		listView = rootView.findViewById(R.id.multi_link_listview);
		popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		listView.setOnItemClickListener((parent, view, position, id) -> {
			popupWindow.dismiss();
			if (MultiLinkPopup.this.context instanceof OnMarkupIconClicked) {
				((OnMarkupIconClicked) MultiLinkPopup.this.context).OnMarkupClick(links.get(position), view);
			}
		});
	}

	/** The grouped links; the icon type is the group markup's. */
	public void setData(ArrayList<LinkVO> links, String iconType) {
		this.links = links == null ? new ArrayList<>() : links;
		listView.setAdapter(new ArrayAdapter<LinkVO>(context, R.layout.multi_link_resource_list_item,
				R.id.resource_text, this.links) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				((TextView) row.findViewById(R.id.resource_text)).setText(getItem(position).getTooltip());
				return row;
			}
		});
	}

	/** Shows the list under the markup, or closes it when it is shown. */
	public void showHidePopup(View anchor) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAsDropDown(anchor);
		}
	}
}
