/*
 * Shows a search popup over the reader and filters a static list of page entries, given to
 * newInstance, for the typed term. In the mobile layout, typing updates searchText. The keyboard
 * search action and view binding call searchIfValid, which starts a background SearchTask only for
 * terms of 3 to 100 characters. The task copies each matching entry with a snippet cut by
 * trimAroundMatch, and onPostExecute appends these to the results list that SearchAdapter shows,
 * then sizes the window from a measured row height. Row taps and back presses go to the host
 * through SearchListener.
 */
package com.rentalio.customui.search;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.customui.iconify.Utils;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

/**
 * The dialog for displaying the search view in the player screen.
 */

public class SearchDialog extends DialogFragment implements TextView.OnEditorActionListener, AdapterView.OnItemClickListener {

    /**
     * Callbacks to the host. In this class onSearchItemClick is called only from onItemClick, with
     * all three Boolean flags false.
     */
    public interface SearchListener {
        public void onSearchItemClick(String searchText, SearchItemVO item, Boolean toDismiss, Boolean viewForChild, Boolean isSectionExpanded); // when a search item is clicked.

        public void onDialogBackpressed();

        public void onClearSearchText();
    }

    /**
     * These three are static, so each newInstance call overwrites them for every instance.
     * SearchTask reads searchResults, and applyTheme and inflateMobileLayout read themeSettings.
     */
    private static View anchorView;
    private static ArrayList<SearchItemVO> searchResults;
    private static ThemeUserSettingVo themeSettings;
    /**
     * Both are set by setParams and stay zero if it is not called before onCreateView.
     */
    private int popupWidth;
    private int popupHeightParam;
    private View rootView;
    /**
     * Seeded by setSearchText and, in the mobile layout, kept in step with the search box by its
     * text watcher.
     */
    private String searchText = "";
    private EditText searchBox;
    private RelativeLayout editHolder;
    private SearchListener listener;
    private ListView listView;
    private SearchAdapter adapter;
    private TextView noResultView;
    private boolean isMobile;
    private int listHeight;
    private LinearLayout mainLayout;
    /**
     * bindViews hands this same list to the adapter, so SearchTask clears and fills it in place
     * and then notifies the adapter.
     */
    private ArrayList<SearchItemVO> results = new ArrayList<SearchItemVO>();
    private SearchTask searchTask;
    Typeface typeface;

