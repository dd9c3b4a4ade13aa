package com.rentalio.customui.actionbar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rentalio.commons.utils.Utils;
import com.rentalio.commons.iconify.Typefaces;

import java.util.ArrayList;

/**
 * An action bar built from items: items are added with their place (3 on the left, 1 in the
 * middle, 5 on the right), then {@link #build()} lays them out in that order and sends a tap on
 * any of them to the listeners added with {@link #addEventCallback}.
 */
public class KitabooActionbarBuilder extends LinearLayout implements View.OnClickListener {
	public static final int POSITION_CENTER = 1;
	public static final int POSITION_LEFT = 3;
	public static final int POSITION_RIGHT = 5;

	/** Told of a tap on an item of the bar. */
	public interface KitabooActionBarMenuClick {
		void onMenuItemClick(View view);
	}

	private final ArrayList<View> items = new ArrayList<>();
	private final ArrayList<Integer> positions = new ArrayList<>();
	private final ArrayList<KitabooActionBarMenuClick> callbacks = new ArrayList<>();
	private LinearLayout left;
	private LinearLayout center;
	private LinearLayout right;

	public KitabooActionbarBuilder(Context context) {
		super(context);
		init(context);
	}

	public KitabooActionbarBuilder(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		left = new LinearLayout(context);
		left.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
		center = new LinearLayout(context);
		center.setGravity(Gravity.CENTER);
		right = new LinearLayout(context);
		right.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
		addView(left, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(center, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		addView(right, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Adds an item (replacing one with the same id) at the given place. */
	public void addActionItem(View item, int position) {
		int index = indexOf(item.getId());
		if (index >= 0) {
			items.remove(index);
			positions.remove(index);
		}
		items.add(item);
		positions.add(position);
	}

	public void addEventCallback(KitabooActionBarMenuClick callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	/** Lays out the added items. */
	public void build() {
		left.removeAllViews();
		center.removeAllViews();
		right.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			View item = items.get(i);
			if (item.getParent() instanceof ViewGroup) {
				((ViewGroup) item.getParent()).removeView(item);
			}
			LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			if (item instanceof KitabooActionItemView) {
				params.leftMargin = ((KitabooActionItemView) item).getLeftMargin();
			}
			item.setOnClickListener(this);
			int position = positions.get(i);
			if (position == POSITION_CENTER) {
				center.addView(item, params);
			} else if (position == POSITION_RIGHT) {
				right.addView(item, params);
			} else {
				left.addView(item, params);
			}
		}
	}

	/** The item with the given id, or null. */
	public View getItem(int id) {
		int index = indexOf(id);
		return index >= 0 ? items.get(index) : null;
	}

	public View getActionBarView() {
		return this;
	}

	public void removeAllActionBarItem() {
		items.clear();
		positions.clear();
		left.removeAllViews();
		center.removeAllViews();
		right.removeAllViews();
	}

	/** The reader's icon font. */
	public Typeface defaultActionbarTypeface(Context context) {
		return Typefaces.get(context, Utils.getFontFilePath());
	}

	@Override
	public void onClick(View view) {
		for (KitabooActionBarMenuClick callback : new ArrayList<>(callbacks)) {
			callback.onMenuItemClick(view);
		}
	}

	private int indexOf(int id) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getId() == id) {
				return i;
			}
		}
		return -1;
	}
}
