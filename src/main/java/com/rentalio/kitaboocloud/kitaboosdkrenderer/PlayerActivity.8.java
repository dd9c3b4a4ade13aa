package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.GlossaryView;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkVideoView;
import com.rentalio.bookreader.views.link.youtube.YoutubeCustomView;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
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
import java.util.ArrayList;

/**
 * The reader activity implements each of these listener interfaces itself, so the activity can be
 * registered as the callback wherever one of them is needed.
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
    // Each inline VIDEO, VIMEO_VIDEO, KALTURASTREAMING or YouTube link on the non-OUP path
    // replaces this field. The OUP path reads it without creating one.
    private InlineVideoPlayer inlineVideoPlayer;
    private YoutubeCustomView youtubeCustomView;
    private IPage pageVo;
    // linkVideoView is replaced only for non-inline VIDEO links, and linkView for every other
    // link. After initLinkView they hold the instances made for the last such links.
    private LinkVideoView linkVideoView, linkView;
    private LinkEditFIBView mLinkEditFIBView;
    private LinkDropDownViewer mLinkDropDownViewer;
    // This is compared case-insensitively with "INSTRUCTOR" and "LEARNER" in initLinkView, where
    // it is read without a null check.
    private String accountType;
    private Typeface mTORResourcesTypeface;
    // typeface draws the link-type icons when the OUP flag is off, and is also used in the
    // teacher-exclusive and hidden-link passes. mTORResourcesTypeface draws the OUP markup-type
    // icons.
    private Typeface typeface;

    // Sorts each link of the page by its type and markup type, hands it the matching
    // views, icon and text, and stores the links for the page's folio.
    private void initLinkView(ArrayList<LinkVO> alLink) {
        // This runs before the loop, which reads typeface and mTORResourcesTypeface.
        getReaderTyface();
        // A null list is skipped entirely, including the store at the end.
        if (alLink != null) {
            int visibility = View.VISIBLE;
            for (int j = 0; j < alLink.size(); j++) {
                LinkVO vo = alLink.get(j);
                if (alLink.toString().equalsIgnoreCase(LinkVO.LinkType.YOUTUBESTREAMING.toString())) {
                    if (vo.isInline()) {
                        youtubeCustomView = new YoutubeCustomView(this, false, vo.getLinkID());
                    }
                }  else {
                    // A non-inline VIDEO link gets a new LinkVideoView and its markup here,
                    // because the non-OUP VIDEO branch below handles only inline links. Every
                    // other link gets a new linkView instead. linkVideoView keeps the last
                    // instance made here, and later links receive it in the final slot.
                    if (vo.getType().toString().toLowerCase().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString().toLowerCase()) && !vo.isInline()) {
                        linkVideoView = new LinkVideoView(this, false);
                        // The setLinkView slots, in the order this method uses them, are: link
                        // view, YouTube view, inline player, drop-down viewer, LinkEditFIBView,
                        // glossary view, video view. Each link fills only the slots its type uses;
                        // the rest get null.
                        vo.setLinkView(null, null, null, null, null, null, linkVideoView);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                                PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    } else {
                        linkView = new LinkVideoView(this, false);
                        // When the OUP flag is on, the link view draws text with
                        // mTORResourcesTypeface.
                        if (getResources().getBoolean(R.bool.is_Oup_client)) {
                            linkView.setTypeface(mTORResourcesTypeface);
                        }
                    }
                }

                // type must be non-null, since its toString is called on every path. markuptype
                // may be null; it is checked only in the OUP branch.
                LinkVO.LinkMarkupType markuptype = vo.getLinkMarkupType();
                LinkVO.LinkType type = vo.getType();
                String linkTooltip = vo.getTooltip();
                // Visibility is worked out again for each link and applies to every markup call
                // after this point in the iteration. A URL containing "flexibleicon.png" is
                // checked first. After that, the flexible flag, an alpha of "0", or a tooltip
                // containing "Hiden" or "hiden" hide the link. Alpha is compared as text, so "0"
                // hides the link but "0.0" does not, and a tooltip of "Hidden" does not match.
                // getAlpha and getTooltip must be non-null whenever the URL test fails.
                if (vo.getIconUrl() != null && vo.getIconUrl().contains("flexibleicon.png")) {

                    visibility = View.INVISIBLE;

                } else if (vo.isFlexible() || vo.getAlpha().equalsIgnoreCase("0") || vo.getTooltip().contains("Hiden") || vo.getTooltip().contains("hiden")) {

                    visibility = View.INVISIBLE;

                } else {
                    visibility = View.VISIBLE;
                }
                // Size and font size come from resources and are set before the markup calls that
                // follow, so each of those calls sees them.
                vo.setMarkupsize(getResources().getInteger(R.integer.link_ic_size));
                vo.setFontSize(getResources().getInteger(R.integer.link_ic_font_size));
                // This check runs whatever the OUP flag is, before the markup-type and link-type
                // branches.
                if (type.toString().equalsIgnoreCase("comments")) {
                    vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_COMMENT_TEXT,
                            PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC, 0, visibility);
                }

                // A "comments" link whose tooltip is exactly "heirarchy" (case-sensitive) is
                // customized a second time, with no typeface, drawable or text, after the comment
                // icon above. linkTooltip must be non-null for comment links.
                if (type.toString().equalsIgnoreCase("comments") && linkTooltip.equals("heirarchy")) {

                    vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                    customizeLinkMarkups(vo, null, null, "", 0, 0, visibility);
                }

                // When the OUP flag is on, icons are chosen by markup type and drawn with
                // mTORResourcesTypeface. The link-type chain below, which uses typeface, applies
                // only when the flag is off. A link with a null markup type gets no icon from this
                // branch.
                if (getResources().getBoolean(R.bool.is_Oup_client)) {
                    if (markuptype != null) {
                        // accountType must be non-null here and is matched case-insensitively.
                        // Only "INSTRUCTOR" reaches the teacher resource types in the first chain.
                        // Every other value, "LEARNER" included, gets just the shared list.
                        if (accountType.equalsIgnoreCase("INSTRUCTOR")){
                            if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.TEST_GENERATOR.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_TEST_GENERATOR,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.TEST_PAPER.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.RESOURCE_TEST_PAPER,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ANSWER_KEYS.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.RESOURCE_ANSWER_KEYS,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.COMPREHENSIVE_LESSON_PLAN.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.RESOURCE_COMPREHENSIVE_LESSON_PLAN,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            }else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.SUMMARY_LESSON_PLAN.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.RESOURCE_SUMMARY_LESSON_PLAN,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.LESSON_PLAN.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.RESOURCE_LESSON_PLAN,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.WORKSHEET.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.RESOURCE_WORKSHEET,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.APPENDICES.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.RESOURCE_APPENDICES,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            }

                            // This chain is a separate if rather than part of the chain above, so
                            // instructor links are tested against both. A markup type equals only
                            // one constant, so at most one of the two chains customizes the link.
                            if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.EMBEDDED_INTERACTIVITY.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_EMBEDDED_INTERACTIVITY,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.INTERACTIVITY.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_INTERACTIVITY,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ANIMATION.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_ANIMATION,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.VIDEO.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_VIDEO,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.AUDIO.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_AUDIO_OUP,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.POEM_AUDIO.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_POEM_AUDIO,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.PROSE_AUDIO.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_PROSE_AUDIO,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.SLIDE_SHOW.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_SLIDE_SHOW,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.WEB_LINK.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_WEB_LINK,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.GLOSSARY.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_GLOSSARY,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.PRONUNCIATION.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_PRONUNCIATION,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.LEARNING_NUGGETS.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_LEARNING_NUGGETS,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.GAME.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_GAME,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.GEOME_TOOL.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_GEOME_TOOL,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ABACUS.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_ABACUS,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.GEOMETRY_BOX.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_GEOMETRY_BOX,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.PDF.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_PDF,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.TOOL.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_TOOL,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ADDITIONAL_RESOURCES.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_ADDITIONAL_RESOURCES,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            }else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ADDITIONAL_RHYMES.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_ADDITIONAL_RHYMES,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.STUDENT_ANSWER_KEYS.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_STUDENT_ANSWER_KEYS,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            }else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.EXERCISE.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_EXERCISE,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            }else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.STUDENT_WORK_SHEET.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_STUDENT_WORK_SHEET,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            }

                        }else{
                            /******************************************OS-LEARNER MARKUP STARTS*************************************************************/

                            if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.EMBEDDED_INTERACTIVITY.toString())) {
                                // Learners get the same shared markup types and icons as the
                                // instructor's second chain, without the teacher-only types.
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_EMBEDDED_INTERACTIVITY,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.INTERACTIVITY.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_INTERACTIVITY,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ANIMATION.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_ANIMATION,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.VIDEO.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_VIDEO,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.AUDIO.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_AUDIO_OUP,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.POEM_AUDIO.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_POEM_AUDIO,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.PROSE_AUDIO.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_PROSE_AUDIO,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.SLIDE_SHOW.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_SLIDE_SHOW,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.WEB_LINK.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_WEB_LINK,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.GLOSSARY.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_GLOSSARY,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.PRONUNCIATION.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_PRONUNCIATION,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.LEARNING_NUGGETS.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_LEARNING_NUGGETS,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.GAME.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_GAME,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.GEOME_TOOL.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_GEOME_TOOL,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ABACUS.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_ABACUS,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.GEOMETRY_BOX.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_GEOMETRY_BOX,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.PDF.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_PDF,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.TOOL.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_TOOL,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ADDITIONAL_RESOURCES.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_ADDITIONAL_RESOURCES,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            }else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.ADDITIONAL_RHYMES.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_ADDITIONAL_RHYMES,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.STUDENT_ANSWER_KEYS.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_STUDENT_ANSWER_KEYS,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            }else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.EXERCISE.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_EXERCISE,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            }else if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.STUDENT_WORK_SHEET.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_STUDENT_WORK_SHEET,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            }
                            /******************************************OS-LEARNER MARKUP ENDS****************************************************************/

                        }

                        // A markup type of NONE falls back to choosing by link type, as the
                        // non-OUP path does, but draws with mTORResourcesTypeface. INTERNAL links
                        // get nothing. ACTIVITY_INJECTION and GLOSSARY links only get a view, with
                        // no markup.
                        if (markuptype.toString().equalsIgnoreCase(LinkVO.LinkMarkupType.NONE.toString())) {
                            if (type.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO.toString())) {
                                // If show_markup_read_allowed is false and the book's audio type
                                // is exactly "Auto Read Aloud", the link keeps linkView but gets a
                                // null typeface, drawable and text. The local book data and its
                                // audio type must be non-null for this check.
                                if(!getResources().getBoolean(R.bool.show_markup_read_allowed) && SDKManager.getInstance().getGetLocalBookData().getAudioBookType().equals("Auto Read Aloud")){
                                    vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                    customizeLinkMarkups(vo, null, null, null, 0, 0, visibility);
                                }else{
                                    vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                    customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_AUDIO,
                                            PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                                }

                            }else if(type.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO_SYNC.toString())){
                                // This applies the same read-aloud rule as the AUDIO links above.
                                if(!getResources().getBoolean(R.bool.show_markup_read_allowed) && SDKManager.getInstance().getGetLocalBookData().getAudioBookType().equals("Auto Read Aloud")){
                                    vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                    customizeLinkMarkups(vo, null, null, null, 0, 0, visibility);
                                }else{
                                    vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                    customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                                            PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                                }

                            }else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString())) {
                                // This branch never creates an inline player. It passes whatever
                                // InlineVideoPlayer the field already holds.
                                if (vo.isInline()) {
                                    vo.setLinkView(null, null, inlineVideoPlayer, null, null, null, linkVideoView);
                                    customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                                            PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                                } else {
                                    vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                    customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                                            PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                                }
                            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString())) {
                                if (vo.isInline()) {
                                    vo.setLinkView(null, null, inlineVideoPlayer, null, null, null, linkVideoView);
                                    customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                                            PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                                } else {
                                    vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                    customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                                            PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                                }
                            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.KALTURASTREAMING.toString())) {
                                if (vo.isInline()) {
                                    vo.setLinkView(null, null, inlineVideoPlayer, null, null, null, linkVideoView);
                                    customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                                            PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                                } else {
                                    vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                    customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                                            PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                                }
                            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.RESOURCE_WEB_LINK,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.HTML_WRAP.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_ACTIVITY_TEXT,
                                        PlayerUIConstants.OS_LINK_IC_ACTIVITY_UNSELECTED_FC, 0, visibility);
                            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.KITABOO_WIDGET.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_KITABOO_ACTIVITY_TEXT,
                                        PlayerUIConstants.OS_LINK_IC_KITABOO_ACTIVITY_UNSELECTED_FC, 0, visibility);
                            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.DOCUMENTS.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_IMAGE_TEXT,
                                        PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, visibility);
                            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.INTERNAL.toString())) {
                                // Internal links get no markup here.
                            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.IMAGE.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                // Zoomable images get the zoom text instead of the image text.
                                // Both use the activity unselected colour.
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), vo.isZoomImage() ? PlayerUIConstants.OS_LINK_IC_ZOOMIMAGE_TEXT : PlayerUIConstants.OS_LINK_IC_IMAGE_TEXT,
                                        PlayerUIConstants.OS_LINK_IC_ACTIVITY_UNSELECTED_FC, 0, visibility);
                            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.TOC.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_TOCGOTO_TEXT,
                                        PlayerUIConstants.OS_LINK_IC_TOCGOTO_UNSELECTED_FC, 0, visibility);
                            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.SLIDESHOW.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_SLIDESHOW_TEXT,
                                        PlayerUIConstants.OS_LINK_IC_SLIDESHOW_UNSELECTED_FC, 0, visibility);
                            }
                            else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.YOUTUBESTREAMING.toString())) {
                                // The inline and non-inline cases set the same view and markup.
                                // The YouTube view comes from the field, and this branch does not
                                // create it.
                                if (vo.isInline()) {
                                    vo.setLinkView(null, youtubeCustomView, null, null, null, null, linkVideoView);
                                    customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.new_linkicon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                                            PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                                }else{
                                    vo.setLinkView(null, youtubeCustomView, null, null, null, null, linkVideoView);
                                    customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.new_linkicon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                                            PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                                }

                            }
                            else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.SURVEY.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.BD_RESOURCES_SURVEY_IC_TEXT,
                                        PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                            }
                            else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.MULTIPLE_LINK.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_MULTILINK_TEXT,
                                        PlayerUIConstants.OS_LINK_IC_MULTILINK_UNSELECTED_FC, 0, visibility);
                            }
                            else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.JUMP_TO_BOOK.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_JUMP_TO_BOOK_TEXT,
                                        PlayerUIConstants.OS_LINK_IC_JUMP_TO_BOOK_UNSELECTED_FC, 0, visibility);
                            }
                            else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.STANDALONE_INSTRUCTION.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_Standalone_Instruction_TEXT,
                                        PlayerUIConstants.OS_LINK_IC_Standalone_Instruction_UNSELECTED_FC, 0, visibility);
                            }else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.EXTERNAL_WEB_LINK.toString())) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, mTORResourcesTypeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_WEBLINK_TEXT,
                                        PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.ACTIVITY_INJECTION.toString())) {
                                // The activity injection type must be non-null. "dropdown", in any
                                // case, selects the drop-down viewer; any other value selects the
                                // LinkEditFIBView. Both are fields that this loop never reassigns,
                                // so every such link in one call shares the same instance. No
                                // markup is customized for them.
                                if (vo.getActivityInjectionType().equalsIgnoreCase("dropdown")) {
                                    vo.setLinkView(null, null, null, mLinkDropDownViewer, null, null, linkVideoView);
                                } else {
                                    vo.setLinkView(null, null, null, null, mLinkEditFIBView, null, linkVideoView);
                                }

                            }else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.GLOSSARY.toString())) {
                                // Each glossary link gets its own GlossaryView, and no markup is
                                // customized.
                                vo.setLinkView(null, null, null, null, null, new GlossaryView(this), linkVideoView);
                            }

                        }
                    }
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO.toString())) {
                    // If the read-aloud rule does not apply, the audio icon is drawn with typeface
                    // on markup_icon_bg.
                    if(!getResources().getBoolean(R.bool.show_markup_read_allowed) && SDKManager.getInstance().getGetLocalBookData().getAudioBookType().equals("Auto Read Aloud")){
                        vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                        customizeLinkMarkups(vo, null, null, null, 0, 0, visibility);
                    }else{
                        vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT,
                                PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    }

                }  else if(type.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO_SYNC.toString())){
                    if(!getResources().getBoolean(R.bool.show_markup_read_allowed) && SDKManager.getInstance().getGetLocalBookData().getAudioBookType().equals("Auto Read Aloud")){
                        vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                        customizeLinkMarkups(vo, null, null, null, 0, 0, visibility);
                    }else{
                        vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT,
                                PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    }

                }
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString())) {
                    // Only inline VIDEO links are handled here. Each gets a new InlineVideoPlayer,
                    // which also becomes the field value. Non-inline VIDEO links were already
                    // given their view and markup before the visibility step.
                    if (vo.isInline()) {
                        inlineVideoPlayer = new InlineVideoPlayer(this, false);
                        vo.setLinkView(null, null, inlineVideoPlayer, null, null, null, linkVideoView);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                                PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    }
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString())) {
                    // An inline VIMEO_VIDEO link gets a new inline player; any other gets
                    // linkView. KALTURASTREAMING links follow the same rule below.
                    if (vo.isInline()) {
                        inlineVideoPlayer = new InlineVideoPlayer(this, false);
                        vo.setLinkView(null, null, inlineVideoPlayer, null, null, null, linkVideoView);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                                PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    } else {
                        vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                                PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    }
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.KALTURASTREAMING.toString())) {
                    if (vo.isInline()) {
                        inlineVideoPlayer = new InlineVideoPlayer(this, false);
                        vo.setLinkView(null, null, inlineVideoPlayer, null, null, null, linkVideoView);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                                PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    } else {
                        vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                                PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    }
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_WEBLINK_TEXT,
                            PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.HTML_WRAP.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_ACTIVITY_TEXT,
                            PlayerUIConstants.OS_LINK_IC_ACTIVITY_UNSELECTED_FC, 0, visibility);
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.KITABOO_WIDGET.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_KITABOO_ACTIVITY_TEXT,
                            PlayerUIConstants.OS_LINK_IC_KITABOO_ACTIVITY_UNSELECTED_FC, 0, visibility);
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.DOCUMENTS.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_DOCUMENT_TEXT,
                            PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, visibility);
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.INTERNAL.toString())) {
                    // Internal links get no markup here.
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.IMAGE.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), vo.isZoomImage() ? PlayerUIConstants.OS_LINK_IC_ZOOMIMAGE_TEXT : PlayerUIConstants.OS_LINK_IC_IMAGE_TEXT,
                            PlayerUIConstants.OS_LINK_IC_ACTIVITY_UNSELECTED_FC, 0, visibility);
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.TOC.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_TOCGOTO_TEXT, PlayerUIConstants.OS_LINK_IC_TOCGOTO_UNSELECTED_FC, 0, visibility);
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.SLIDESHOW.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_SLIDESHOW_TEXT, PlayerUIConstants.OS_LINK_IC_SLIDESHOW_UNSELECTED_FC, 0, visibility);
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.YOUTUBESTREAMING.toString())) {
                    // A new YoutubeCustomView is made here for every YouTube link and kept in the
                    // field. The link itself receives the inline player or linkView, not that
                    // view.
                    youtubeCustomView = new YoutubeCustomView(this, false, vo.getLinkID());
                    if (vo.isInline()) {
                        inlineVideoPlayer = new InlineVideoPlayer(this, false);
                        vo.setLinkView(null, null, inlineVideoPlayer, null, null, null, linkVideoView);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                                PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    } else {
                        vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                        customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT,
                                PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                    }
                }
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.SURVEY.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.BD_RESOURCES_SURVEY_IC_TEXT, PlayerUIConstants.OS_LINK_IC_VIDEO_UNSELECTED_FC, 0, visibility);
                }else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.MULTIPLE_LINK.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_MULTILINK_TEXT, PlayerUIConstants.OS_LINK_IC_MULTILINK_UNSELECTED_FC, 0, visibility);
                }else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.JUMP_TO_BOOK.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_JUMP_TO_BOOK_TEXT, PlayerUIConstants.OS_LINK_IC_JUMP_TO_BOOK_UNSELECTED_FC, 0, visibility);
                }
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.STANDALONE_INSTRUCTION.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_Standalone_Instruction_TEXT, PlayerUIConstants.OS_LINK_IC_Standalone_Instruction_UNSELECTED_FC, 0, visibility);
                }
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.EXTERNAL_WEB_LINK.toString())) {
                    vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg),
                            PlayerUIConstants.OS_LINK_IC_WEBLINK_TEXT, PlayerUIConstants.OS_LINK_IC_WEBLINK_UNSELECTED_FC, 0, visibility);
                }
                else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.ACTIVITY_INJECTION.toString())) {

                    if (vo.getActivityInjectionType().equalsIgnoreCase("dropdown")) {
                        vo.setLinkView(null, null, null, mLinkDropDownViewer, null, null, linkVideoView);

                    } else {
                        vo.setLinkView(null, null, null, null, mLinkEditFIBView, null, linkVideoView);

                    }
                } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.GLOSSARY.toString())) {
                    vo.setLinkView(null, null, null, null, null, new GlossaryView(this), linkVideoView);

                }


                // Flexible-icon links are set up again after the type branches. With an alpha of
                // exactly "100", only the markup is cleared and the view chosen above stays. Any
                // other alpha first resets the link view to linkView and then clears the markup.
                if(vo.getIconUrl() != null && vo.getIconUrl().contains("flexibleicon.png")) {

                    if(vo.getAlpha().equals("100")){
                        customizeLinkMarkups(vo, null, null, "", 0, 0, visibility);
                    }
                    else {
                        vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                        customizeLinkMarkups(vo, null, null, "", 0, 0, visibility);

                    }

                }

                // The teacher-exclusive rules run after the type branches, so for the links they
                // match they override the markup chosen there. MULTIPLE_LINK links go by icon
                // type, and getIconType must be non-null. TEACHER_ICON gets the teacher icon,
                // INVISIBLE gets a transparent background with no text, and NORMAL gets the
                // multi-link icon on link_icon_bg. Other icon types keep the earlier markup.
                if (SDKManager.getInstance().isTeacherExclusive()) {
                    if (type.toString().equalsIgnoreCase(LinkVO.LinkType.MULTIPLE_LINK.toString())) {
                        if (vo.getIconType().equalsIgnoreCase(LinkVO.Icon_Type.TEACHER_ICON.toString())) {
                            // With the OUP flag on, the teacher icon sits on
                            // custom_markup_background; otherwise it sits on markup_icon_bg.
                            if (getResources().getBoolean(R.bool.is_Oup_client)) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.TEACHER_ICON,
                                        PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, visibility);
                            } else {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.markup_icon_bg), PlayerUIConstants.TEACHER_ICON,
                                        PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, visibility);
                            }
                        }
                        else if (vo.getIconType().equalsIgnoreCase(LinkVO.Icon_Type.INVISIBLE.toString())) {
                            vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                            customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.transparent), "", 0, 0, visibility);

                        }
                        else if (vo.getIconType().equalsIgnoreCase(LinkVO.Icon_Type.NORMAL.toString())) {
                            vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                            customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.link_icon_bg),
                                    PlayerUIConstants.OS_LINK_IC_MULTILINK_TEXT, PlayerUIConstants.OS_LINK_IC_MULTILINK_UNSELECTED_FC, 0, visibility);
                        }
                    }
                    else if (vo.getIconUrl().contains(LinkVO.Icon_Type.TEACHER_ICON.toString())) {
                        if (accountType.equalsIgnoreCase("INSTRUCTOR")) {
                            if (getResources().getBoolean(R.bool.is_Oup_client)) {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.custom_markup_background), PlayerUIConstants.TEACHER_ICON,
                                        PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, visibility);
                            } else {
                                vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                                customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.link_icon_bg), PlayerUIConstants.TEACHER_ICON,
                                        PlayerUIConstants.OS_LINK_IC_DOCUMENT_UNSELECTED_FC, 0, visibility);
                            }
                        }
                        else if (accountType.equalsIgnoreCase("LEARNER")) {
                            vo.setLinkView(linkView, null, null, null, null, null, linkVideoView);
                            customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.transparent), "", 0, 0, visibility);
                        }
                    }
                }
                // This pass runs after the teacher-exclusive block, so it is the last markup
                // applied to flexible-icon and hidden links. They end with a transparent
                // background and empty text, whatever the type branches or teacher rules chose. It
                // uses the same tests as the visibility step, so these links also carry INVISIBLE.
                if (vo.getIconUrl() != null && vo.getIconUrl().contains("flexibleicon.png")) {

                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.transparent), "", 0, 0, visibility);


                } else if (vo.isFlexible() || vo.getAlpha().equalsIgnoreCase("0") || vo.getTooltip().contains("Hiden") || vo.getTooltip().contains("hiden")) {

                    customizeLinkMarkups(vo, typeface, getResources().getDrawable(R.drawable.transparent), "", 0, 0, visibility);


                }
            }
            // This runs only when the list is non-null, and only after every link has been set up.
            // It stores the same list object under the current page's folio ID, so pageVo must be
            // non-null here. An empty list is still stored.
            SDKManager.getInstance().setAllMarkupsVO(pageVo.getFolioID(), alLink);
        }
    }
}
