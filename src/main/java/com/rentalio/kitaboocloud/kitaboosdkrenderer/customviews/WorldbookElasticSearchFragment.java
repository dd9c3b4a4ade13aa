/*
 * Inflates the search layout and adds one checkbox per entry of SEARCH_FIELDS to its panel, all
 * ticked. Apply gathers the text of every ticked box, closes the dialog, and calls
 * performWorldBookSearch on the hosting activity. The call passes that list along with an empty
 * string and "both".
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;

import java.util.ArrayList;

/**
 * The bookshelf's advanced search: the user picks the fields to search in, and the search box's
 * query runs again on those fields.
 */
public class WorldbookElasticSearchFragment extends DialogFragment {

	/**
	 * Each entry is both the checkbox text and the field name sent, so renaming a label changes
	 * what the search receives.
	 */
	private static final String[] SEARCH_FIELDS = {"author", "bookTitle", "Book content", "subject", "SeriesTitle", "Publisher", "ISBN", "Category"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.worldbook_search_fragment, container, false);
		final LinearLayout fields = (LinearLayout) view.findViewById(R.id.elastic_search_panel);
		for (String field : SEARCH_FIELDS) {
			CheckBox box = new CheckBox(getActivity());
			box.setText(field);
			box.setChecked(true);
			fields.addView(box);
		}
		((Button) view.findViewById(R.id.elastic_search_apply)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> selected = new ArrayList<String>();
				// Every child of the panel is cast to CheckBox, so any other view in it would
				// throw ClassCastException.
				for (int i = 0; i < fields.getChildCount(); i++) {
					CheckBox box = (CheckBox) fields.getChildAt(i);
					if (box.isChecked()) {
						selected.add(box.getText().toString());
					}
				}
				// The dialog closes before the search starts; the cast that follows requires the
				// fragment to be hosted by a BookShelfActivity.
				dismiss();
				((BookShelfActivity) getActivity()).performWorldBookSearch(selected, "", "both");
			}
		});
		return view;
	}
}
