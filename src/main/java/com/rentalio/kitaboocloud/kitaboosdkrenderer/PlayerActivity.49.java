package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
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
import com.rentalio.epubreader.reflowableViewPager.TouchImageView;
import com.rentalio.epubreader.views.LinkImagePopupView;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Hosts the book player and handles link playback (web, survey, image, document, slideshow, video
 * and audio). It also serves as the listener for the many reader callbacks it implements.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner,
        AssesmentControlListener,AddFixedEpubStickyNoteCallback , OnDialogOkActionListner,IServiceResponseListener,OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner,AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener , ReadAloudController, ISliderChangeListner , ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner{
    private Dialog dialog;
    private ServiceHandler mServicehandler;
    private Dialog mDialogImagePopUp;
    private LinkImagePopupView mImagePopupView;
    private TouchImageView imageView;
    private String currentFoliId;
    private long bookId;
    private String isbn;
    private LinkVO linkVO;
    private EBookType mReaderType;
    private LinkAudioView mAudioManager;
    private PopupWindow mAudioPopup;
    private RelativeLayout mainview;
    private Dialog mProgressDialog;
    private View view;
    /**
     * Request parameters for getSecureUrl. processWebAddress appends entryID, type (always "3")
     * and bookID on each online survey call.
     */
    ArrayList<NameValuePair> params;
    /**
     * This method is used to process the web or else.
     *
     * @param linkVO
     */
    private void processWebAddress(LinkVO linkVO) {
        // Survey links go through the secure-URL service. Every other web link opens directly in
        // LinkWebViewPlayer.
        if (linkVO.getType() == LinkVO.LinkType.SURVEY) {
            // The link is stored in the field before the request starts. This is the only place in
            // this code that sets it.
            this.linkVO = linkVO;
            if (com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) {
                params.add(new BasicNameValuePair("entryID", linkVO.getUrl()));
                params.add(new BasicNameValuePair("type", "3"));
                params.add(new BasicNameValuePair("bookID", SDKManager.getInstance().getGetLocalBookData().getBookID() + ""));
                if (com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) {
                    // The progress dialog may be null. In that case the request is still sent,
                    // just without the spinner.
                    if (mProgressDialog != null) {
                        mProgressDialog.show();
                    }
                    mServicehandler.getSecureUrl(PlayerActivity.this, params);
                } else {
                    customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again),
                            getResources().getString(R.string.dismiss_snackbar));
                }
            } else {
                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again),
                        getResources().getString(R.string.dismiss_snackbar));
            }
        } else {
            Intent intent = new Intent(this, LinkWebViewPlayer.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isOriantationLocked", false);
            bundle.putString("path", linkVO.getUrl());
            if (linkVO.getSecureUrlType() != null) {
                bundle.putString("streamType", linkVO.getSecureUrlType());
            } else {
                // An empty string is put instead of null, so the player always finds a streamType
                // entry.
                bundle.putString("streamType", "");
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * This method is used to show the image.
     *
     * @param pLinkVO
     */
    private void processImage(LinkVO pLinkVO, View pView) {
        dialog = new Dialog(PlayerActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        String folderPath = getBookFolderPathCompat("" + bookId, isbn);
        String filePath = folderPath + File.separator + pLinkVO.getUrl();
        File imgFile = new File(filePath);
        if (imgFile.exists()) {
            mDialogImagePopUp = new Dialog(PlayerActivity.this, R.style.NewDialog);
            // With a mask of -1, every existing window flag is replaced, leaving only
            // FLAG_NOT_TOUCH_MODAL. The next call adds FLAG_FULLSCREEN on top.
            mDialogImagePopUp.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, -1);
            mDialogImagePopUp.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Window features must be requested before setContentView, otherwise Android throws.
            mDialogImagePopUp.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mImagePopupView = new LinkImagePopupView(PlayerActivity.this, imgFile.getAbsolutePath(),
                    R.layout.image_popup_view, mDialogImagePopUp, pLinkVO.getImageCaption(), isbn);
            View view = mImagePopupView.getView();
            mDialogImagePopUp.setContentView(view);
            imageView = (TouchImageView) mDialogImagePopUp.findViewById(R.id.imagelayoutepubreflow);
            imageView.setBackgroundColor(Color.WHITE);
            // Pinch zoom is capped at 4x the fitted size.
            imageView.setMaxZoom(4f);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(mDialogImagePopUp.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            mDialogImagePopUp.show();
            // The MATCH_PARENT size is applied after show(), so it lands on the shown dialog
            // window and fills the screen.
            mDialogImagePopUp.getWindow().setAttributes(lp);
            mDialogImagePopUp.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                }
            });
        } else {
            // No popup opens for a missing file, so the global popup flag is cleared before the
            // error alert.
            SDKManager.getInstance().setAnyPopVisible(false);
            DialogUtils.showOKAlert(pView, 0, PlayerActivity.this, getResources().getString(R.string.alert_error),
                    getResources().getString(R.string.alert_tor_no_resources_found), PlayerActivity.this);
        }
    }

    public void openDocument(String fileName) {
        Intent toOpen;
        String resultString;
        toOpen = new Intent(Intent.ACTION_VIEW);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.parse(fileName).toString());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (extension.equalsIgnoreCase("") || mime == null) {
            mime = "text/*";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resultString = fileName.replace("file:/", "")
                    .replace("file://", "").replace("%20", " ");

            // setFlags replaces all intent flags. The read grant is the only flag, so the
            // receiving app can open the content URI.
            toOpen.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match the one the FileProvider is registered under, or
            // getUriForFile throws.
            toOpen.setDataAndType(FileProvider.getUriForFile(this, "com.rentalio.kitaboo.provider", new File
                    (resultString)), mime);
        } else {
            toOpen.setDataAndType(Uri.parse(fileName), mime);
        }
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(toOpen, 0);

        // With no app able to handle the type, a toast is shown and the popup flag is cleared.
        // Nothing is launched.
        if (resInfos.size() == 0) {
            // display toast  no application available
            DialogUtils.displayToast(this, getResources().getString(R.string.no_application_available),
                    Toast.LENGTH_LONG, Gravity.CENTER);
            SDKManager.getInstance().setAnyPopVisible(false);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    // The StrictMode method is looked up by reflection because it is hidden from
                    // the public SDK. Any failure is only logged, and the intent is still started.
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Request code 1003 marks document results. Video players use 1004.
            startActivityForResult(toOpen, 1003);
        }
    }

    /**
     * This method is used to show slideshow
     *
     * @param linkVO
     */
    private void processSlideShow(LinkVO linkVO) {
        Intent intent = new Intent(this, LinkSlideShowActivity.class);
        Bundle bundle = new Bundle();
        String imageNamesList = linkVO.getUrl();
        // Image names are separated by ';'. Example: "a.jpg;b.jpg" gives ["a.jpg", "b.jpg"].
        // Trailing empty entries are dropped by split, and a single name gives a one-element
        // array.
        String[] imageNames = imageNamesList.split("\\;");
        bundle.putStringArray("imagelist", imageNames);
        bundle.putString("imagecaption", linkVO.getImageCaption());
        bundle.putLong("bookid", bookId);
        bundle.putString("isbn", isbn);
        intent.putExtras(bundle);
        startActivity(intent);
        // Must run right after startActivity to take effect. 0 means no exit animation for this
        // activity.
        overridePendingTransition(R.anim.zoom_in, 0);

    }

    /**
     * This method is used to process kaltura video
     *
     * @param linkVO
     */
    private void processKalturaVideo(LinkVO linkVO) {
        // A null or empty URL returns without any message.
        if (!TextUtils.isEmpty(linkVO.getUrl())) {
            Intent intent = new Intent(this, LinkVideoPlayer.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isOriantationLocked", false);
            bundle.putString("videopath", linkVO.getUrl().trim());
            bundle.putBoolean("isOnline", true);
            bundle.putString("streamType", linkVO.getType().toString());

            // Only the first class's ID is sent. With no classes, an empty string is sent.
            if (SDKManager.getInstance().getGetLocalBookData().getClassList().size() > 0) {
                bundle.putString("classID", SDKManager.getInstance().getGetLocalBookData()
                        .getClassList().get(0).getID());
            } else {
                bundle.putString("classID", "");
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * This method is used to process audio syncing
     *
     * @param currLinkVo
     * @param linkView
     */
    private void processAudioSync(LinkVO currLinkVo, View linkView, float startTime, boolean isplayOnStart) {

        // Base URL and link URL are joined with no separator, so the base is expected to end with
        // one. processAudio inserts File.separator itself.
        String audioPath = SDKManager.getInstance().getBaseUrlReflowableEpub() + currLinkVo.getUrl();
        // The last audio source is recorded even when the file turns out to be missing.
        SDKManager.getInstance().setLastAudioSrc(currLinkVo.getUrl());
        File audiofile = new File(audioPath);
        if (audiofile.exists()) {
            SDKManager.getInstance().setCurrentAudioPlayingFolioID(currLinkVo.getFolioID());
            SDKManager.getInstance().setAudioSyncClicked(true);
            mAudioManager = new LinkAudioView(PlayerActivity.this, audioPath, currLinkVo, bookId, isbn,
                    currentFoliId, false, false, false, 0, mReaderType);
            // The start offset is set before buildView, and only when playback should begin at
            // once.
            if (isplayOnStart) {
                mAudioManager.playAudioOnTime(startTime);
            }
            mAudioManager.buildView(R.layout.audiolayout);
            mAudioManager.setAudioControlListener(PlayerActivity.this);
            currLinkVo.isAudioSync();
            // A popup is built only when neither read-aloud autoplay nor read-to-me is on.
            // Otherwise mAudioPopup keeps whatever value it already had.
            if (!SDKManager.getInstance().getGetLocalBookData().isIsReadAloudAutoPlay() && !SDKManager.getInstance().getGetLocalBookData().isReadToMe()) {
                View audioPopUpView = mAudioManager.getView();
                if (currLinkVo.isAudioSync()) {
                    // Synced audio gets a 0 by 0 popup. Other audio gets a wrap-content popup.
                    mAudioPopup = new PopupWindow(audioPopUpView, 0, 0);
                } else {
                    mAudioPopup = new PopupWindow(audioPopUpView, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // Focusable is set true here, but this is overridden to false further down
                // whenever a popup exists.
                mAudioPopup.setFocusable(true);
                mAudioPopup.setOutsideTouchable(false);
                mAudioPopup.setBackgroundDrawable(new BitmapDrawable());
                mAudioPopup.setContentView(audioPopUpView);
            }
            // A null popup is passed on as is when none was built.
            mAudioManager.setAudioPlayerPopup(mAudioPopup);
            mAudioManager.setLinkView(linkView);
            if (mAudioPopup != null) {
                mAudioManager.setAudioPlayerPosition();
                mAudioPopup.setFocusable(false);
                mAudioPopup.setOutsideTouchable(false);
                // Showing the audio player puts the reader into NAVIGATION state.
                SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
                // On dismiss, the sync flag is reset, the player is closed and released, the sync
                // highlight rect is cleared and the popup flag is dropped.
                mAudioPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        SDKManager.getInstance().setAudioSyncClicked(false);
                        if (mAudioManager != null) {
                            mAudioManager.close();
                        }
                        mAudioManager = null;
                        SDKManager.getInstance().setCurrAudioSyncRect(null);
                        SDKManager.getInstance().setAnyPopVisible(false);
                    }
                });


                // The top bar is hidden 2 seconds after the audio view is set up. This happens
                // only in this synced variant.
                if (mAudioManager != null && mAudioManager.getView() != null) {
                    mAudioManager.getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideTopBar();
                        }
                    }, 2000);

                }

            }
        } else {
            SDKManager.getInstance().setAnyPopVisible(false);
            DialogUtils.showOKAlert(linkView, 0, PlayerActivity.this, getResources().getString(R.string.alert_error),
                    getResources().getString(R.string.alert_tor_no_resources_found), PlayerActivity.this);
        }
        // The from-user-touch flag is consumed whichever branch ran above.
        if (SDKManager.getInstance().isFromUserTouch()) {
            SDKManager.getInstance().setFromUserTouch(false);
        }
        // Publishes the field as it stands after either branch, which may be the new player, an
        // earlier one or null.
        SDKManager.getInstance().setAudioManger(mAudioManager);

    }

    /**
     * This method is used to process audio
     *
     * @param currLinkVo
     * @param linkView
     */
    private void processAudio(LinkVO currLinkVo, View linkView) {
        // Unlike processAudioSync, the path is built under the downloaded book folder with an
        // explicit separator.
        String audioPath = getBookFolderPathCompat("" + bookId, isbn) + File.separator + currLinkVo.getUrl();
        File audiofile = new File(audioPath);
        if (audiofile.exists()) {
            SDKManager.getInstance().setCurrentAudioPlayingFolioID(currLinkVo.getFolioID());
            SDKManager.getInstance().setAudioSyncClicked(true);
            mAudioManager = new LinkAudioView(PlayerActivity.this, audioPath, currLinkVo, bookId, isbn,
                    currentFoliId, false, false, false, 0, mReaderType);
            mAudioManager.buildView(R.layout.audiolayout);
            mAudioManager.setAudioControlListener(PlayerActivity.this);
            currLinkVo.isAudioSync();
            if (!SDKManager.getInstance().getGetLocalBookData().isIsReadAloudAutoPlay() && !SDKManager.getInstance().getGetLocalBookData().isReadToMe()) {
                View audioPopUpView = mAudioManager.getView();
                if (currLinkVo.isAudioSync()) {
                    mAudioPopup = new PopupWindow(audioPopUpView, 0, 0);
                } else {
                    mAudioPopup = new PopupWindow(audioPopUpView, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // This variant sets no focus or background before the shared setup below.
                mAudioPopup.setContentView(audioPopUpView);
            }
            mAudioManager.setAudioPlayerPopup(mAudioPopup);
            mAudioManager.setLinkView(linkView);
            if (mAudioPopup != null) {
                mAudioManager.setAudioPlayerPosition();
                mAudioPopup.setFocusable(false);
                mAudioPopup.setOutsideTouchable(false);
                SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
                mAudioPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        SDKManager.getInstance().setAudioSyncClicked(false);
                        if (mAudioManager != null) {
                            mAudioManager.close();
                        }
                        mAudioManager = null;
                        SDKManager.getInstance().setCurrAudioSyncRect(null);
                        SDKManager.getInstance().setAnyPopVisible(false);
                    }
                });
            }
        } else {
            SDKManager.getInstance().setAnyPopVisible(false);
            DialogUtils.showOKAlert(linkView, 0, PlayerActivity.this, getResources().getString(R.string.alert_error),
                    getResources().getString(R.string.alert_tor_no_resources_found), PlayerActivity.this);
        }
    }

    /**
     * this method is used to play video based on type
     *
     * @param linkVO
     */
    private void processVideo(LinkVO linkVO) {
        playVideoByType(linkVO);
    }

    /**
     * This method is used to init default video player
     *
     * @param pVideoPath video path
     */
    private void initDefaultVideoPlayer(LinkVO linkVO, String pVideoPath) {
        // No existence check is made on pVideoPath. A null resource click mode throws inside the
        // try, so only a stack trace is logged and no player starts.
        try {
            Intent intent = new Intent(PlayerActivity.this, LinkVideoPlayer.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isOriantationLocked", false);
            bundle.putString("videopath", pVideoPath);
            bundle.putString("isbnNo", isbn);
            bundle.putBoolean("isInline", linkVO.isInline());
            // Online is true only when the click mode equals "online", ignoring case.
            bundle.putBoolean("isOnline", linkVO.getmResourceClickMode().equalsIgnoreCase("online"));
            intent.putExtras(bundle);
            // Request code 1004 marks video results. Documents use 1003.
            startActivityForResult(intent, 1004);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to process audio from the given path, anchored to the current view
     *
     * @param currLinkVo
     * @param audioPath  audio path
     */
    private void processAudio(LinkVO currLinkVo, String audioPath) {
        // This overload does no file check. It anchors the player to the activity's view field
        // rather than a link view.
        SDKManager.getInstance().setCurrentAudioPlayingFolioID(currLinkVo.getFolioID());
        SDKManager.getInstance().setAudioSyncClicked(true);
        mAudioManager = new LinkAudioView(PlayerActivity.this, audioPath, currLinkVo, bookId, isbn,
                currentFoliId, false, false, false, 0, mReaderType);
        mAudioManager.buildView(R.layout.audiolayout);
        mAudioManager.setAudioControlListener(PlayerActivity.this);
        currLinkVo.isAudioSync();
        if (!SDKManager.getInstance().getGetLocalBookData().isIsReadAloudAutoPlay() && !SDKManager.getInstance().getGetLocalBookData().isReadToMe()) {
            View audioPopUpView = mAudioManager.getView();
            if (currLinkVo.isAudioSync()) {
                mAudioPopup = new PopupWindow(audioPopUpView, 0, 0);
            } else {
                mAudioPopup = new PopupWindow(audioPopUpView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            mAudioPopup.setContentView(audioPopUpView);
        }
        mAudioManager.setAudioPlayerPopup(mAudioPopup);
        mAudioManager.setLinkView(this.view);
        if (mAudioPopup != null) {
            mAudioManager.setAudioPlayerPosition();
            mAudioPopup.setFocusable(false);
            mAudioPopup.setOutsideTouchable(false);
            SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
            mAudioPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    SDKManager.getInstance().setAudioSyncClicked(false);
                    if (mAudioManager != null) {
                        mAudioManager.close();
                    }
                    mAudioManager = null;
                    SDKManager.getInstance().setCurrAudioSyncRect(null);
                    SDKManager.getInstance().setAnyPopVisible(false);
                }
            });
        }
    }

    /**
     * This method is used to init default video player
     */
    private void initDefaultVideoPlayer(LinkVO linkVO) {

        String folderPath = getBookFolderPathCompat("" + bookId, isbn);
        String filePath = folderPath + File.separator + linkVO.getUrl();
        File videoFileName = new File(filePath);
        // A missing local video file does nothing: no alert is shown and the popup flag is left
        // unchanged.
        if (videoFileName.exists()) {
            try {
                Intent intent = new Intent(PlayerActivity.this, LinkVideoPlayer.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isOriantationLocked", false);
                bundle.putString("videopath", filePath);
                bundle.putString("isbnNo", isbn);
                bundle.putBoolean("isInline", linkVO.isInline());
                bundle.putBoolean("isOnline", linkVO.getmResourceClickMode().equalsIgnoreCase("online"));

                // Plain VIDEO links always play from the local file, so this overrides the
                // click-mode value set just above.
                if (linkVO.getType() == LinkVO.LinkType.VIDEO) {
                    bundle.putBoolean("isOnline", false);
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, 1004);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
