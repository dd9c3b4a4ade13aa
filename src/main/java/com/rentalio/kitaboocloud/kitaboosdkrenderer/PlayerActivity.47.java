package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.bookreader.views.link.LinkVideoView;
import com.rentalio.bookreader.views.link.ScormActivity;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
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
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reader activity that acts as the callback target for the player, toolbars, dialogs, annotation
 * tools and service responses named in the implements list. Link taps are routed through
 * handleClickByType.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick,
        OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener,
        OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,
        IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,
        ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner,
        AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController,
        ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {
    long CurrentTimeInMillis;
    private String bookExpiryDate;
    private String audioBookType;
    private IPage[] mcurrentPageData;
    private LinkVO mObjVO;
    private LinkVO linkVO;
    // bookIdForJumpToBook holds the id parsed from a jump-to-book link. bookId is the book
    // currently open.
    private long bookId, bookIdForJumpToBook;
    private String isbn;
    private EBookType mReaderType;
    private ArrayList<String> mCFIDArrayList;
    private String mClassId;
    private boolean isJumpToBookInNative;
    private boolean audioIsPause;
    private ServiceHandler mServicehandler;
    private Dialog mProgressDialog;
    private Context mContext;
    private Snackbar snackbar;
    private RelativeLayout mainview;
    private final LinkedList<LinkVO> currASList;
    private HashMap sentenceAudioMap;
    KitabooActionItemView mASYellowCol;
    private KitabooFixedBook.ReadAloudType readAloudType;
    private LinkAudioView mAudioManager;
    private LinkVideoView linkVideoView;
    private PopupWindow mAudioPopup;

    /**
     * Opens the resource behind a tapped link according to its type and,
     * for links that are not secured, records the click for analytics.
     */
    private void handleClickByType(LinkVO linkVO, View view, int resourceType) {
        Log.e("TAG", "handleClickByType: Type: " + linkVO.getType() + " &Url :" + linkVO.getUrl() + " isSecured: " + linkVO.getIsSecured());
        mObjVO = linkVO;

        // Audio-sync auto page scrolling is switched off before any resource opens, whatever the
        // link type.
        SDKManager.getInstance().setAutoScrollPageForAudioSync(false);

        LinkVO.LinkType type = mObjVO.getType();
        // The mode is stored on the link before any branch runs, so the analytics JSON at the end
        // reads "online" or "offline" as it was at tap time.
        mObjVO.setmResourceClickMode(com.rentalio.epubreader.Utility.Utils.isOnline(this) ? "online" : "offline");
        if (snackbar != null)
            snackbar.dismiss();
        // The whole handler is skipped while link audio is playing. A tap during playback neither
        // opens a resource nor records a click.
        if (!(mAudioManager != null && mAudioManager.getMediaPlayer() != null && mAudioManager.getMediaPlayer().isPlaying())) {
            // Secured links handle only AUDIO, VIDEO, WEB_ADDRESSES, IMAGE, DOCUMENTS and
            // HTML_WRAP. Any other type does nothing here, and no analytics event is sent for
            // secured links.
            if (linkVO.getIsSecured())//if link is secured..
            {
                if (type.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO.toString())) {
                    if (linkVO.getUrl() != null && !linkVO.getUrl().isEmpty()) {
                        // The suffix check is case-sensitive, so ".MP3" gets the invalid URL
                        // snackbar.
                        if (linkVO.getUrl().endsWith(".mp3")) {
                            if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                                // With isOpenExternalURl set, a secure URL is requested from the
                                // service and the progress dialog stays up until it answers.
                                // Otherwise the audio plays straight from the link URL.
                                if (getResources().getBoolean(R.bool.isOpenExternalURl)) {
                                    mProgressDialog.show();
                                    mServicehandler.sendSecureUrlForExternallink(linkVO, PlayerActivity.this);
                                } else processAudio(linkVO, linkVO.getUrl());
                                // The field is updated only after an online attempt. When offline
                                // or given an invalid URL, it keeps the previous link.
                                this.linkVO = linkVO;
                            } else
                                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        } else
                            customSnackBar(mainview, "Invalid Url", getResources().getString(R.string.dismiss_snackbar));
                    }
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString())) {
                    if (linkVO.getUrl() != null && !linkVO.getUrl().isEmpty()) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            if (getResources().getBoolean(R.bool.isOpenExternalURl)) {
                                mProgressDialog.show();
                                mServicehandler.sendSecureUrlForExternallink(linkVO, PlayerActivity.this);
                            } else {
                                if (linkVO.isInline()) {
                                    try {
                                        ((InlineVideoPlayer) linkVO.getLinkView()).playInlineVideo(linkVO.getUrl(), 0, true);
                                    } catch (IOException e) {
                                        // A failure to start the inline player is only logged, and
                                        // the user sees nothing.
                                        e.printStackTrace();
                                    }
                                } else initDefaultVideoPlayer(linkVO, linkVO.getUrl());
                            }
                            this.linkVO = linkVO;
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    }
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {
                    if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                        openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
                    } else {
                        customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                    }
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.IMAGE.toString())) {
                    if (linkVO.getUrl() != null && !linkVO.getUrl().isEmpty()) {
                        // Only external images need the network. Packaged images are processed
                        // locally without a connectivity check.
                        if (linkVO.isExternal()) {
                            if (com.rentalio.epubreader.Utility.Utils.isOnline(this))
                                openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
                            else
                                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        } else processImage(linkVO, view);
                    }
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.DOCUMENTS.toString())) {
                    // Documents are not opened while another popup is shown, so a second tap is
                    // ignored.
                    if (!SDKManager.getInstance().isAnyPopVisible()) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            if (getResources().getBoolean(R.bool.isOpenExternalURl)) {
                                mProgressDialog.show();
                                mServicehandler.sendSecureUrlForExternallink(linkVO, PlayerActivity.this);
                            } else {
                                String url = "https://docs.google.com/gview?embedded=true&url=" + linkVO.getUrl().replace("http://", "https://");
                                openLocalHTMLFile(url, linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
                            }
                            this.linkVO = linkVO;
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    }
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.HTML_WRAP.toString())) {
                    if (!SDKManager.getInstance().isAnyPopVisible()) {//do not open again while a popup is already shown
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            // The is_Oup_client flag opens the HTML directly and never asks for a
                            // secure URL, even when isOpenExternalURl is set.
                            if (getResources().getBoolean(R.bool.is_Oup_client)) {
                                openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
                                this.linkVO = linkVO;
                            } else {
                                if (getResources().getBoolean(R.bool.isOpenExternalURl)) {
                                    mProgressDialog.show();
                                    mServicehandler.sendSecureUrlForExternallink(linkVO, PlayerActivity.this);
                                } else {
                                    openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
                                }
                                this.linkVO = linkVO;
                            }
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    }
                }
            } else {//if link is not secured
                // Every non-secured link except a standalone instruction closes the open popup
                // first, so instructions can layer over it.
                if (!type.toString().equalsIgnoreCase(LinkVO.LinkType.STANDALONE_INSTRUCTION.toString())) {
                    SDKManager.getInstance().getGetLocalBookData().closePopUp();

                }

                // Any inline video helper player is closed so it does not keep playing alongside
                // the new resource.
                if (InlineVideoHelper.getVideoInstance(this).getPlayerRef() != null && InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper() != null)
                    InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper().close();
                if (type.toString().equalsIgnoreCase(LinkVO.LinkType.COMMENTS.toString())) {
                    // COMMENTS only marks a popup as visible. Nothing is opened here.
                    if (!SDKManager.getInstance().isAnyPopVisible())
                        SDKManager.getInstance().setAnyPopVisible(true);

                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO.toString()) || type.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO_SYNC.toString())) {
                    if (linkVO.getUrl() != null && !linkVO.getUrl().isEmpty()) {
                        if (linkVO.isExternal()) {
                            if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                                openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
                            } else {
                                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                            }
                        } else if (mAudioPopup == null || !mAudioPopup.isShowing()) {
                            // The read-aloud bar is used when the client flag is set, when the
                            // tooltip contains "Read Aloud", when the link is an audio-sync
                            // object, or when the book type is "Auto Read Aloud".
                            if (getResources().getBoolean(R.bool.is_Oup_client) || linkVO.getTooltip().contains("Read Aloud") || isAudioSyncObj(linkVO) || audioBookType.equalsIgnoreCase("Auto Read Aloud")) {
                                audioIsPause = false;
                                replaceActionBarwithReadAloudBar(true);
                                if (isAudioSyncObj(linkVO)) {
                                    playSentenceLevelAudioSync(linkVO);
                                    // READTOME and LETMEREAD are left as they are, and any other
                                    // non-null mode becomes AUTOPLAY. A null mode stays null.
                                    if (readAloudType != null && !readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME) && !readAloudType.equals(KitabooFixedBook.ReadAloudType.LETMEREAD)) {
                                        readAloudType = KitabooFixedBook.ReadAloudType.AUTOPLAY;
                                    }
                                } else {
                                    if (mASYellowCol != null) {
                                        mASYellowCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
                                        mASYellowCol.setTextSize(25);
                                    }

                                    // The stored menu colour is reapplied when present. Otherwise
                                    // only defaults from resources are stored, and they are not
                                    // applied to the picker now.
                                    if (!(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentASMenucolor().isEmpty())) {
                                        setColorPickerItemColor(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentASMenucolor());
                                        setaudioSyncColor(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentASMenucolor());

                                    } else {
                                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_yellow_col));
                                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentASMenucolor(getResources().getString(R.string.as_menu_orange_col));
                                    }
                                }

                                // The folio display number is turned into a page id. The
                                // audio-sync index is zero-based, so page id 5 becomes index 4.
                                int actualPageId = getCurrPageIDByDisplayNum(linkVO.getFolioID());
                                SDKManager.getInstance().setPageIndexforAudioSync((actualPageId - 1));
                                showBottomBar();
                            } else {
                                // Sentence-level playback starts only when the first queued link
                                // has a positive id and both it and the tapped link have entries
                                // in sentenceAudioMap. The (int) casts matter because an Integer
                                // key never equals a Long.
                                if (currASList != null && currASList.size() > 0 && currASList.get(0).getLinkID() > 0) {
                                    if (sentenceAudioMap != null && sentenceAudioMap.size() > 0 && sentenceAudioMap.get((int) currASList.get(0).getLinkID()) != null && sentenceAudioMap.get((int) linkVO.getLinkID()) != null) {
                                        SDKManager.getInstance().setAudioSyncPlaying(true);
                                        playAudiosyncTOC(linkVO);
                                    } else SDKManager.getInstance().setReadAloudPlaying(false);
                                } else SDKManager.getInstance().setReadAloudPlaying(false);
                            }
                            // processAudio runs on both the read-aloud path and the plain audio
                            // path.
                            processAudio(linkVO, view);
                        }
                    } else {
                        DialogUtils.showOKAlert(view, 0, this, getResources().getString(R.string.alert_error), getResources().getString(R.string.alert_tor_no_resources_found), this);
                    }
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString())) {
                    // An inline video without its own view borrows the InlineVideoPlayer of a link
                    // with the same folio id on the first current page. Every matching player is
                    // started.
                    if (linkVO.isInline()) {
                        if (linkVO.getLinkView() == null) {
                            // mcurrentPageData[0] must be a PDFPage, or the cast throws
                            // ClassCastException.
                            if (((PDFPage) mcurrentPageData[0]).getLinkCollection() != null) {
                                for (int i = 0; i < ((PDFPage) mcurrentPageData[0]).getLinkCollection().size(); i++) {
                                    if (((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView() != null && ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView().getClass().equals(InlineVideoPlayer.class)) {
                                        if (linkVO.getFolioID().equalsIgnoreCase(((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getFolioID())) {
                                            linkVO = (LinkVO) ((InlineVideoPlayer) ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView()).getData();
                                            ((InlineVideoPlayer) ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView()).setLinkData(linkVO);
                                            ((InlineVideoPlayer) ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView()).playdefaultVideo(linkVO, bookId, isbn, 0, true);
                                        }
                                    }
                                }
                            }
                        }else{
                            ((InlineVideoPlayer)linkVO.getLinkView()).setLinkData(linkVO);
                            ((InlineVideoPlayer)linkVO.getLinkView()).playdefaultVideo(linkVO, bookId, isbn, 0, true);
                        }
                    } else {
                        if (linkVO.getUrl() != null && !linkVO.getUrl().isEmpty()) {
                            // URLs starting with "http", which includes https, need the network.
                            // Anything else is treated as a packaged file and played offline.
                            if (com.rentalio.epubreader.Utility.Utils.isOnline(this) && linkVO.getUrl().startsWith("http"))
                                initDefaultVideoPlayer(linkVO, linkVO.getUrl());
                            else if (!linkVO.getUrl().startsWith("http"))
                                initDefaultVideoPlayer(linkVO);
                            else
                                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        } else {
                            DialogUtils.showOKAlert(view, 0, this, getResources().getString(R.string.alert_error), getResources().getString(R.string.alert_tor_no_resources_found), this);
                        }
                    }
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {
                    if (!SDKManager.getInstance().isAnyPopVisible()) {//do not open again while a popup is already shown
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    }
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.IMAGE.toString())) {
                    if (linkVO.getUrl() != null && !linkVO.getUrl().isEmpty()) {
                        if (linkVO.isExternal()) {
                            if (com.rentalio.epubreader.Utility.Utils.isOnline(this))
                                openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
                            else
                                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));

                        } else if (!linkVO.isGrouped())
                            processImage(linkVO, view);
                    } else {
                        DialogUtils.showOKAlert(view, 0, this, getResources().getString(R.string.alert_error), getResources().getString(R.string.alert_tor_no_resources_found), this);
                    }

                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.TOC.toString())) {
                    // TOC links navigate within the book using the folio id held in the URL plus
                    // the page id.
                    navigatePageByFolioId(linkVO.getUrl(), linkVO.getPageID());

                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.DOCUMENTS.toString())) {
                    if (linkVO.isExternal()) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            String url = "https://docs.google.com/gview?embedded=true&url=" + linkVO.getUrl().replace("http://", "https://");
                            openLocalHTMLFile(url, linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    } else {
                        openDocument("file://" + getBookFolderPathCompat("" + bookId, isbn) + File.separator + linkVO.getUrl());
                    }

                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.ACTIVITY_INJECTION.toString())) {
                    linkVO.IsSubmitted();

                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.SLIDESHOW.toString())) {
                    processSlideShow(linkVO);
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.YOUTUBESTREAMING.toString())) {
                    if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                        Intent intent;
                        if (!SDKManager.getInstance().isAnyPopVisible()) {
                            // The lookbehind takes the id after "watch?v=", "/videos/" or
                            // "embed/", stopping at '#', '&' or '?'.
                            String youTubePattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
                            Pattern compiledPattern = Pattern.compile(youTubePattern);
                            // The link URL is expected to hold a bare video id, which is why it is
                            // prefixed with a watch URL before matching.
                            Matcher matcher = compiledPattern.matcher("https://www.youtube.com/watch?v=" + linkVO.getUrl());
                            if (matcher.find()) {
                                String API_KEY = new String(Base64.decode(("QUl9ZWT8PIV3V5zjQ1jCBR93KWS5EGvQFXB2S1yTPE8kPXu5bTkL"), Base64.DEFAULT), StandardCharsets.UTF_8);
                                intent = YouTubeStandalonePlayer.createVideoIntent(this, API_KEY, linkVO.getUrl(), 0, true, true);
                                if (intent != null) {
                                    // Request code 3 marks the result as coming from the
                                    // standalone YouTube player.
                                    startActivityForResult(intent, 3);
                                }
                            }
                        }
                    } else {
                        customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                    }
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.KALTURASTREAMING.toString())) {
                    // Inline and non-inline Kaltura links take the same path. Both need the
                    // network and call processVideo.
                    this.linkVO = linkVO;
                    if (linkVO.isInline()) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            processVideo(linkVO);
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    } else {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            processVideo(linkVO);
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    }
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.SURVEY.toString())) {
                    if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                        processWebAddress(linkVO);
                    } else {
                        customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                    }
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.MULTIPLE_LINK.toString())) {
                    createMultiLinkPopUP(linkVO, view);
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.JUMP_TO_BOOK.toString())) {
                    if (isJumpToBookInNative) {
                        String CBMId = "";
                        String[] cbmIdArr;
                        if (linkVO.getUrl() != null) {
                            CBMId = linkVO.getUrl();
                        }
                        // The text before the first "bookID=" is taken as the CBM id. For example,
                        // "abcbookID=42" gives "abc". A URL without "bookID=" is used whole, a
                        // null URL becomes "", and a URL of exactly "bookID=" splits to an empty
                        // array, so nothing happens.
                        cbmIdArr = CBMId.split("bookID=");
                        if (cbmIdArr.length > 0) {
                            bookIdForJumpToBook = getBookIdFromCBMId(cbmIdArr[0]);
                            checkIfBookIsDownloadedToJumpOrShowError(bookIdForJumpToBook);
                        }
                    } else {
                        jumpToBook(linkVO);
                    }
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.STANDALONE_INSTRUCTION.toString())) {
                    openInstruction(linkVO, view);
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString())) {
                    this.linkVO = linkVO;
                    if (linkVO.isInline()) {
                        if (linkVO.getLinkView() != null) {
                            if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                                ((InlineVideoPlayer) linkVO.getLinkView()).setLinkData(linkVO);
                                processVideo(linkVO);
                            } else {
                                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                            }
                        } else {
                            if (linkVO.getLinkView() == null) {
                                if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                                    if (((PDFPage) mcurrentPageData[0]).getLinkCollection() != null) {
                                        for (int i = 0; i < ((PDFPage) mcurrentPageData[0]).getLinkCollection().size(); i++) {
                                            if (((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView() != null && ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView().getClass().equals(InlineVideoPlayer.class)) {
                                                if (linkVO.getFolioID().equalsIgnoreCase(((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getFolioID())) {
                                                    linkVO = (LinkVO) ((InlineVideoPlayer) ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView()).getData();
                                                    // The clicked link kept in the field gets the
                                                    // borrowed player attached. The local linkVO is
                                                    // replaced by that player's own data before
                                                    // playback.
                                                    this.linkVO.setLinkView(null, null, (InlineVideoPlayer) linkVO.getLinkView(), null, null, null, linkVideoView);
                                                    ((InlineVideoPlayer)linkVO.getLinkView()).setLinkData(linkVO);
                                                    processVideo(linkVO);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                                }
                            }
                        }
                    } else {
                        if (linkVO.getUrl() != null && !linkVO.getUrl().isEmpty()) {
                            // The popup flag is set before the connectivity check, so it is
                            // already set when the offline snackbar shows.
                            SDKManager.getInstance().setAnyPopVisible(true);
                            if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                                processVideo(linkVO);
                            } else {
                                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                            }
                        } else {
                            DialogUtils.showOKAlert(view, 0, this, getResources().getString(R.string.alert_error), getResources().getString(R.string.alert_tor_no_resources_found), this);
                        }
                    }


                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.HTML_WRAP.toString()) || type.toString().equalsIgnoreCase(LinkVO.LinkType.KITABOO_WIDGET.toString())) {

                    // The path comes from GlobalDataManager's book data, not from the bookId and
                    // isbn fields used elsewhere in this method.
                    String manifestPath = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat("" + com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getBookID(), com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getBookISBN()) + File.separator + linkVO.getUrl();
                    File Manifest = new File(manifestPath);
                    String manifest_Up_1 = Manifest.getParent();
                    File destinationFolder = new File(manifest_Up_1);
                    // An imsmanifest.xml beside the link target selects the SCORM path. For a URL
                    // "pkg/index.html", the file checked is "<book folder>/pkg/imsmanifest.xml".
                    File indexFolder = new File(manifest_Up_1 + "/imsmanifest.xml");
                    if (indexFolder.getAbsoluteFile().exists()) {

                        // The link and popup flags are set as soon as the manifest exists, before
                        // parsing, and they stay set whether or not ScormActivity starts.
                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true);
                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true);
                        DocumentBuilderFactory.newInstance();

                        File indexFile = null;
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        // keep the manifest parser from resolving external entities
                        try {
                            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        }
                        DocumentBuilder db = null;
                        Document doc = null;
                        if (indexFolder.getAbsoluteFile().exists()) {
                            try {
                                db = dbf.newDocumentBuilder();

                            } catch (ParserConfigurationException e) {
                                e.printStackTrace();
                            }
                            try {
                                doc = db.parse(indexFolder);

                            } catch (SAXException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            XPath xPath = XPathFactory.newInstance().newXPath();
                            XPathExpression expr = null;
                            try {
                                // Selects every resource element under manifest/resources that has
                                // an href attribute.
                                expr = xPath.compile("//manifest/resources/resource[@href]");
                            } catch (XPathExpressionException e) {
                                e.printStackTrace();
                            }
                            NodeList nodeList = null;
                            try {
                                nodeList = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
                            } catch (XPathExpressionException e) {
                                e.printStackTrace();
                            }
                            // the last resource with an href is used as the index file
                            for (int i = 0; i < nodeList.getLength(); i++) {
                                Node nNode = nodeList.item(i);
                                // The href is used exactly as written and is not joined to
                                // destinationFolder.
                                indexFile = new File(nNode.getAttributes().getNamedItem("href").getNodeValue());
                            }
                            if (!indexFolder.getPath().contains("kitabooscormplayer.html")) {
                                // Player assets are copied into the package folder before
                                // ScormActivity is launched.
                                copyAssets(destinationFolder);
                                Intent intent = new Intent(mContext, ScormActivity.class);
                                intent.putExtra("destinationFolder", destinationFolder);
                                // If no href was found, or its File does not exist, the link's own
                                // target file is passed as the index.
                                if (indexFile != null && indexFile.exists())
                                    intent.putExtra("indexFile", indexFile);
                                else
                                    intent.putExtra("indexFile", Manifest);

                                intent.putExtra("scormID", linkVO.getLinkID());
                                intent.putExtra("isSynced", linkVO.getSyncStatus());
                                // The signed-in user's token is passed so ScormActivity can work
                                // without looking it up again.
                                intent.putExtra("usetToken", UserController.getInstance(mContext).getUserVO().getToken());
                                intent.putExtra("bookID", com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getBookID());
                                intent.putExtra("classID", mClassId);
                                intent.putExtra("expiryDate", bookExpiryDate);
                                intent.putExtra("currentTimeInMillis", CurrentTimeInMillis);


                                // ScormActivity is started without a request code, so no result
                                // comes back here.
                                startActivity(intent);
                            }
                        }
                    } else {
                        if (linkVO.isExternal()) {
                            if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                                openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
                                this.linkVO = linkVO;
                            } else {
                                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                            }
                        } else {
                            String bookName = linkVO.getUrl();
                            // A query string is dropped before building the file path. For
                            // example, "a/b.html?x=1" becomes "a/b.html".
                            if (linkVO.getUrl().contains("?")) {
                                bookName = linkVO.getUrl().substring(0, linkVO.getUrl().indexOf("?"));
                            }

                            String ecryptedFilePath = getBookFolderPathCompat("" + bookId, isbn) + File.separator + bookName;
                            String decryptedFilePath = getBookFolderPathCompat("" + bookId, isbn) + File.separator + bookName;
                            // If the target file is missing, nothing opens and no message is
                            // shown.
                            if (new File(decryptedFilePath).exists()) {
                                // An encryption.xml in the same folder as the target decides
                                // whether the file is decrypted before it is opened.
                                File file = new File(new File(decryptedFilePath).getParent() + "/encryption.xml");
                                if (file.exists()) {
                                    File fileToDecrypt = decryptFilePath(ecryptedFilePath);
                                    try {
                                        openLocalHTMLFile("file://" + fileToDecrypt.getAbsolutePath(), linkVO.getX(), linkVO.getY(), linkVO.isOpenByDefault(), linkVO);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    openLocalHTMLFile("file://" + getBookFolderPathCompat("" + bookId, isbn) + File.separator + bookName,
                                            linkVO.getX(), linkVO.getY(), linkVO.isOpenByDefault(), linkVO);
                                }
                            }
                        }
                    }
                }
                // The click is recorded for every non-secured link, including taps that only
                // showed a snackbar or an error alert. A JSONException is only logged, and the
                // event is still sent with whatever fields were set.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("title", linkVO.getTooltip());
                    obj.put("type", linkVO.getmResourceClickMode());
                    obj.put("category", linkVO.getType().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For reflowable EPUBs the last CFI in the list serves as the location. Other
                // books, or an empty CFI list, fall back to the link's folio id.
                if (mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                    AnalyticsManager.getInstance(this).TrackEvent(EventName.RESOURCE_CLICKED.toString(), "" + linkVO.getLinkID(), mCFIDArrayList.get(mCFIDArrayList.size() - 1), obj.toString());
                } else {
                    AnalyticsManager.getInstance(this).TrackEvent(EventName.RESOURCE_CLICKED.toString(), "" + linkVO.getLinkID(), linkVO.getFolioID(), obj.toString());
                }
            }
        }
    }

}