    /**
     * The static fields are set here, so a dialog created another way has no entries to search and
     * no theme color for onCreateView.
     */
    public static SearchDialog newInstance(String contactName, View anchorView, ArrayList<SearchItemVO> searchResults, boolean isMobile, ThemeUserSettingVo themeSetting) {
        SearchDialog frag = new SearchDialog();
        SearchDialog.searchResults = searchResults;
        SearchDialog.anchorView = anchorView;
        Bundle args = new Bundle();
        args.putString("data", contactName.toString());
        args.putBoolean("ismobile", isMobile);
        frag.setArguments(args);

        SearchDialog.themeSettings = themeSetting;
        return frag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null)
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.shadow_dialog_theme);
        // Relies on the arguments from newInstance; without them getArguments returns null and
        // this line throws.
        isMobile = this.getArguments().getBoolean("ismobile");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the mobile layout has the search box, back button and editHolder; the other layout
        // leaves editHolder null, so applyTheme skips styling the box.
        if (isMobile)
            inflateMobileLayout(inflater, container);
        else
            rootView = inflater.inflate(R.layout.search_layout, container);
        // Sizes the window from the values passed to setParams.
        getDialog().getWindow().setLayout(popupHeightParam, popupWidth);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must run before applyTheme, which uses mainLayout and noResultView as found here.
        bindViews();
        applyTheme();
        // Places the popup just below the anchor's on-screen position.
        if (anchorView != null) {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            positionPopup(location[0], location[1], anchorView.getMeasuredWidth(), anchorView.getMeasuredHeight());
        }
        getDialog().setCanceledOnTouchOutside(true);
        return rootView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action starts a search, and returning true consumes it; any
        // other action is left to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchIfValid();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        if (listener != null) {
            // pos indexes results, which is the same list the adapter shows.
            listener.onSearchItemClick(searchText, results.get(pos), false, false, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // A dim amount of zero keeps the content behind the dialog undimmed.
        windowParams.dimAmount = 0.0f;
        window.setAttributes(windowParams);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        if (isMobile)
            getDialog().getWindow().getAttributes().windowAnimations = R.style.SideAnimation;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting defers the window changes until the view is attached. FLAG_NOT_TOUCH_MODAL lets
        // touches outside the dialog reach the windows behind it, and the keyboard is asked to
        // show.
        getView().post(new Runnable() {
            @Override
            public void run() {
                Window window = getDialog().getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // no dimming behind the dialog
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        });
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect only if called before onCreateView, which reads both values.
     */
    public void setParams(int popupWidth, int popupHeightParam) {
        this.popupWidth = popupWidth;
        this.popupHeightParam = popupHeightParam;
    }

    /**
     * Set before the view is created, this text is copied into the mobile search box and searched
     * right away by bindViews.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    private void bindViews() {
        listView = (ListView) rootView.findViewById(R.id.searchListView);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.search_main_layoutID);
        noResultView = (TextView) rootView.findViewById(R.id.txtViewNoSearchResult);
        // The adapter is created once and reused if the view is rebuilt.
        if (adapter == null)
            adapter = new SearchAdapter(getActivity());
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        adapter.setData(results);
        // Runs the search for any text preset through setSearchText.
        searchIfValid();
    }

    /**
     * Estimates the list height from the first row alone: fewer than 5 rows gives row height times
     * count; otherwise 9 rows on mobile and 5 elsewhere. With 48 px rows, 3 results give 144 and
     * 20 results on desktop give 240. If measuring throws, the height becomes 0; with no rows
     * listHeight is left unchanged.
     */
    private void computeListHeight() {
        if (adapter.getCount() > 0) {
            int totalHeight = 0;
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int desiredHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int count = adapter.getCount();
            // A throwaway parent, so getView can inflate a row for measuring without touching the
            // real list.
            FrameLayout w = new FrameLayout(getActivity());
            View listItem = adapter.getView(0, null, w);
            try {
                listItem.measure(desiredWidth, desiredHeight);
                totalHeight = listItem.getMeasuredHeight();
            } catch (Exception ex) {

            }
            if (adapter.getCount() < 5)
                listHeight = totalHeight * count;
            else {
                if (isMobile)
                    listHeight = totalHeight * 9;
                else
                    listHeight = totalHeight * 5;

            }
        }
    }

    private void applyTheme() {
        mainLayout.setBackgroundColor(getResources().getColor(R.color.white));
        // Color.parseColor throws IllegalArgumentException if the theme color string cannot be
        // parsed.
        noResultView.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
        mainLayout.setBackgroundDrawable(Utils
                .getRectAngleDrawable(Color.WHITE, new float[]{1, 1, 1, 1, 1, 1, 1, 1}, 1,
                        Color.parseColor(themeSettings.getmKitabooMainColor())));
        // editHolder is set only by inflateMobileLayout, so only the mobile search box gets the
        // rounded, theme-bordered background.
        if (editHolder != null) {
            searchBox.setBackgroundDrawable(Utils
                    .getRectAngleDrawable(Color.TRANSPARENT, new float[]{22f, 22f, 22f, 22f, 22f, 22f, 22f, 22f}, 1,
                            Color.parseColor(themeSettings.getmKitabooMainColor())));
            searchBox.setTextColor(getResources().getColor(R.color.black));
            searchBox.setHintTextColor(getResources().getColor(R.color.search_hint_color));
        }
    }

    private void searchIfValid() {
        // Terms of 1 or 2 characters, or over 100, start no search. Text from the watcher is
        // trimmed; text from setSearchText is used as given.
        if (searchText != null && searchText.length() >= 3 && searchText.length() <= 100)
            startSearch(searchText);
    }

    private void inflateMobileLayout(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.search_view_mobile, container);
        editHolder = (RelativeLayout) rootView.findViewById(R.id.edittextholder);

        TextView backButton = (TextView) rootView.findViewById(R.id.back);
        TextView searchTitle = (TextView) rootView.findViewById(R.id.searchText);
        searchTitle.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));

        if (backButton != null){
            // Uses the configured font file when there is one, for the back icon glyph.
            String fontPath = com.rentalio.commons.utils.Utils.getFontFilePath();
            if (fontPath != null && !fontPath.isEmpty())
                typeface = Typefaces.get(getContext(), fontPath);
            else
                typeface = Typefaces.get(getContext(), "com.rentalio.commons.utils.Utils.getFontFilePath()");
            backButton.setTypeface(typeface);
            backButton.setText(PlayerUIConstants.TB_BACK_TO_SHELF_IC_TEXT);
            backButton.setTextColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // With an empty term the host first hears that the search was cleared, then
                    // gets the back press.
                    if(searchText.isEmpty() && listener != null)
                        listener.onClearSearchText();
                    if (listener != null)
                        listener.onDialogBackpressed();
                }
            });
        }
        searchBox = (EditText) rootView.findViewById(R.id.editTxtSearchBox);
        searchBox.setOnEditorActionListener(this);
        // Both callbacks only store the trimmed box text; searching waits for the keyboard search
        // action.
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
                searchText = searchBox.getText().toString().trim();
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

                searchText = searchBox.getText().toString().trim();

            }
        });
        // Copies the preset searchText into the box; setText fires the watcher, which stores the
        // trimmed text back.
        if (searchText.toLowerCase() != searchBox.getText().toString().toLowerCase())
            searchBox.setText(searchText);
    }

    /**
     * Only the anchor's bottom edge is used, as the y offset. With TOP|LEFT gravity, x and y count
     * from the window's top-left corner. ADJUST_RESIZE lets the window shrink when the keyboard
     * opens.
     */
    private void positionPopup(int initialX, int initialY, int width, int height) {
        Rect rect = new Rect(initialX, initialY, initialX + width, initialY + height);
        int yPos = rect.bottom;
        WindowManager.LayoutParams windowParams = getDialog().getWindow().getAttributes();
        windowParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        windowParams.x = 90;
        windowParams.y = yPos;
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        getDialog().getWindow().setAttributes(windowParams);
    }

    /**
     * A running task is cancelled first so that an older search cannot refill the list after this
     * one starts.
     */
    private void startSearch(String text) {
        if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING)
            searchTask.cancel(true);
        adapter.setHighlightText(searchText);
        searchTask = new SearchTask();
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, text.trim());
    }

    /**
     * doInBackground runs on a pool thread and only reads the static entries. onPreExecute and
     * onPostExecute run on the UI thread and change the results list that the adapter shows.
     */
    private class SearchTask extends AsyncTask<String, Void, ArrayList<SearchItemVO>> {

        @Override
        protected ArrayList<SearchItemVO> doInBackground(String... params) {
            ArrayList<SearchItemVO> matches = new ArrayList<>();
            try {
                // An empty term or an early cancel returns null, and onPostExecute then leaves the
                // list it cleared empty.
                if (params[0].isEmpty())
                    return null;
                if (isCancelled())
                    return null;
                // Matching ignores case. Each hit is copied rather than edited, so the static
                // entries keep their full text, and the copy's text becomes a snippet of up to 50
                // characters on each side of the match once the text is over 150 characters.
                for (SearchItemVO searchVO : searchResults) {
                    if (searchVO.get_pageTextData().toLowerCase().contains(params[0].toLowerCase())) {
                        SearchItemVO searchItemVO = new SearchItemVO();
                        searchItemVO.set_pageTextData(trimAroundMatch(searchVO.get_pageTextData(), params[0], 50, 150));
                        searchItemVO.setChapterName(searchVO.getChapterName());
                        searchItemVO.set_displayNumber(searchVO.get_displayNumber());
                        searchItemVO.set_pageNumber(searchVO.get_pageNumber());
                        matches.add(searchItemVO);
                    }
                }
            } catch (Exception e) {
                // Any exception ends the scan, and the matches found so far are still returned.
                e.printStackTrace();
            }
            return matches;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing before the background work starts leaves the list empty while the search
            // runs.
            results.clear();
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(ArrayList<SearchItemVO> response) {
            if (response == null)
                return;
            if (isCancelled())
                return;
            // With no matches, the no-result message replaces the list, and on non-mobile layouts
            // the window wraps its content.
            if (response.size() == 0) {
                listView.setVisibility(View.GONE);
                noResultView.setVisibility(View.VISIBLE);
                if (!isMobile && getDialog() != null)
                    getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                listView.setVisibility(View.VISIBLE);
                noResultView.setVisibility(View.GONE);
                // Rows are added before computeListHeight because it reads the adapter's count and
                // measures its first row.
                results.addAll(response);
                computeListHeight();
                if (!isMobile && getDialog() != null)
                    getDialog().getWindow().setLayout(popupHeightParam, listHeight);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shortens text longer than rightWidth to the first match of the separator
     * with up to leftWidth characters of context on each side.
     *
     * @param bookText   text to shorten
     * @param separator  search text to keep
     * @param leftWidth  characters of context kept on each side of the match
     * @param rightWidth length above which the text is shortened
     * @return the shortened text, or the text itself when it is short enough
     */
    private String trimAroundMatch(String bookText, String separator, int leftWidth, int rightWidth) {
        int length = bookText.length();
        String leftPart = "";
        String rightPart = "";
        // Only text longer than rightWidth is shortened. With 300 characters, the match "cat" at
        // 120 and leftWidth 50, the left part is characters 70 to 119, the right part 123 to 172,
        // and the result is 103 characters long.
        if (length > rightWidth) {
            int index = bookText.toLowerCase().indexOf(separator.toLowerCase());
            if (index != -1) {
                if (index > leftWidth) {
                    leftPart = bookText.substring(bookText.toLowerCase().indexOf(separator.toLowerCase()) - leftWidth, index);
                } else {
                    leftPart = bookText.substring(0, index);
                    // A match at index 0 leaves an empty left part, which becomes a single space.
                    if (leftPart.equals("")) {
                        leftPart = " ";
                    }
                }
            }
            // SearchTask only passes text that contains the term, ignoring case, so the match is
            // found here.
            rightPart = bookText.substring(bookText.toLowerCase().indexOf(separator.toLowerCase()) + separator.length());
            if (rightPart.length() > leftWidth) {
                rightPart = rightPart.substring(0, leftWidth);
            }
            // The term is put back as the user typed it, so the matched text takes the search
            // term's case in the snippet.
            bookText = leftPart + separator + rightPart;
            if (bookText.contains("")) {
                bookText = bookText.substring(bookText.indexOf("  ") + 1);
            }
            if (bookText.contains("")) {
            }
        }

        return bookText;

    }
}
