/*
 * Hosts the phone thumbnail panel: a grid of page thumbnails, a page-number box with a go button,
 * and previous and next history buttons. onCreateView binds the views, applies theme colours and
 * fonts, then fills the grid from a static thumbnail list that the four-argument constructor
 * stores. Taps on a thumbnail, the go button or the keyboard's go action resolve to a page id,
 * which is passed to a ThumbnailsListner. That listener must be set before the view is created for
 * the history buttons to be handed over. When the list is null or empty, the grid gets no adapter
 * and the buttons stay null.
 */
package com.rentalio.customui.thumbnails;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.utils.Utils;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.views.KEditText;
import com.rentalio.epubreader.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MobileThumbFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        View.OnTouchListener {

    private String configChangeAction = "android.intent.action.CONFIGURATION_CHANGED";
    private Button historyPrevButton = null;
    private Button historyNextButton = null;
    private Button goArrowButton = null;
    private KEditText pageNavEditText;
    private GridView thumbnailGrid;
    private MobileThumbnailsAdapter adapter;
    private int currentPosition=0;
    private Typeface typeface;
    private ThumbnailsListner listener;

    private ThemeUserSettingVo themeSettings;

    /**
     * Shared by all instances; getCurrPageIDByDisplayNum, selectCurrentItem and onItemClick index
     * into it, so it must match the list the adapter shows.
     */
    private static ArrayList<ThumbnailVO> thumbnails;


    private QuickAction quickAction;

    /**
     * On a configuration change this closes any open quick-action popup and hides the soft
     * keyboard, but only while an activity is attached.
     */
    private BroadcastReceiver brReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(configChangeAction)) {
                if (quickAction != null && quickAction.isShowing()) {
                    quickAction.dismiss();
                }
                if (pageNavEditText != null) {
                    if (getActivity() != null) {
                        hideKeyboard(getActivity());
                    }
                }
            }

        }
    };


    /**
     * The TabThumbnailFragment and bundle built here are discarded. Only the static list, the
     * theme and the position persist; a fragment recreated through the no-argument constructor
     * takes the reader's theme from KitabooSDKModel, and its position starts at 0. s must not be
     * null.
     */
    public MobileThumbFragment(String s, ArrayList<ThumbnailVO> thumbnailList,int currentPosition,ThemeUserSettingVo themeSettings) {
        DialogFragment dialog = new TabThumbnailFragment();
        Bundle bundle = new Bundle();
        thumbnails = thumbnailList;
        this.themeSettings=themeSettings;
        this.currentPosition=currentPosition;
        bundle.putString("data", s.toString());
        dialog.setArguments(bundle);

    }

    public MobileThumbFragment() {
        this.themeSettings = KitabooSDKModel.getInstance().getThemeUserSettingVo();
    }

    /**
     * The radii array holds eight floats, an x and a y radius for each corner; size is the stroke
     * width in pixels.
     */
    public static GradientDrawable getRectAngleDrawable(int color, float[] pp, int size, int sizeColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color); // Changes this drawbale to use a single color instead of a gradient
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadii(pp);
        gd.setStroke(size, sizeColor);

        return gd;
    }

    /**
     * Needs an attached activity. Falls back to the bundled font file when no font path is
     * configured. Returns early when the list was empty, since bindViews then never binds the
     * buttons; past that check all three buttons are bound together.
     */
    private void applyTheme() {
        String fontFilePath = Utils.getFontFilePath();

        if (fontFilePath != null && !fontFilePath.isEmpty()) {
            typeface = Typefaces.get(getActivity().getBaseContext(),
                    fontFilePath);
        } else {
            typeface = Typefaces.get(getActivity().getBaseContext(),
                    "kitabooread.ttf");
        }

        if (historyPrevButton == null) {
            return;
        }
        historyPrevButton.setTypeface(typeface);
        historyPrevButton.setAllCaps(false);
        historyPrevButton.setText(PlayerUIConstants.TG_HISTORY_PREV_IC_TEXT);
        historyPrevButton.setBackgroundColor(Color.TRANSPARENT);
        // The three buttons are drawn as glyphs from the font, on a transparent background, in the
        // panel's text colour.
        historyPrevButton.setTextColor(Color.parseColor((themeSettings
                .get_reader_thumbnail_panel_color()))
        );

        historyNextButton.setTypeface(typeface);
        historyNextButton.setAllCaps(false);
        historyNextButton.setText(PlayerUIConstants.TG_HISTORY_NEXT_IC_TEXT);
        historyNextButton.setBackgroundColor(Color.TRANSPARENT);
        historyNextButton.setTextColor(Color.parseColor((themeSettings
                .get_reader_thumbnail_panel_color()))
        );

        goArrowButton.setTypeface(typeface);
        goArrowButton.setAllCaps(false);
        goArrowButton.setText(PlayerUIConstants.TG_GO_ARROW_IC_TEXT);
        goArrowButton.setBackgroundColor(Color.TRANSPARENT);
        goArrowButton.setTextColor(Color.parseColor((themeSettings
                .get_reader_thumbnail_panel_color()))
        );


    }
    // Key Board Utils.
    public static void hideKeyboard(Context context) {

        // context must be an Activity; any other type throws a ClassCastException here, which is
        // caught and printed. Does nothing when no view has focus.
        try {
            View view = ((Activity) context).getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Focus is cleared as well, so the edit box no longer holds the cursor.
                view.clearFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SHOW_IMPLICIT requests the keyboard without forcing it; a null manager or view makes this a
     * no-op.
     */
    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }



    /**
     * Returns the page id of the first thumbnail whose folio id equals the label, ignoring case,
     * or -1 when none matches or the list is null. Example: label "iv" matches folio "IV" and
     * yields that page's id. An empty label matches an empty folio in the outer check, but the
     * isEmpty test rejects it, so "" gives -1. The label must not be null.
     */
    public int getCurrPageIDByDisplayNum(String strPageNumLabel) {
        int PageID = -1;
        if (thumbnails != null) {
            for (int i = 0; i < thumbnails.size(); i++) {
                ThumbnailVO vo = thumbnails.get(i);

                String folioId = vo.getFolioID();
                if (strPageNumLabel.equalsIgnoreCase(folioId)) {
                    if (folioId != null && !folioId.isEmpty() && !folioId.isEmpty()) {

                        if (strPageNumLabel.equalsIgnoreCase(folioId)) {
                            PageID = vo.getPageID();
                            break;
                        }
                    }
                }
            }
        }

        return PageID;
    }


    /**
     * Dispatches by view id: the history buttons defer to the listener, if set; the go button
     * reads the trimmed text of the page box and looks it up by label.
     */
    public void onClick(View v) {
        if(v.getId()==R.id.btnHistoryPreviousmobile) {
            if(listener!=null)
                listener.NavigatePreviousPage();
        }
        else if(v.getId()==R.id.btnHistoryNextmobile){
            if(listener!=null)
                listener.NavigateNextPage();
        }
        else if(v.getId()==R.id.btnGoArrowmobile){
            String strPageNum = pageNavEditText.getText().toString()
                    .trim();
            navigateToPage(strPageNum);

        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // inflate Layout From XML.
        View rootView = inflater.inflate(R.layout.thumbnail_layout_mobile, container, false);

        // Bind Views , apply theme and refresh panel..
        initViews(rootView);

        return rootView;
    }

    /**
     * Order matters: bindViews creates the buttons and adapter that applyTheme and setData use.
     */
    private void initViews(View rootView) {
        // Bind the views ..
        bindViews(rootView);

        // Apply theme settings to the ui elements ..
        applyTheme();

        // Set Adapter to grid view ..
        setData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The page id of the tapped thumbnail is passed. The hosting
        // activity is closed afterwards. The listener must be set.
        listener.ThumbnailpageNavigation(thumbnails.get(i).getPageID());
        getActivity().finish();
    }

    /**
     * Does nothing when the list was empty, since no adapter is made then. The first call attaches
     * the adapter; later calls only refresh it after setdata. The current page is then selected.
     */
    public void setData(){
        if (adapter == null) {
            return;
        }
        adapter.setdata(thumbnails,currentPosition,themeSettings);
        if(thumbnailGrid.getAdapter() ==null)
            thumbnailGrid.setAdapter(adapter);
        else
            adapter.notifyDataSetChanged();

        selectCurrentItem();

    }

    /**
     * Called from bindViews, so a listener set after onCreateView never receives the buttons.
     */
    public void setHistoryButtonNavigationmode() {
        if(listener!=null)listener.onPageHistoryButtonsCreated(historyNextButton,historyPrevButton);
    }

    RelativeLayout controllersContainer;

    public void setThumbListener(ThumbnailsListner listener){
        this.listener=listener;
    }

    private void bindViews(View rootView){
        thumbnailGrid=(GridView)rootView.findViewById(R.id.thumbnailsGallerymobile);

        pageNavEditText = (KEditText) rootView
                .findViewById(R.id.etPageNavmobile);
        // The page box takes the theme's main colour even when the list is empty.
        pageNavEditText
                .setBackgroundColor(Color.parseColor(themeSettings
                        .getmKitabooMainColor()));

        if(thumbnails == null || thumbnails.size()==0){
            pageNavEditText.setHint(getActivity().getResources().getString(
                    R.string.thumbnail_nav_page));

        }
        else {
            // The hint is posted to the grid's message queue with no delay, so it is applied after
            // binding finishes rather than at once.
            thumbnailGrid.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageNavEditText.setHint(getActivity().getResources().getString(
                            R.string.thumbnail_nav_page));
                }
            }, 0);

            /*
             * swaps the cursor drawable through reflection
             */
            pageNavEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                // On every focus change, writes the cursor_white resource into TextView's private
                // mCursorDrawableRes by reflection. If the field is missing or inaccessible, the
                // error is printed and the default cursor stays.
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                        f.setAccessible(true);
                        try {
                            f.set(pageNavEditText, R.drawable.cursor_white);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    }
                }

            });

            pageNavEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int action, KeyEvent event) {
                    // Only the keyboard's go action navigates; returning false for other actions
                    // leaves them to default handling.
                    if (action == EditorInfo.IME_ACTION_GO) {
                        String strPageNum = pageNavEditText.getText().toString().trim();
                        MobileThumbFragment.this.navigateToPage(strPageNum);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            historyPrevButton = (Button) rootView
                    .findViewById(R.id.btnHistoryPreviousmobile);
            historyPrevButton.setOnClickListener(this);
            View gotoPopupAnchorView = (View) rootView
                    .findViewById(R.id.gotoPopupAnchormobile);



            goArrowButton = (Button) rootView
                    .findViewById(R.id.btnGoArrowmobile);
            goArrowButton.setOnClickListener(this);


            historyNextButton = (Button) rootView
                    .findViewById(R.id.btnHistoryNextmobile);
            historyNextButton.setOnClickListener(this);

            // The adapter is created only for a non-empty list; setData checks for this.
            adapter=new MobileThumbnailsAdapter(getActivity().getBaseContext(),thumbnails,themeSettings);

            thumbnailGrid.setOnItemClickListener(this);

            RelativeLayout rlPageNavLayoutID = (RelativeLayout) rootView
                    .findViewById(R.id.pagenav_mainIDmobile);

            controllersContainer = (RelativeLayout) rootView.findViewById(R.id.controllersContainermobile);
            controllersContainer.setVisibility(View.VISIBLE);
            // Hands the history buttons to the listener now that they are bound.
            this.setHistoryButtonNavigationmode();

        }
    }

    /**
     * Navigates only for a known label, then hides the keyboard; otherwise it shows a
     * page-not-found toast. The listener must be set when the label is found. Example: typing "12"
     * where a thumbnail has folio "12" and page id 15 sends 15.
     */
    private void navigateToPage(String label) {
        int pageToNavigate=getCurrPageIDByDisplayNum(label);
        if(pageToNavigate>-1){
            listener.ThumbnailpageNavigation(getCurrPageIDByDisplayNum(label));
            hideKeyboard(getContext());
        } else {
            Toast.makeText(getContext(),getResources().getString(R.string.page_not_found),Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * Selects the grid entry whose index equals currentPosition and moves the grid to it; a
     * position outside the list selects nothing.
     */
    private void selectCurrentItem(){
        if(thumbnails!=null){
            for(int  i= 0; i<thumbnails.size(); i++){
                if(currentPosition==i){
                    thumbnailGrid.setSelection(i);
                    thumbnailGrid.setSelected(true);
                }
            }
        }

    }

    /**
     * Consumes every touch on any view it is attached to, so no event passes through.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
