/*
 * Feeds a ListView with search result rows. Each row shows a trimmed text snippet and a label made
 * of a chapter or page string resource plus the item's display number. setData replaces the whole
 * item list. The term given to setHighlightText is wrapped in colored font tags by
 * highlightMatches and rendered through Html.fromHtml. A sentinel page number marks a no-result
 * row, which is centered and not highlighted.
 */
package com.rentalio.customui.search;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The adapter that displays search results.
 */

public class SearchAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Holder for the row being bound, kept as a field and reassigned on every getView call rather
     * than held locally.
     */
    private ViewHolder viewHolder = null;
    protected ArrayList<SearchItemVO> items;
    /**
     * Starts empty and is always stored trimmed by setHighlightText.
     */
    protected String highlightText = "";
    protected Context context;

    public SearchAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<SearchItemVO>();
        this.context = context;
    }

    static class ViewHolder {
        TextView titleView;
        TextView pageView;
    }

    /**
     * Overwrites the plain text getView set just before with the HTML-rendered version, so the
     * highlight is what ends up on screen.
     */
    private void setHighlightedHtml(TextView tv, String str) {
        String html = highlightMatches(str, highlightText);
        tv.setText(Html.fromHtml(html));

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids, so the position doubles as the id.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null && convertView.getTag() == null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.search_view_item, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.txtsearchdesc);
            viewHolder.pageView = (TextView) convertView.findViewById(R.id.txtsearchpageno);
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.pageView.setTextColor(context.getResources().getColor(R.color.black));
            convertView.setTag(viewHolder);
        }
        if (items.get(position) != null) {
            // The "noSearchResult" page number marks a placeholder row, which gets centered text
            // and no highlighting.
            if (items.get(position).get_pageNumber().equals("noSearchResult")) {
                viewHolder.titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                viewHolder.titleView.setText(items.get(position).get_pageTextData().trim());
                viewHolder.pageView.setText(context.getResources().getString(R.string.reader_page) + items.get(position).get_displayNumber());
            } else {
                viewHolder.titleView.setText(items.get(position).get_pageTextData().trim());
                // A non-empty chapter name picks the chapter label, otherwise the page label; with
                // an empty chapter name and display number "12" the row reads as the page string
                // followed by "12".
                String chapNamestring = (!items.get(position).getChapterName().isEmpty()) ? context.getResources().getString(R.string.reader_chapter) : context.getResources().getString(R.string.reader_page);
                viewHolder.pageView.setText(chapNamestring + items.get(position).get_displayNumber());
                // Highlights the untrimmed text, replacing the trimmed text set above.
                setHighlightedHtml(viewHolder.titleView, items.get(position).get_pageTextData());
            }
        }
        return convertView;
    }

    /**
     * set the data of the searched result in the edit dialog popup.
     *
     * @param _items
     */
    public void setData(ArrayList<SearchItemVO> _items) {
        // Keeps the caller's list itself, so later changes to that list show after
        // notifyDataSetChanged.
        items = _items;
    }

    public void setHighlightText(String str) {
        highlightText = str.trim();
    }

    /**
     * Returns the input unchanged when either argument is null or the text has no case-insensitive
     * match, otherwise wraps every match in a font tag.
     */
    protected String highlightMatches(String matchPageData, String searchText) {
        int index = 0;

        if (matchPageData == null || searchText == null || !matchPageData.toUpperCase().contains(searchText.toUpperCase()))
            return matchPageData;
        StringBuffer buf = new StringBuffer(matchPageData);
        // Each pass searches the lowercased buffer from index; advancing index by the wrapper's
        // length resumes right after the inserted tag, so wrapped text is not matched again. For
        // "Cat cat" and "cat", the first match is at 0, and the next is found one character past
        // the first wrapper.
        while ((index = buf.toString().toLowerCase(Locale.ENGLISH).indexOf(searchText.toLowerCase(Locale.ENGLISH), index)) > -1) {
            // Takes the slice from the buffer itself, so the matched text keeps its original case.
            String srcl = buf.substring(index, searchText.length() + index);
            // The resource color is an int and is written into the tag as a decimal number.
            String srchBold = "<font color='"+context.getResources().getColor(R.color.highlight_search_text)+"'>" + srcl + "</font>";
            buf.replace(index, searchText.length() + index, srchBold);
            index += srchBold.length();
        }
        return buf.toString();
    }
}
