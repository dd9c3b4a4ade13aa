package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

/**
 * Stand-in for the horizontal list library's AdapterView (the library is not served on Maven
 * Central): the platform's AdapterView, with the item-click listener type the library's callers
 * implement.
 */
public abstract class AdapterView<T extends Adapter> extends android.widget.AdapterView<T> {

	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	public AdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
