/*
 * Adapts a list of search hits to list rows, each built in code as a vertical pair of texts. The
 * first is a heading of chapter name and page label; the second is the hit's page text, with every
 * case-insensitive occurrence of the current search text given a yellow background. The host sets
 * the hits with setData, which refreshes the list, and the search text with setHighlightText,
 * which only affects rows drawn after it.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The rows of the in-book search results: the chapter and page of a hit over its text, the
 * searched words marked.
 */
public class CustomSearchAdapter extends BaseAdapter {
    private final Context context;
    private final ReaderThemeSettingVo theme;
    private final EBookType readerType;
    /**
     * May be set to null by setData; getCount then reports zero, so getItem is not reached.
     */
    private ArrayList<SearchItemVO> data = new ArrayList<>();
    /**
     * Never null: setHighlightText turns null into an empty string, and an empty string turns
     * marking off.
     */
    private String highlightText = "";

    public CustomSearchAdapter(Context context, ReaderThemeSettingVo theme, EBookType readerType) {
        this.context = context;
        this.theme = theme;
        this.readerType = readerType;
    }

    /** The list shown; the adapter reads it as it is, so later changes show on refresh. */
    public void setData(ArrayList<SearchItemVO> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setHighlightText(String text) {
        // Rows already drawn keep their old marking until the list draws them again.
        highlightText = text != null ? text : "";
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public SearchItemVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchItemVO item = getItem(position);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(16, 12, 16, 12);
        TextView chapter = new TextView(context);
        // The display number is preferred over the raw page number; the page label is left out
        // entirely when the reader type is REFLOWEPUB or neither number is set.
        String page = item.get_displayNumber() != null ? item.get_displayNumber() : item.get_pageNumber();
        chapter.setText((item.getChapterName() != null ? item.getChapterName() : "")
                + (page != null && readerType != EBookType.REFLOWEPUB ? "  " + context.getString(R.string.reader_page) + page : ""));
        if (theme != null) {
            // Color.parseColor throws if the theme's search title colour is not a valid colour
            // string.
            chapter.setTextColor(Color.parseColor(theme.getReader().getDayMode().getSearch().getTitleColor()));
        }
        row.addView(chapter);
        TextView text = new TextView(context);
        text.setText(marked(item.get_pageTextData()));
        row.addView(text);
        return row;
    }

    private CharSequence marked(String text) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        if (!highlightText.isEmpty()) {
            // Both sides are lowercased with Locale.ROOT, so matching ignores case without
            // depending on the device language.
            String lower = text.toLowerCase(Locale.ROOT);
            String query = highlightText.toLowerCase(Locale.ROOT);
            int index = lower.indexOf(query);
            while (index >= 0) {
                spannable.setSpan(new BackgroundColorSpan(Color.YELLOW), index, index + query.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after the end of each match, so matches never overlap: in
                // "aaaa" the query "aa" marks 0 to 2 and 2 to 4, not 1 to 3.
                index = lower.indexOf(query, index + query.length());
            }
        }
        return spannable;
    }
}
