/*
 * Shows one TextView per entry of keys, in the list's order, with the string that icons maps the
 * key to, drawn in the given typeface. The marked item is drawn white on the theme's main colour,
 * and the others in the main colour on a transparent background. A tap marks the tapped position,
 * rebinds every row and passes the item's id to the listener. setCurrentItemPosition clears the
 * mark but does not redraw, so the caller must notify the adapter.
 */
package com.rentalio.customui.textAnnotation;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The items of the text annotation tool bar: one icon per id, in the given order; a tap marks the
 * item and tells the listener its id.
 */
public class TextAnnotationMenuAdapter extends RecyclerView.Adapter<TextAnnotationMenuAdapter.ItemHolder> {
	private final HashMap<Integer, String> icons;
	private final ArrayList<Integer> keys;
	private final ThemeUserSettingVo themeUserSettingVo;
	private final Typeface typeface;
	private TextAnnotationRecyclerItemClick listener;
	/**
	 * -1 means no item is marked.
	 */
	private int currentItemPosition = -1;

	public TextAnnotationMenuAdapter(HashMap<Integer, String> icons, ArrayList<Integer> keys,
			ThemeUserSettingVo themeUserSettingVo, Typeface typeface) {
		this.icons = icons;
		this.keys = keys;
		this.themeUserSettingVo = themeUserSettingVo;
		this.typeface = typeface;
	}

	public void setListener(TextAnnotationRecyclerItemClick listener) {
		this.listener = listener;
	}

	/** Unmarks the marked item. */
	public void setCurrentItemPosition() {
		// No notify here, so the rows keep their old colours until the next rebind.
		currentItemPosition = -1;
	}

	@Override
	public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		TextView view = new TextView(parent.getContext());
		// The text size is in sp; the padding is in pixels.
		view.setTextSize(22);
		view.setAllCaps(false);
		view.setPadding(14, 16, 14, 16);
		return new ItemHolder(view);
	}

	@Override
	public void onBindViewHolder(ItemHolder holder, final int position) {
		// The view takes the key as its id, so the item can also be found by id. A key missing
		// from icons gives null text, which shows as empty.
		final int id = keys.get(position);
		TextView view = (TextView) holder.itemView;
		view.setId(id);
		view.setText(icons.get(id));
		view.setTypeface(typeface);
		// Parsed again on every bind; a string that is not a colour makes parseColor throw.
		int mainColor = Color.parseColor(themeUserSettingVo.getmKitabooMainColor());
		view.setTextColor(position == currentItemPosition ? Color.WHITE : mainColor);
		view.setBackgroundColor(position == currentItemPosition ? mainColor : Color.TRANSPARENT);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position captured at bind time is the row's current one, because
				// notifyDataSetChanged rebinds every row. Example: a tap on row 2 sets the mark to
				// 2, row 2 turns white on the main colour, and the previously marked row goes back
				// to the main colour.
				currentItemPosition = position;
				notifyDataSetChanged();
				if (listener != null) {
					listener.onAnnotationRecyclerItemClick(id);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return keys.size();
	}

	static class ItemHolder extends RecyclerView.ViewHolder {
		ItemHolder(View itemView) {
			super(itemView);
		}
	}
}
