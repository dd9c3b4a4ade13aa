package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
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
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.epubreader.views.SideBookMarkView;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBookmarkActionHandler;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class PlayerActivity extends AppCompatActivity
        implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener,
        CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner,
        AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner,
        IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener,
        View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener,
        KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {
    // When true, the next bookmark popup dismiss skips saving and resets this flag.
    private boolean isOrientataionChanged;
    private Context mContext;
    private long userID;
    private long bookId;
    private EBookType mReaderType;
    private boolean isBookMarkInEdit = false;
    CustomBookmarkActionHandler mBookmarkActionHandler;
    RelativeLayout mSearchTxtConatiner;
    private LinearLayout mElasticSearchCancel;
    private RelativeLayout mSearchRightcontainer;
    private LinearLayout mElasticSearchPanel;
    private TextView mTabSearchCancelButton;
    private LinearLayout mTabSearchLayout;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private ThemeUserSettingVo themeUserSettingVo;
    ArrayList<NameValuePair> params;

    // Builds a new handler on every call and replaces the previous one. The location helpers read
    // mBookmarkActionHandler, so it must be set before showBookmark is reached.
    public void showDefaultBookmarkText(final SideBookMarkView bookMarkView) {
        mBookmarkActionHandler = new CustomBookmarkActionHandler(this, readerThemeSettingVo);
        mBookmarkActionHandler.setTheme(themeUserSettingVo);
        mBookmarkActionHandler.setBookmarkData(bookMarkView.getData());
        mBookmarkActionHandler.setAlertLayout(R.layout.bookmark_alert_new);
        mBookmarkActionHandler.getArrowUp().setVisibility(View.GONE);
        mBookmarkActionHandler.getArrowDown().setVisibility(View.GONE);


        mBookmarkActionHandler.addOnHandlerDismissListener(new CustomBookmarkActionHandler.OnHandlerDismissListener() {
            @Override
            public void onDismiss(BookMarkVO bookmarkVo) {
                // Any mode other than "D" shows the added icon directly. "D" re-derives the icon
                // from the view's own bookmark data.
                if (!"D".equals(bookmarkVo.getMode())) {
                    bookMarkView.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
                    if (readerThemeSettingVo != null) {
                        // Color.parseColor throws IllegalArgumentException if the theme colour
                        // string is not a valid colour.
                        bookMarkView.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getBookmark().getSelectedIconColor()));
                    } else {
                        bookMarkView.setTextColor(Color.parseColor("#43dbf2"));
                    }
                } else {
                    setBookMarkVisibility(bookMarkView);
                }
                // Reflowable books take the current CFI and bookmark paths from SDKManager for
                // every mode except "M". Those modes keep the paths already on the VO.
                if (mReaderType == EBookType.REFLOWEPUB && !"M".equals(bookmarkVo.getMode())) {
                    bookmarkVo.setCFIBookMarkPath(SDKManager.getInstance().getCFIBookMarkPath());
                    bookmarkVo.setBookMarkPath(SDKManager.getInstance().getmBookMarkPath());
                }
                // After an orientation change the dismiss does not save. Both flags are cleared,
                // so the next dismiss saves normally.
                if (!isOrientataionChanged) {
                    onBookmarkSave(bookmarkVo);
                } else {
                    isBookMarkInEdit = false;
                    isOrientataionChanged = false;
                }
            }
        });
        mBookmarkActionHandler.locateView(bookMarkView);
        // The side-bookmark placement is used only for FIXEDKITABOO when the side_bookmark
        // resource flag is true.
        if (mReaderType == EBookType.FIXEDKITABOO && getResources().getBoolean(R.bool.side_bookmark)) {
            mBookmarkActionHandler.showBookmark(bookMarkView, calculateLocationSideBookMark(bookMarkView));
        } else {
            mBookmarkActionHandler.showBookmark(bookMarkView, calculateLocation(bookMarkView));
        }
    }

    // Rebuilds the search row as cancel, text and right container. Weights are 1:6:3 when expanded
    // and 0:8:2 when collapsed. FIXEDKITABOO and REFLOWEPUB always take the expanded layout,
    // whatever expandSearchBox is.
    public void customSearchPanel(boolean expandSearchBox) {
        int mContainerHeight = (int) getResources().getDimension(R.dimen.container_height);
        int mMarginTop = (int) getResources().getDimension(R.dimen.margin_top);
        int mMarginBottom = (int) getResources().getDimension(R.dimen.margin_bottom);
        int mMarginLeft = (int) getResources().getDimension(R.dimen.margin_left);

        if (expandSearchBox || mReaderType == EBookType.FIXEDKITABOO || mReaderType == EBookType.REFLOWEPUB) {
            mElasticSearchCancel.setVisibility(View.VISIBLE);
            mElasticSearchPanel.setVisibility(View.VISIBLE);
            mTabSearchCancelButton.setVisibility(View.GONE);
            // The children must be detached first. Adding a view that still has a parent throws
            // IllegalStateException.
            mTabSearchLayout.removeAllViews();

            LinearLayout.LayoutParams mParam1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            mTabSearchLayout.addView(mElasticSearchCancel, mParam1);
            LinearLayout.LayoutParams mParam2 = new LinearLayout.LayoutParams(0, mContainerHeight, 6);
            // The expanded layout uses a fixed 5 px left margin, while the collapsed one uses the
            // margin_left dimension.
            mParam2.setMargins(5, mMarginTop, 0, mMarginBottom);
            mTabSearchLayout.addView(mSearchTxtConatiner, mParam2);
            LinearLayout.LayoutParams mParam3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3);
            mTabSearchLayout.addView(mSearchRightcontainer, mParam3);

        } else {
            mElasticSearchCancel.setVisibility(View.GONE);
            mElasticSearchPanel.setVisibility(View.GONE);
            mTabSearchCancelButton.setVisibility(View.VISIBLE);
            mTabSearchLayout.removeAllViews();

            // Weight 0 with width 0 gives the cancel area no space while it stays in the row.
            LinearLayout.LayoutParams mParam1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0);
            mTabSearchLayout.addView(mElasticSearchCancel, mParam1);
            LinearLayout.LayoutParams mParam2 = new LinearLayout.LayoutParams(0, mContainerHeight, 8);
            mParam2.setMargins(mMarginLeft, mMarginTop, 0, mMarginBottom);
            mTabSearchLayout.addView(mSearchTxtConatiner, mParam2);
            LinearLayout.LayoutParams mParam3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2);
            mTabSearchLayout.addView(mSearchRightcontainer, mParam3);

        }
    }

    // Returns the popup's screen position as {x, y}. The popup root is measured first so its width
    // and height are known before it is placed.
    private int[] calculateLocation(View anchorView) {

        int adjustTopMargin = 20;
        int location[] = new int[2];
        int anchorLoc[] = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorLeft = anchorLoc[0];
        final int anchorTop = anchorLoc[1];
        final int anchorWidth = anchorView.getMeasuredWidth();
        final int anchorHeight = anchorView.getMeasuredHeight();
        Rect anchorRect = new Rect(anchorLeft, anchorTop, anchorLeft + anchorWidth, anchorTop + anchorHeight);
        mBookmarkActionHandler.getRootView().measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int popupWidth = mBookmarkActionHandler.getRootView().getMeasuredWidth();
        int popupHeight = mBookmarkActionHandler.getRootView().getMeasuredHeight();
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int screenWidth = display.getWidth();
        final int anchorCentreX = anchorRect.left + anchorWidth / 2;
        int TopMargin = (anchorRect.top + popupHeight) - adjustTopMargin;
        // Vertical placement. If the popup is taller than the anchor's distance from the screen
        // top, y is the anchor's bottom edge; otherwise y is anchor top plus popup height minus
        // 20. For example, anchorTop 300 and popupHeight 200 give 480, while anchorTop 150 with a
        // 48 px tall anchor gives 198.
        final int isShiftRequiredToRight = popupHeight > anchorTop ? anchorRect.bottom : TopMargin;
        final int marginOffSet = 5;
        // Horizontal placement. If the popup would run past the right screen edge when started at
        // the anchor centre, it ends 5 px past that centre instead. For example, screen 1080,
        // anchor left 1000, width 48 (centre 1024) and popupWidth 300: 276 > 56, so x = 1024 - 300
        // + 5 = 729. Otherwise x is the anchor centre.
        location[0] = popupWidth - (anchorWidth / 2) > screenWidth - anchorCentreX ? (anchorRect.left + (anchorWidth / 2)) - popupWidth + marginOffSet : anchorCentreX;
        location[1] = isShiftRequiredToRight;
        return location;
    }

    // Placement for the side bookmark of fixed books. Width comes from the device width helper,
    // and the result is {x, y} like calculateLocation.
    private int[] calculateLocationSideBookMark(View anchorView) {

        int screenWidth = com.rentalio.kitaboo.constants.utils.Utils.getDeviceWidth(mContext);

        int location[] = new int[2];
        int anchorLoc[] = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorLeft = anchorLoc[0];
        final int anchorTop = anchorLoc[1];
        final int anchorWidth = anchorView.getMeasuredWidth();
        final int anchorHeight = anchorView.getMeasuredHeight();
        Rect anchorRect = new Rect(anchorLeft, anchorTop, anchorLeft + anchorWidth, anchorTop + anchorHeight);
        mBookmarkActionHandler.getRootView().measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int popupWidth = mBookmarkActionHandler.getRootView().getMeasuredWidth();
        int popupHeight = mBookmarkActionHandler.getRootView().getMeasuredHeight();
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int screenWidth1 = display.getWidth();
        // This is half the device width, not the anchor's centre; it splits the screen into left
        // and right halves.
        final int anchorCentreX = screenWidth / 2;
        // The popup is right-aligned to the half of the screen that holds the anchor
        int isShiftRequiredToRight;
        // Example with screen 1080 and popupWidth 300: anchorLeft 400 gives x = 540 - 300 - 10 =
        // 230, and anchorLeft 900 gives x = 1080 - 300 - 10 = 770, leaving a 10 px gap before the
        // half's right edge.
        if (anchorLeft <= anchorCentreX) {
            isShiftRequiredToRight = anchorCentreX - popupWidth - 10;
        }
        else {
            isShiftRequiredToRight = screenWidth - popupWidth - 10;
        }
        location[0] = isShiftRequiredToRight;
        // y does not depend on the anchor's position, only on the popup's own height plus 40.
        location[1] = popupHeight + 40;

        return location;
    }

    // Shows the added icon only when the bookmark has a non-empty title and is marked available.
    // Colours come from the day-mode theme when one is set, otherwise from the fixed hex
    // fallbacks.
    public void setBookMarkVisibility(BookMarkView bookmarkImage) {
        if (!TextUtils.isEmpty(bookmarkImage.getData().getBookmarkTitle()) && bookmarkImage.isBookmarkavailable()) {
            bookmarkImage.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
            if (readerThemeSettingVo != null) {
                bookmarkImage.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getBookmark().getSelectedIconColor()));
            } else {
                bookmarkImage.setTextColor(Color.parseColor("#43dbf2"));
            }
        } else {
            bookmarkImage.setText(PlayerUIConstants.BM_IC_TEXT);
            if (readerThemeSettingVo != null) {
                bookmarkImage.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getBookmark().getIconColor()));
            } else {
                bookmarkImage.setTextColor(Color.parseColor("#a9a9a9"));
            }
        }

    }
    // Same rule as the BookMarkView overload, for the side bookmark view.
    public void setBookMarkVisibility(SideBookMarkView bookmarkImage) {
        if (!TextUtils.isEmpty(bookmarkImage.getData().getBookmarkTitle()) && bookmarkImage.getBookmarkavailable()) {
            bookmarkImage.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
            if (readerThemeSettingVo != null) {
                bookmarkImage.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getBookmark().getSelectedIconColor()));
            } else {
                bookmarkImage.setTextColor(Color.parseColor("#43dbf2"));
            }
        } else {
            bookmarkImage.setText(PlayerUIConstants.BM_IC_TEXT);
            if (readerThemeSettingVo != null) {
                bookmarkImage.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getBookmark().getIconColor()));
            } else {
                bookmarkImage.setTextColor(Color.parseColor("#a9a9a9"));
            }
        }

    }

    // Loads this chapter's highlights, styles those that carry notes, and caches the list in
    // SDKManager under mLocation.
    private void getHighlightFromDB(String mLocation) {

        ArrayList<HighlightVO> chapterWiseHighlightVOArrayList = DatabaseManager.getInstance(this).getHighlightByChapter(bookId, userID, mLocation);
        for (HighlightVO highlightVO : chapterWiseHighlightVOArrayList) {
            // Highlights with note text get a note button in their own highlight colour and a
            // black icon.
            if (!highlightVO.getNoteData().isEmpty()) {
                highlightVO.setNoteBtnBgColor(highlightVO.getColor());
                highlightVO.setNoteiconColor("#000000");
            }
        }

        if (chapterWiseHighlightVOArrayList != null) {
            SDKManager.getInstance().setAllHighlightVO(mLocation, chapterWiseHighlightVOArrayList);
            Log.e("highList", "" + chapterWiseHighlightVOArrayList.size());
        }

    }
}
