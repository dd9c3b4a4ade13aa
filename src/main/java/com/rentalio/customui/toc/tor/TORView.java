/*
 * Flattens the chapters into a list of display titles and a parallel rows list of the same length.
 * Each chapter that has resources adds its name with a null row, then each of its resources
 * indented by four spaces, with the resource as the row. A tap looks up the row at the tapped
 * position; heading rows are null, so taps on headings do nothing. A null chapter list gives an
 * empty list.
 */
package com.rentalio.customui.toc.tor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.TableOfResourceVo;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

import java.util.ArrayList;

/**
 * The resources of the book, chapter by chapter: a chapter's name heads its resources, and a tap
 * on a resource tells the listener.
 */
public class TORView extends LinearLayout {
	/**
	 * Invariant: rows.get(i) belongs to titles.get(i), and null marks a chapter heading.
	 */
	private final ArrayList<TableOfResourceVo> rows = new ArrayList<>();

	public TORView(Context context, ArrayList<UserChapterVO> chapters, final OnTORItemClick listener,
			ThemeUserSettingVo theme, IBook book, boolean isJumpToBookInNative, Typeface typeface) {
		super(context);
		setOrientation(VERTICAL);
		ArrayList<String> titles = new ArrayList<>();
		if (chapters != null) {
			for (UserChapterVO chapter : chapters) {
				// Chapters with no resources get no heading. Example: chapter A with 2 resources,
				// B with none and C with 1 give titles [A, r1, r2, C, r3] and rows [null, r1, r2,
				// null, r3].
				if (chapter.getResourcelist() == null || chapter.getResourcelist().isEmpty()) {
					continue;
				}
				titles.add(chapter.getChapterName());
				rows.add(null);
				for (TableOfResourceVo resource : chapter.getResourcelist()) {
					titles.add("    " + resource.getResourceName());
					rows.add(resource);
				}
			}
		}
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles));
		list.setBackgroundColor(Color.WHITE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter was built from titles in the same order, so the list position
				// indexes rows directly.
				if (rows.get(position) != null && listener != null) {
					listener.onTorItemClick(rows.get(position));
				}
			}
		});
		addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
