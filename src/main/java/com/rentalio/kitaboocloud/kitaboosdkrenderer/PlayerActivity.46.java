package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.LinkVideoView;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.TableOfResourceVo;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.BookMarkVO;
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
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.lang.reflect.Method;
import java.util.LinkedList;

/**
 * The reader's host activity. The renderer and reader UI call back into it through the interfaces
 * below to navigate, play markups and manage dialogs.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner,
        AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener,
        OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner,
        AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener,
        KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
        ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {
    // Gates the direct jump-to-book handling of TOR items.
    private boolean isJumpToBookInNative;
    // While true, markup clicks and delayed markup playback are suppressed.
    private boolean isPentoolBarOpen;
    private LinkVO linkVoReadAloud;
    private TOCBottomDialogFrag mBottomBookmarkFragment;
    private DialogFragment mDialog;
    private EBookType mReaderType;
    private Renderer renderView;
    private LinkVO torlink;
    private CustomTocView toc;
    // Folio IDs of the pages on screen. They decide whether a TOR resource can play in place or
    // needs navigation first.
    private String currentFoliId;
    private String currentFoliIdPrev;
    // A non-empty list selects the longer delay before a TOR resource is played.
    private final LinkedList<LinkVO> currASList;

    @Override
    public void onTobitemClick(BookMarkVO bookmarkvo) {
        // Both flags are set before navigating so that the navigation triggered below sees them.
        SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
        SDKManager.getInstance().setOnTobitemclick(true);

        // Fixed-layout books navigate by folio and page ID. Every other reader type passes the
        // whole bookmark to the renderer.
        if (mReaderType == EBookType.FIXEDKITABOO) {
            navigatePageByFolioId(bookmarkvo.getFolioID(), bookmarkvo.getBookmarkPageID());
        } else {
            renderView.tobNavigatePage(bookmarkvo);
        }

        // The dialog and the toc reference are dropped together, so later null checks do not act
        // on an already-dismissed dialog.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
            toc = null;
        }

        if (mBottomBookmarkFragment != null) {
            mBottomBookmarkFragment.dismiss();
        }

        // Audio resumes only after navigation has started and the dialogs are closed.
        playAudioAfterNavigation();
    }

    // Builds the link from the TOR item, including its tooltip, and plays it directly. It does not
    // navigate, dismiss dialogs or resume audio.
    private void jumpToBookOnchapterClickForOup(TableOfResourceVo tableOfResourceVo) {
        torlink = new LinkVO();
        torlink.setType(tableOfResourceVo.getType().toString());
        torlink.setFolioID(tableOfResourceVo.getFolioNo());
        torlink.setProperties(tableOfResourceVo.getProperties());
        torlink.setUrl(tableOfResourceVo.getUrl());
        torlink.setIconUrl(tableOfResourceVo.getIconUrl());
        torlink.setPageID(tableOfResourceVo.getPageID());
        torlink.setLinkID(tableOfResourceVo.getResourceID());
        torlink.setTooltip(tableOfResourceVo.getTooltip());
        // A link counts as external when the URL contains "http" or "Http" anywhere. No other
        // casing matches, and getUrl() must not be null.
        torlink.setmIsExternal(tableOfResourceVo.getUrl().contains("http") || tableOfResourceVo.getUrl().contains("Http"));

        playClickedMarkUpByResourceId(torlink);
    }

    @Override
    public void onTorItemClick(TableOfResourceVo tableOfResourceVo) {

        // The jump-to-book path is taken only when isJumpToBookInNative is set and the type string
        // matches JUMP_TO_BOOK, ignoring case. Every other case, including a null item or a null
        // type, goes to the branch below.
        boolean isJumpToBookOnclick = isJumpToBookInNative && tableOfResourceVo != null && tableOfResourceVo.getType() != null && tableOfResourceVo.getType().toString().equalsIgnoreCase(String.valueOf(LinkVO.LinkType.JUMP_TO_BOOK));

        if (isJumpToBookOnclick) {
            jumpToBookOnchapterClickForOup(tableOfResourceVo);
        } else {

            if (tableOfResourceVo != null) {
                torlink = new LinkVO();
                torlink.setType(tableOfResourceVo.getType().toString());
                torlink.setFolioID(tableOfResourceVo.getFolioNo());
                torlink.setProperties(tableOfResourceVo.getProperties());
                torlink.setUrl(tableOfResourceVo.getUrl());
                torlink.setIconUrl(tableOfResourceVo.getIconUrl());
                torlink.setPageID(tableOfResourceVo.getPageID());
                torlink.setLinkID(tableOfResourceVo.getResourceID());
                torlink.setmIsExternal(tableOfResourceVo.getUrl().contains("http") || tableOfResourceVo.getUrl().contains("Http"));
            }

            if (mBottomBookmarkFragment != null) {
                mBottomBookmarkFragment.dismiss();
            }

            // Both currentFoliId and the item's folio number must be non-null here, because equals
            // is called on currentFoliId.
            if (com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this)) {
                if (currentFoliId.equals(tableOfResourceVo.getFolioNo())) {
                    playClickedMarkUpByResourceId(torlink);
                } else {
                    navigatePageByFolioId(tableOfResourceVo.getFolioNo(), tableOfResourceVo.getPageID());
                }
            } else {
                // In landscape the resource plays in place when its folio equals either
                // currentFoliId or currentFoliIdPrev. In portrait, and on mobile, only
                // currentFoliId counts. Any other folio is navigated to instead of played.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (currentFoliId.equals(tableOfResourceVo.getFolioNo())) {
                        playClickedMarkUpByResourceId(torlink);
                    } else if (currentFoliIdPrev.equals(tableOfResourceVo.getFolioNo())) {
                        playClickedMarkUpByResourceId(torlink);
                    } else {
                        navigatePageByFolioId(tableOfResourceVo.getFolioNo(), tableOfResourceVo.getPageID());
                    }
                } else {
                    if (currentFoliId.equals(tableOfResourceVo.getFolioNo())) {
                        playClickedMarkUpByResourceId(torlink);
                    } else {
                        navigatePageByFolioId(tableOfResourceVo.getFolioNo(), tableOfResourceVo.getPageID());
                    }
                }
            }

            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
                toc = null;
            }

            playAudioAfterNavigation();

        }
    }

    @Override
    public void onExternalResourceClick(String path, TableOfExternalResourcesVo selectedPushVO) {

        // Web addresses open in the in-app web player using the item's URL. All other types open
        // the given path with an external viewer.
        if (selectedPushVO.getType().equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {
            Intent intentWebLink = new Intent(PlayerActivity.this, LinkWebViewPlayer.class);
            Bundle bundle = new Bundle();
            // These extra keys must match what LinkWebViewPlayer reads. An empty streamType is
            // passed on as-is.
            bundle.putBoolean("isOriantationLocked", false);
            bundle.putString("path", selectedPushVO.getUrl());
            bundle.putString("streamType", "");
            intentWebLink.putExtras(bundle);
            startActivity(intentWebLink);

            if (mBottomBookmarkFragment != null) {
                mBottomBookmarkFragment.dismiss();
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String extension = MimeTypeMap.getFileExtensionFromUrl((Uri.parse(path)).toString());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (extension.equalsIgnoreCase("") || mimeType == null) {
                intent.setDataAndType((Uri.parse(path)), "text/*");
            } else {
                intent.setDataAndType((Uri.parse(path)), mimeType);
            }
            // With no matching activity, startActivityForResult would throw
            // ActivityNotFoundException. Instead a toast is shown and the popup-visible flag is
            // cleared, because nothing was opened.
            if (getPackageManager().queryIntentActivities(intent, 0).size() == 0) {
                DialogUtils.displayToast(this, getResources().getString(R.string.no_application_available),
                        Toast.LENGTH_LONG, Gravity.CENTER);
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(false);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The result comes back to onActivityResult with request code 1003.
                startActivityForResult(intent, 1003);
            }
        }
        // The TOC is dismissed on every branch, but the toc reference is kept here, unlike in the
        // item-click handlers.
        if (toc != null) {
            toc.dismiss();
        }
    }

    // Plays the link after a delay of 1500 ms when the page has audio-sync links, and 500 ms
    // otherwise. The runnable is posted to the calling thread's looper.
    private void playClickedMarkUpByResourceId(LinkVO _torlink) {
        // Waits longer when the page has audio-sync links
        int delay = currASList != null && currASList.size() > 0 ? 1500 : 500;
        // The runnable checks isPentoolBarOpen when it fires, not when it was posted. If the pen
        // tool opened during the delay, nothing plays and torlink is left set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isPentoolBarOpen) {
                    // A new LinkVideoView stands in for the markup view, because a resource
                    // clicked from a list has no on-page view of its own.
                    handleClickByType(_torlink, new LinkVideoView(PlayerActivity.this, false), 0);
                    // torlink is cleared only after a play has actually happened.
                    torlink = null;
                }
            }
        }, delay);
    }

    @Override
    public void OnMarkupClick(final LinkVO _torlink, View mMarkUpView) {
        if (!isPentoolBarOpen) {
            if (_torlink != null) {
                _torlink.getType();
                handleClickByType(_torlink, mMarkUpView, 0);

                // Types not listed below send the event without a "markup_type" key. The labels
                // are sent verbatim, including leading spaces, so editing one changes the reported
                // value. HTML_WRAP and ZOOMIMAGE share the same label.
                Bundle bundle = new Bundle();
                if (_torlink.getType() == LinkVO.LinkType.IMAGE) {
                    bundle.putString("markup_type", "Image");
                } else if (_torlink.getType() == LinkVO.LinkType.SLIDESHOW) {
                    bundle.putString("markup_type", "Image Slide show");
                } else if (_torlink.getType() == LinkVO.LinkType.STANDALONE_INSTRUCTION) {
                    bundle.putString("markup_type", "Instruction markup");
                } else if (_torlink.getType() == LinkVO.LinkType.AUDIO) {
                    bundle.putString("markup_type", "Audio markup");
                } else if (_torlink.getType() == LinkVO.LinkType.WEB_LINK) {
                    bundle.putString("markup_type", "Web Link");
                } else if (_torlink.getType() == LinkVO.LinkType.VIDEO) {
                    bundle.putString("markup_type", "Normal Video");
                } else if (_torlink.getType() == LinkVO.LinkType.YOUTUBESTREAMING) {
                    bundle.putString("markup_type", "You tube video");
                } else if (_torlink.getType() == LinkVO.LinkType.KALTURASTREAMING) {
                    bundle.putString("markup_type", "Kaltura Video");
                } else if (_torlink.getType() == LinkVO.LinkType.PDF) {
                    bundle.putString("markup_type", "Document PDF");
                } else if (_torlink.getType() == LinkVO.LinkType.AUDIO_SYNC) {
                    bundle.putString("markup_type", " Audio Sync");
                } else if (_torlink.getType() == LinkVO.LinkType.KITABOO_WIDGET) {
                    bundle.putString("markup_type", "Kitaboo Widget");
                } else if (_torlink.getType() == LinkVO.LinkType.MULTIPLE_LINK) {
                    bundle.putString("markup_type", "Multilink Markup");
                } else if (_torlink.getType() == LinkVO.LinkType.HTML_WRAP) {
                    bundle.putString("markup_type", "Image Magnification");
                } else if (_torlink.getType() == LinkVO.LinkType.ZOOMIMAGE) {
                    bundle.putString("markup_type", "Image Magnification");
                } else if (_torlink.getType() == LinkVO.LinkType.JUMP_TO_BOOK) {
                    bundle.putString("markup_type", " Goto/Jump to Book");
                } else if (_torlink.getType() == LinkVO.LinkType.QAACTIVITY) {
                    bundle.putString("markup_type", "HTML Activity Quer Parameter");
                } else if (_torlink.getType() == LinkVO.LinkType.FIB) {
                    bundle.putString("markup_type", "FIB");
                } else if (_torlink.getType() == LinkVO.LinkType.DROP_DOWN) {
                    bundle.putString("markup_type", "Drop Down");
                } else if (_torlink.getType() == LinkVO.LinkType.DOC_PPT) {
                    bundle.putString("markup_type", " Document PPT");
                } else if (_torlink.getType() == LinkVO.LinkType.DOC_EXCEL) {
                    bundle.putString("markup_type", "Document Excel");
                } else if (_torlink.getType() == LinkVO.LinkType.INLINE_VIDEO) {
                    bundle.putString("markup_type", "Inline video");
                } else if (_torlink.getType() == LinkVO.LinkType.HTML_ACTIVITY_FLOATABLE) {
                    bundle.putString("markup_type", "HTML Activity Floatable");
                } else if (_torlink.getType() == LinkVO.LinkType.HTML_ACTIVITY) {
                    bundle.putString("markup_type", "HTML Activity");
                } else if (_torlink.getType() == LinkVO.LinkType.GOTO_PAGE) {
                    bundle.putString("markup_type", "Goto page");
                }
                FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("markup_live", bundle);

            } else {
                // A null link falls back to the read-aloud link, and no analytics event is sent.
                handleClickByType(linkVoReadAloud, mMarkUpView, 0);
            }
        }
    }
}
