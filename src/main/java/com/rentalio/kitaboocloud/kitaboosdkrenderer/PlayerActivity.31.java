package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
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
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.helpscreen.ActionbarUtils;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick,
        OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener,
        View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,
        ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner,
        AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,
        ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener,IScrollBarVisibilty,
        IAudioEndListner, BoomarkActionListner {

    private LinkAudioView.AudioSpeed _speedType;
    private int mPentoolToolbarItemColor;
    private String isbn;
    private EBookType mReaderType;
    private CustomKitabooTopActionbar topActionbar;
    private CustomKitabooActionbar bottomActionbar;
    private KitabooActionItemView mClearAllImage;
    private TextView mTextChapterTitle;
    boolean isMobile;
    private int mTopActionBarItemColor;
    private int mTopActionbarBackGroundColor;
    private ImageView mProfileImage;
    private long bookId;
    private ArrayList<String> reflowPrintEanablePageList;
    private String reflowPrintEnable;
    private String audioBookType;
    KitabooActionItemView mReadAloudIcon;
    private ReaderThemeSettingVo readerThemeSettingVo;

    private void setTopActionbarItem() {
        if(mReaderType== EBookType.FIXEDKITABOO){
            // Only FIXEDKITABOO books read the audio type from the book's eBook.xml. For other
            // reader types, audioBookType keeps whatever value it held before this method ran, and
            // line 114 dereferences it.
            audioBookType=getAudioBookType(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(""+bookId,isbn)+"/assets/xml-bin/eBook.xml");
        }
        // The audio type is handed to ActionbarUtils before any items are added, so the shared
        // helper sees it while the bar is being populated.
        ActionbarUtils.INSTANCE.setAudioBookType(audioBookType);
        topActionbar = (CustomKitabooTopActionbar)findViewById(R.id.topActionbarid);
        /*
       * set kitaboo menu left top actionbar
       *
       * */

        ActionbarUtils.INSTANCE.setTopActionbar(topActionbar);
        topActionbar.setVisibility(View.VISIBLE);
        setTopActionbar(new KitabooActionItemView(PlayerActivity.this), R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mTopActionBarItemColor, 3, 0,22);
        setCustomViewActionbar(mTextChapterTitle = new TextView(PlayerActivity.this), R.id.action_chapter_title, "", mTopActionBarItemColor, 1, 0);

        // The read-aloud icon is added only for "Auto Read Aloud" (case ignored). Otherwise
        // mReadAloudIcon keeps its previous value, so callers cannot assume it belongs to this
        // bar.
        if(audioBookType.equalsIgnoreCase("Auto Read Aloud")) {
            setTopActionbar(mReadAloudIcon = new KitabooActionItemView(PlayerActivity.this), R.id.read_aloud, "RA", CustomPlayerUIConstants.READ_AUDIO, mPentoolToolbarItemColor, 1, 0,22);
        }

        mProfileImage=new ImageView(PlayerActivity.this);

        // The flag only hides the profile image. It is still added at index 5 below, so the slot
        // exists but draws nothing.
        if(getResources().getBoolean(R.bool.is_Mills_and_Boon)){
            mProfileImage.setVisibility(View.GONE);
        }

        mClearAllImage=new KitabooActionItemView(PlayerActivity.this);

        setCustomViewActionbar(mProfileImage, R.id.action_profile_image, "", mTopActionBarItemColor, 5, 10);

        // This adds the print item with a fixed text size of 22. The block below adds the same id
        // with the resource icon size, so both run when the flag is "true" and a page list is set.
        if(mReaderType==EBookType.REFLOWEPUB && reflowPrintEnable.equalsIgnoreCase("true")){
            setTopActionbar(new KitabooActionItemView(PlayerActivity.this), R.id.action_print_page, "A", CustomPlayerUIConstants.PP_IC_TEXT, mTopActionBarItemColor, 5, 25,22);
        }

        // A non-null page list adds the print item even when the flag above is not "true". It is
        // then hidden after build().
        if (mReaderType == EBookType.REFLOWEPUB && reflowPrintEanablePageList!=null) {

            setTopActionbar(new KitabooActionItemView(PlayerActivity.this), R.id.action_print_page, "A", CustomPlayerUIConstants.PP_IC_TEXT, mTopActionBarItemColor, 5, 25,getResources().getInteger(R.integer.action_icon_size));
        }

        // getBitmap() and drawImage() run before build(), while the profile image is already in
        // the item list.
        getBitmap();
        drawImage();

        topActionbar.setBackgroundColor(mTopActionbarBackGroundColor);
        topActionbar.build();

        // This runs after build() so the item is looked up in the built bar view. INVISIBLE,
        // unlike GONE, keeps its width, so the other items do not shift when it is shown later.
        if(mReaderType==EBookType.REFLOWEPUB && reflowPrintEanablePageList!=null) {
            topActionbar.getActionBarView().findViewById(R.id.action_print_page).setVisibility(View.INVISIBLE);
        }
    }

    private void chnagePenColor(KitabooActionItemView penicon, int color) {
        penicon.setTextColor(color);
    }

    // Configures one top-bar item and inserts it at index. leftMargin and textSize are applied as
    // given. Every call adds another event callback for this activity.
    private void setTopActionbar(KitabooActionItemView kitabooActionItemView, int actionItemId, String uniqueName, String charatorManningChar, int color, int index, int leftMargin, int textSize) {

        kitabooActionItemView.setId(actionItemId, kitabooActionItemView);
        kitabooActionItemView.setUniqueName(uniqueName);
        kitabooActionItemView.setCharatorManningChar(charatorManningChar);
        kitabooActionItemView.setTextColor(color);
        kitabooActionItemView.setGravity(Gravity.CENTER);
        // Review, read-speed and zoom-percentage items get a null typeface. Every other item takes
        // the bar's default typeface.
        kitabooActionItemView.setTypeface( actionItemId == R.id.teacher_review_done
                || actionItemId == R.id.teacher_review_page || actionItemId == R.id.teacher_review_firstname
                || actionItemId == R.id.read_speed || actionItemId == R.id.action_page_zoom_percentage
         ? null : topActionbar.defaultActionbarTypeface(this));
        kitabooActionItemView.setAllCaps(false);
        kitabooActionItemView.setTextSize(textSize);
        kitabooActionItemView.setLeftMargin(leftMargin);

        // On mobile, every item except read_speed (150) takes the mobile width from resources. On
        // tablet, teacher_review_page widens to 200 only in landscape. read_speed and
        // teacher_review_done take 150, and everything else 100.
        if(isMobile) {
            if (actionItemId == R.id.read_speed)
                kitabooActionItemView.setMinimumWidth(150);
            else
                kitabooActionItemView.setMinimumWidth(getResources().getInteger(R.integer.actionbar_menu_width_mobile));
        } else if (kitabooActionItemView.getId() == R.id.teacher_review_page &&
            getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            kitabooActionItemView.setMinimumWidth(200);
        } else if (actionItemId == R.id.read_speed)
            kitabooActionItemView.setMinimumWidth(150);
        else if (actionItemId == R.id.teacher_review_done)
            kitabooActionItemView.setMinimumWidth(150);
        else
            kitabooActionItemView.setMinimumWidth(100);

        topActionbar.addActionItem(kitabooActionItemView, index);
        topActionbar.addEventCallback(this);

    }

    // This is the bottom-bar twin of setTopActionbar. It still takes its typeface from
    // topActionbar, so setTopActionbarItem must have run first whenever the typeface branch is
    // reached.
    private void setBottomReadAloudActionbar(KitabooActionItemView kitabooActionItemView, int actionItemId, String uniqueName, String charatorManningChar, int color, int index, int leftMargin, int textSize) {

        kitabooActionItemView.setId(actionItemId, kitabooActionItemView);
        kitabooActionItemView.setUniqueName(uniqueName);
        // For read_speed, the label comes from the current _speedType when one is set, so a
        // rebuilt bar shows the chosen speed rather than the caller's default text.
        if(actionItemId==R.id.read_speed) {
            if(_speedType != null) {
                kitabooActionItemView.setCharatorManningChar(_speedType.toString());
            } else {
                kitabooActionItemView.setCharatorManningChar(charatorManningChar);
            }
        } else {
            kitabooActionItemView.setCharatorManningChar(charatorManningChar);
        }
        kitabooActionItemView.setTextColor(color);
        kitabooActionItemView.setGravity(Gravity.CENTER);
        kitabooActionItemView.setTypeface( actionItemId == R.id.teacher_review_done
                || actionItemId == R.id.teacher_review_page || actionItemId == R.id.teacher_review_firstname
                || actionItemId == R.id.read_speed || actionItemId == R.id.action_page_zoom_percentage
         ? null : topActionbar.defaultActionbarTypeface(this));
        kitabooActionItemView.setAllCaps(false);
        kitabooActionItemView.setTextSize(textSize);
        kitabooActionItemView.setLeftMargin(leftMargin);

        // These widths differ from the top bar for read_speed: 100 on mobile and 60 on tablet,
        // against 150 on both.
        if(isMobile) {
            if (actionItemId == R.id.read_speed)
                kitabooActionItemView.setMinimumWidth(100);
            else
                kitabooActionItemView.setMinimumWidth(getResources().getInteger(R.integer.actionbar_menu_width_mobile));
        } else if (kitabooActionItemView.getId() == R.id.teacher_review_page &&
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            kitabooActionItemView.setMinimumWidth(200);
        } else if (actionItemId == R.id.read_speed)
            kitabooActionItemView.setMinimumWidth(60);
        else if (actionItemId == R.id.teacher_review_done)
            kitabooActionItemView.setMinimumWidth(150);
        else
            kitabooActionItemView.setMinimumWidth(100);
        // The theme is reapplied on every item added, before the item is inserted.
        bottomActionbar.setTheme(readerThemeSettingVo);
        bottomActionbar.addActionItem(kitabooActionItemView, index);
        bottomActionbar.addEventCallback(this);

    }
}
