package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.IScrollBarVisibilty;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomColorPickerDialogDash;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomSearchAdapter;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Reader screen that hosts the Renderer and receives the callbacks of the toolbars, dialogs,
 * search, and text annotations listed here.
 */
public class PlayerActivity extends AppCompatActivity implements
        OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener,
        CustomTocListner,
        OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
        CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener,  IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback,
        OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener,
        View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,
        ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty,
        IAudioEndListner, BoomarkActionListner {

    private long bookId;
    private long userID;
    private CustomSearchAdapter mSearchAdapter;
    private SearchAsyncTask mSearchAsync;
    private String mLastSearchedtext;
    private LinearLayout mTabSearchLayout;
    private RelativeLayout mainview;
    private Renderer renderView;
    private CustomKitabooActionbar bottomActionbar;
    private CustomKitabooTopActionbar topActionbar;
    private int mBottomActionBarItemColor;
    private String currentFoliId, currentFoliIdPrev;
    private Point point;
    KitabooActionItemView mAnnotationDoneText;
    private ReaderThemeSettingVo readerThemeSettingVo;

    private void callAsync(String searchText) {
        // Only a RUNNING search is cancelled. The thread pool lets the new search run without
        // waiting behind other AsyncTasks.
        if ((mSearchAsync != null) && (mSearchAsync.getStatus() == AsyncTask.Status.RUNNING))
            mSearchAsync.cancel(true);

        // Highlights the previously stored search text, not searchText. mSearchAdapter must
        // already exist.
        mSearchAdapter.setHighlightText(mLastSearchedtext);
        mSearchAsync = new SearchAsyncTask();
        mSearchAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchText.trim());
    }

    // Extracts the page number part of a folio path.
    private String getPageNumber(String foliId) {
        // Expects at least one "/" and a second segment of four characters or more, else the split
        // or substring throws. For example "a/xxxx12.xhtml" gives "xxxx12.xhtml", then "12.xhtml",
        // then "12". The ".xhtml" argument is a regex, so its dot matches any character.
        String foloiId[] = foliId.split("/");
        String pageNo = foloiId[1].substring(4);
        String actualPageNo = pageNo.split(".xhtml")[0];
        return actualPageNo;
    }

    private CustomColorPickerDialogDash colorcalendar;

    /**
     * Opens the pen color picker popup as a drop down below the anchor.
     */
    public void openColorPopup(View anchor, FragmentManager mFragmentManager,
                               final ColorPickerDialogDash.OnColorSelectedListener mListener,
                               int[] mColors, int mSlidingToolsHeight) {
        try {
            // Stored first because getCurrPenColorInt reads this field for the popup's initial
            // color. A null array throws at colors.length, which the outer catch swallows.
            this.colors = mColors;
            if (mSlidingToolsHeight == 0) {
                mSlidingToolsHeight = colors.length;
            }
            colorcalendar = CustomColorPickerDialogDash.newInstance(
                    PlayerActivity.this, R.string.color_picker_default_title,
                    colors, getCurrPenColorInt(),
                    mSlidingToolsHeight, readerThemeSettingVo);
            colorcalendar.setOnColorSelectedListener(new CustomColorPickerDialogDash.OnColorSelectedListener() {

                @Override
                public void onColorSelected(int color) {
                    String colorCode = String.format("%06X", (0xFFFFFF & color));
                    // true marks a pen-color selection. openASColorPopup passes false.
                    mListener.onColorSelected(color, true);
                }

                @Override
                public void onDismiss() {
                    // This callback and the popup's own dismiss listener both forward to
                    // mListener.onDismiss, so it may arrive from either path.
                    mListener.onDismiss();

                }
            });
            colorcalendar.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    mListener.onDismiss();
                }
            });
            // A positioning failure is caught separately, leaving the popup created but not shown.
            try {
                int location[] = new int[2];

                anchor.getLocationOnScreen(location);
                // Centres the popup over the anchor. For example, an anchor at x=500 that is 100
                // wide, with a 400 wide popup, gives x = 500 - (200 - 50) = 350.
                int x = location[0]
                        - ((int) getResources().getDimension(R.dimen.color_popup_width) / 2 - anchor.getWidth() / 2);
                int deviceWidth = this.getWindowManager()
                        .getDefaultDisplay().getWidth();
                int popUpEndX = (int) getResources().getDimension(
                        R.dimen.pop_width)
                        + x;
                // When the right edge runs past the screen, shift left by the overflow. For
                // example, an end of 1200 on a 1080 wide screen gives an x offset of -120.
                if (popUpEndX > deviceWidth) {
                    colorcalendar
                            .showAsDropDown(
                                    anchor,
                                    -1 * (popUpEndX - deviceWidth),
                                    (int) getResources().getDimension(
                                            R.dimen.pop_offset));
                } else if (x < 0) {
                    // When the popup would start off the left edge, it is pinned 10 px right of
                    // the anchor instead.
                    colorcalendar.showAsDropDown(anchor, 10,
                            (int) getResources().getDimension(
                                    R.dimen.pop_offset));
                } else {
                    int xOffsetValue = -((int) getResources().getDimension(
                            R.dimen.color_popup_width) / 2 - anchor.getWidth() / 2);
                    colorcalendar.showAsDropDown(
                            anchor,
                            xOffsetValue,
                            (int) getResources().getDimension(
                                    R.dimen.pop_offset));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean isMobile;

    // Opens the color picker just above the bottom action bar.
    public void openASColorPopup(View anchor, FragmentManager mFragmentManager,
                                 final ColorPickerDialogDash.OnColorSelectedListener mListener, int[] mColors, int mSlidingToolsHeight) {
        try {
            this.colors = mColors;
            if (mSlidingToolsHeight == 0) {
                mSlidingToolsHeight = colors.length;
            }
            // Dismissing the previous popup before replacing the field keeps only one of them on
            // screen.
            if (colorcalendar != null) {
                colorcalendar.dismiss();
                colorcalendar = null;
            }
            colorcalendar = CustomColorPickerDialogDash
                    .newInstance(PlayerActivity.this,
                            R.string.color_picker_default_title, colors,
                            getCurrColorPickerInt(), mSlidingToolsHeight, readerThemeSettingVo);

            colorcalendar
                    .setOnColorSelectedListener(new CustomColorPickerDialogDash.OnColorSelectedListener() {

                        @Override
                        public void onColorSelected(int color) {
                            String colorCode = String.format("%06X",
                                    (0xFFFFFF & color));
                            mListener.onColorSelected(color, false);
                        }

                        @Override
                        public void onDismiss() {
                            mListener.onDismiss();
                        }
                    });
            colorcalendar
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            mListener.onDismiss();
                        }
                    });
            try {
                int location[] = new int[2];

                anchor.getLocationOnScreen(location);
                int x = location[0];
                int halfPopupWidth = (int) getResources().getDimension(
                        R.dimen.color_popup_width) / 2;
                int halfAnchorWidth = anchor.getWidth() / 2;
                // The y value puts the popup 1.25 bottom-bar heights above the bottom of the main
                // view, or 1 1/3 heights in the other branch. For example, with a main view of
                // 2000 and a bar of 160, it is at 1800 here and 1787 below. Integer division
                // truncates.
                if (isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    colorcalendar
                            .showAtLocation(anchor, Gravity.TOP
                                            | Gravity.RIGHT, locateView(anchor).left, mainview.getHeight() -
                                            (bottomActionbar.getHeight() + bottomActionbar.getHeight() / 4)
                            );
                } else {
                    colorcalendar
                            .showAtLocation(anchor, Gravity.TOP
                                            | Gravity.LEFT, locateView(anchor).left, mainview.getHeight() -
                                            (bottomActionbar.getHeight() + bottomActionbar.getHeight() / 3)
                            );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns the view's bounds in screen coordinates, or null for a null view. For example, a
    // view at (40,100) that is 80x60 gives (40,100,120,160).
    public static Rect locateView(View v) {
        int[] location = new int[2];
        Rect rect = null;
        if (null == v)
            return null;
        try {
            v.getLocationOnScreen(location);
        } catch (NullPointerException npe) {
            return null;
        }
        rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = rect.left + v.getWidth();
        rect.bottom = rect.top + v.getHeight();
        return rect;
    }

    private int[] colors;

    // Returns 0 when there are no colors, and colors[0] when no pen color is stored. A value
    // without "#" gets one prepended. Color.parseColor throws on a malformed value.
    public int getCurrPenColorInt() {
        if (colors != null && colors.length > 0) {
            int color = colors[0];
            String hexColor = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPenColor();
            if (hexColor != null && !hexColor.isEmpty()) {
                if (hexColor.contains("#")) {
                    color = Color.parseColor(hexColor);
                } else {
                    color = Color.parseColor("#" + hexColor);
                }
            }
            return color;
        } else {
            return 0;
        }
    }

    // Same rules as getCurrPenColorInt, but reads the current AS menu color.
    public int getCurrColorPickerInt() {
        if (colors != null && colors.length > 0) {
            int color = colors[0];
            String hexColor = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentASMenucolor();
            if (hexColor != null && !hexColor.isEmpty()) {
                if (hexColor.contains("#")) {
                    color = Color.parseColor(hexColor);
                } else {
                    color = Color.parseColor("#" + hexColor);
                }
            }
            return color;
        } else {
            return 0;
        }
    }

    @Override
    public void onKeyboardHeightChanged(int keyboardHeight, int keyboardWidth, int orientation, int xPos) {
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mTabSearchLayout
                .getLayoutParams();
        // Raises the search layout above the keyboard. The layout params must be FrameLayout
        // params, or the cast throws. Width, orientation and xPos are ignored.
        param.bottomMargin = keyboardHeight;

        if (!Utility.isDeviceTypeMobile(this))
            mTabSearchLayout.setPadding(0, 0, 0, 20);
        mTabSearchLayout.setLayoutParams(param);

    }

    public void drawAnnotationView() {
        ScalableEditText view = renderView.isTouchPointValid(point);
        if (view != null) {
            SDKManager.getInstance().setActivatedAnnotationVO(null);
            // Sizes the new box in page units so its on-screen size is independent of zoom. For
            // example, with a 1000x1500 page at scale 2 it is (1000-100)/2 = 450 wide and
            // (1500/3)/2 = 250 high.
            view.setCustomWidth((SDKManager.getInstance().getPdfPageWidth() - 100) / SDKManager.getInstance().getCurrentScale());
            view.setCustomHeight((SDKManager.getInstance().getPdfPageHeight() / 3) / SDKManager.getInstance().getCurrentScale());
            renderView.drawTextAnnotation(view);
            // Appending Math.random() makes each drawn box's key distinct even on the same folio.
            // The key is what onAnnotationDrawCompleted and removeActiveEmptyAnnotation use to
            // find the view.
            view.setViewKey(view.getFolioID() + Math.random());
            SDKManager.getInstance().setActivatedAnnotationVO(view);
        }
    }

    @Override
    public void onAnnotationDrawCompleted(ScalableEditText textAnnotationView) {
        SDKManager.getInstance().setAnnotionInList(textAnnotationView.getViewKey(), textAnnotationView);
    }

    @Override
    public void drawAnnotationAfterRemoveEmptyView() {
        drawAnnotationView();
    }

    @Override
    public void refreshPageAfterDragAnnotaion() {
        ScalableEditText view = SDKManager.getInstance().getActivatedAnnotationVO();
        // The activated view must be non-null here. It is removed from the list because
        // emptyListAndAddData reloads it from the DB.
        SDKManager.getInstance().getAnnotationList().remove(view);
        float x = 0, y = 0;
        //Step 1 : Get the updated rect and replace value if any
        if (view.getUpdatedRect() != null) {
            // The updated rect is in screen pixels, so dividing by the scale stores page units.
            // For example, a width of 300 at scale 1.5 becomes 200. X1 and Y1 are left as they
            // were.
            x = view.getUpdatedRect().width() / SDKManager.getInstance().getCurrentScale();
            y = view.getUpdatedRect().height() / SDKManager.getInstance().getCurrentScale();
        } else {
            x = view.getCustomWidth();
            y = view.getCustomHeight();
        }
        view.setCustomHeight(y);
        view.setCustomWidth(x);
        view.setAnnotationFrame(getJSONAnnotationFrame(view.getX1(), view.getY1(), x, y));
        // Cleared so a later refresh does not apply the same drag twice.
        view.setUpdatedRect(null);
        //Step 2: Update DB After dragging
        if (view.getLocalID() == 0) {
            DatabaseManager.getInstance(this).insertTextAnnotation(view, bookId, userID);
        } else {
            DatabaseManager.getInstance(this).updateTextAnnotationData(view, userID);
        }
        emptyListAndAddData();
        SDKManager.getInstance().refreshHighLightOnPage();

        // Re-enter text annotation mode once the page has refreshed
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                enableTextAnnotation();
            }
        }, 1000);
    }

    private void emptyListAndAddData() {
        // Clears every folio's cached boxes, not only the visible ones, before reloading from the
        // DB.
        SDKManager.getInstance().getAnnotationVOByFolioID().clear();
        getTextAnnotationFromDBByFolioId(currentFoliId);
        // A tablet in landscape shows two pages unless the book mode is "landscape_one_page". In
        // that case the previous folio's boxes are loaded too. The same test guards
        // enableAnnotationViews and removeEmptyAnnotationView.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(PlayerActivity.this) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
            getTextAnnotationFromDBByFolioId(currentFoliIdPrev);
        }
    }

    private void enableTextAnnotation() {
        renderView.isTextAnnotationActive(true);
        hideActionBar();
        enableAnnotationViews();
        hideBottomBar();
        replaceBottomBarWithAnnotationBar();
    }

    private void enableAnnotationViews() {
        enableSavedView(currentFoliId);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(PlayerActivity.this) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
            enableSavedView(currentFoliIdPrev);
        }
    }

    private void enableSavedView(String folioId) {
        if (SDKManager.getInstance().getAnnotationVOByFolioID().get(folioId) != null) {
            // The double cast is unchecked. Any element that is not a ScalableEditText throws
            // ClassCastException here.
            for (ScalableEditText view : (ArrayList<ScalableEditText>) (ArrayList) SDKManager.getInstance().getAnnotationVOByFolioID().get(folioId)) {
                view.setEnabled(true);
            }
        }
    }

    @Override
    public void onAnnotationLongPressed(ScalableEditText dragAnnotationTextView) {
        renderView.startDragAnnotation(dragAnnotationTextView);
    }

    private void removeAnnotation(String folioId) {
        if (SDKManager.getInstance().getAnnotationVOByFolioID().get(folioId) != null) {
            for (ScalableEditText view : (ArrayList<ScalableEditText>) (ArrayList) SDKManager.getInstance().getAnnotationVOByFolioID().get(folioId)) {
                // Only boxes with no entered text are taken off the renderer. The map entry itself
                // is not touched here.
                if (view.getmEnteredText().isEmpty()) {
                    renderView.removeAnnotationView(view, true);
                }
            }
        }
    }

    private void removeEmptyAnnotationView() {
        removeAnnotation(currentFoliId);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(PlayerActivity.this) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
            removeAnnotation(currentFoliIdPrev);
        }
    }

    private ScalableEditText getUpdatedView(ScalableEditText view) {
        // Converts the dragged rect's centre, not its top-left, from screen pixels to page units.
        // For example, with left 100, top 200, size 300x150 and scale 2, the result is x1 125, y1
        // 137.5 and a size of 150x75.
        float x = view.getUpdatedRect().left + view.getUpdatedRect().width() / 2.0F;
        float y = view.getUpdatedRect().top + view.getUpdatedRect().height() / 2.0F;
        x = x / SDKManager.getInstance().getCurrentScale();
        view.setX1(x);
        y = y / SDKManager.getInstance().getCurrentScale();
        view.setY1(y);
        float width = view.getUpdatedRect().width() / SDKManager.getInstance().getCurrentScale();
        float height = view.getUpdatedRect().height() / SDKManager.getInstance().getCurrentScale();
        view.setCustomHeight(height);
        view.setCustomWidth(width);
        view.setAnnotationFrame(getJSONAnnotationFrame(x, y, width, height));
        view.setUpdatedRect(null);
        return view;
    }

    // Floats widen to double here, and JSONObject.put rejects NaN and infinity, for example after
    // dividing by a scale of 0. The exception is caught, so the returned object may lack the later
    // keys.
    private JSONObject getJSONAnnotationFrame(float x, float y, float width, float height) {
        JSONObject jsonValue = new JSONObject();
        try {
            jsonValue.put("x", x);
            jsonValue.put("y", y);
            jsonValue.put("width", width);
            jsonValue.put("height", height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonValue;
    }


    private void setTopBarWithDoneAnnotation() {
        mAnnotationDoneText = new KitabooActionItemView(this);
        setTopActionbar(mAnnotationDoneText,
                R.id.action_annotation_done, "F", "F",
                mBottomActionBarItemColor, 5, 0, getResources().getInteger(R.integer.action_icon_size));
        topActionbar.build();
    }

    /**
     * Loads the text annotations saved in the DB for the given folio and
     * stores them in the SDKManager.
     *
     * @param folioId
     */
    private void getTextAnnotationFromDBByFolioId(String folioId) {
        ArrayList<ScalableEditText> textAnnotationList = DatabaseManager.getInstance(this).getTextAnnotaionByChapter(bookId, userID, folioId);
        // A null result leaves the folio with no entry, since callers clear the map first.
        if (textAnnotationList != null) {
            SDKManager.getInstance().setAnnotationVOByFolioID(folioId, textAnnotationList);
        }
    }

    @Override
    public void removeActiveEmptyAnnotation() {
        // The view is removed from the renderer first and then from SDKManager by its key.
        if (SDKManager.getInstance().getActivatedAnnotationVO() != null && SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText().isEmpty()) {
            renderView.removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO(), true);
            SDKManager.getInstance().removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO().getViewKey());
        }
    }

    private void addTextAnnotationDeleteButton(String folioId) {
        final CustomFloatingActionButton view = new CustomFloatingActionButton(this);
        // Dividing by the scale keeps the button 190 px on screen at any zoom. For example, at
        // scale 2 it is 95x95 page units, placed at half the page width and 200 above the page
        // bottom.
        view.setCustomWidth((int) (190 / SDKManager.getInstance().getCurrentScale()));
        view.setCustomHeight((int) (190 / SDKManager.getInstance().getCurrentScale()));
        view.setX1((SDKManager.getInstance().getPdfPageWidth() / 2) / SDKManager.getInstance().getCurrentScale());
        view.setY1((SDKManager.getInstance().getPdfPageHeight() - 200) / SDKManager.getInstance().getCurrentScale());
        SDKManager.getInstance().setTextAnnotationDeleteButton(view, folioId);
    }
}
