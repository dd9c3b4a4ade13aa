package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.action.FONT_STYLE;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.iconify.IconDrawable;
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
import com.rentalio.customui.popup.HighlightActionItem;
import com.rentalio.customui.popup.HighlightActionView;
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
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner,
        OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,
        CustomISharingSettingListner,
        AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener,
        OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,IEpubSettingPanelListner,
        AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus,
        FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController,ISliderChangeListner,
        ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty,
        IAudioEndListner, BoomarkActionListner {


    private Renderer renderView;
    private EBookType mReaderType;

    // Set when search is started from the highlight popup.
    private boolean clickOnSearchiconFromHighlightPopup = false;

    // The delete confirmation reads only the last entry, and only for reflowable books.
    private ArrayList<String> mCFIDArrayList;
    private String mHighlightedText;
    private ReaderThemeSettingVo readerThemeSettingVo;

    private View view;

    HighlightActionView actionView;
    // Builds the highlight popup only once, while actionView is still null, and hands it to the
    // renderer. readerThemeSettingVo and renderView must already be set, because the theme's
    // day-mode colors are read here.
    private void initHighlightPopupNavneet() {

        if (actionView == null)

        {
            actionView = new HighlightActionView(this, 0);
            // Color.parseColor throws IllegalArgumentException for an unparseable theme string, so
            // the theme's popup background must be a valid color.
            actionView.getRootView().setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getHighlight().getPopup().getBackground()));


            // All five color swatches use the same glyph at 29dp and differ only in tint.
            IconDrawable yellowIcon=new IconDrawable(getApplicationContext()
                    ,CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON, Utils.getFontFilePath());
            yellowIcon.sizeDp(29)
                    .color(Color.parseColor(getResources().getString(R.string.nv_note_yellow_color)));

            IconDrawable redIcon=new IconDrawable(getApplicationContext()
                    ,CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON, Utils.getFontFilePath());
            redIcon.sizeDp(29)
                    .color(Color.parseColor(getResources().getString(R.string.nv_note_red_color)));

            IconDrawable violetIcon=new IconDrawable(getApplicationContext()
                    ,CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON, Utils.getFontFilePath());
            violetIcon.sizeDp(29)
                    .color(Color.parseColor(getResources().getString(R.string.nv_note_voilet_color)));

            IconDrawable greenIcon=new IconDrawable(getApplicationContext()
                    ,CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON, Utils.getFontFilePath());
            greenIcon.sizeDp(29)
                    .color(Color.parseColor(getResources().getString(R.string.nv_note_green_color)));

            IconDrawable blueIcon=new IconDrawable(getApplicationContext()
                    ,CustomPlayerUIConstants.HIGHLIGHT_POPUP_COLOR_ICON, Utils.getFontFilePath());
            blueIcon.sizeDp(29)
                    .color(Color.parseColor(getResources().getString(R.string.nv_note_blue_color)));




            // The note, search and delete icons share the theme's highlight icon color, unlike the
            // fixed swatch colors above.
            IconDrawable notesIcon = new IconDrawable(getApplicationContext(), PlayerUIConstants.HC_NOTE_IC_TEXT, Utils.getFontFilePath());
            notesIcon.sizeDp(29).color(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getHighlight().getIconColor()));
            IconDrawable searchIcon = new IconDrawable(getApplicationContext(), PlayerUIConstants.HC_SEARCH_IC_TEXT, Utils.getFontFilePath());
            searchIcon.sizeDp(29).color(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getHighlight().getIconColor()));
            IconDrawable deleteIcon = new IconDrawable(getApplicationContext(), PlayerUIConstants.HC_DELETE_IC_TEXT, Utils.getFontFilePath());
            deleteIcon.sizeDp(29).color(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getHighlight().getIconColor()));

            // These IDs must match the case labels in both click handlers. 1007 is the only color
            // that marks a highlight as important.
            actionView.addHighlightActionItem(new HighlightActionItem(1006, yellowIcon, true));
            actionView.addHighlightActionItem(new HighlightActionItem(1007, redIcon, true));
            actionView.addHighlightActionItem(new HighlightActionItem(1005, violetIcon, true));
            actionView.addHighlightActionItem(new HighlightActionItem(1001, greenIcon, true));
            actionView.addHighlightActionItem(new HighlightActionItem(1002, blueIcon, true));

            actionView.addHighlightActionItem(new HighlightActionItem(1012, notesIcon, true));
            actionView.addHighlightActionItem(new HighlightActionItem(1003, searchIcon, true));
            actionView.addHighlightActionItem(new HighlightActionItem(1004, deleteIcon, true));



            actionView.addOnActionItemClickListener(new HighlightActionView.OnActionItemClickListener() {
                @Override
                public void onItemClick(HighlightActionView source, int pos, int actionId, HighlightVO highlightVO, View view) {
                    // Both handlers share the same action IDs, but each maps them to its own set
                    // of color resources. The popup icons are always tinted from the nv_ colors,
                    // whichever handler runs.
                    if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                        handleHighlightItemClickNavneet(source, actionId, highlightVO, view);
                    }
                    else
                    {
                        handleHighlightItemClick(source, actionId, highlightVO, view);
                    }
                    // Reflowable books keep the popup open after an action. All other reader types
                    // dismiss it after every action, including after the delete dialog has been
                    // shown.
                    if(mReaderType != (EBookType.REFLOWEPUB))
                    {
                        source.dismiss();
                    }
                }
            });
            actionView.addOnHighlightPopupDismissListener(new HighlightActionView.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
            // Drawables for the start and end selection handles.
            actionView.setStartStcik(getResources().getDrawable(R.drawable.ic_que_start));
            actionView.setEndStick(getResources().getDrawable(R.drawable.ic_que_end));
            renderView.setHighlightActionView(actionView);
        }
    }
    // Color actions change the popup's highlight object in place and then pass it to the renderer.
    // Every color sets white text, and only 1007 sets the important flag. That flag later chooses
    // the delete analytics event and the sticky note fallback color.
    private void handleHighlightItemClick(final HighlightActionView source, int actionId, HighlightVO highlightVO, final View view) {

        HighlightVO highlightVO1;
        FONT_STYLE style = null;
        switch (actionId) {
            case 1001: // green
                highlightVO1 = source.getHighlightObj();
                highlightVO1.setImportant(false);
                highlightVO1.setColor(getResources().getString(R.string.note_green_color));
                highlightVO1.setTextColor("#ffffff");
                renderView.highlightText(highlightVO1);
                renderView.hightlightItemClicked(true);
                break;
            case 1002: // blue
                highlightVO1 = source.getHighlightObj();
                highlightVO1.setImportant(false);
                highlightVO1.setColor(getResources().getString(R.string.note_blue_color));
                highlightVO1.setTextColor("#ffffff");
                renderView.highlightText(highlightVO1);
                renderView.hightlightItemClicked(true);
                break;
            // Only this color marks the highlight as important. The others clear the flag, so
            // switching colors also switches importance.
            case 1007: // pink, marked important
                highlightVO1 = source.getHighlightObj();
                highlightVO1.setColor(getResources().getString(R.string.note_pink_color));
                highlightVO1.setTextColor("#ffffff");
                highlightVO1.setImportant(true);
                renderView.highlightText(highlightVO1);
                renderView.hightlightItemClicked(true);

                break;
            case 1006: // orange
                highlightVO1 = source.getHighlightObj();
                highlightVO1.setColor(getResources().getString(R.string.note_orange_color));
                highlightVO1.setTextColor("#ffffff");
                highlightVO1.setImportant(false);
                renderView.highlightText(highlightVO1);
                renderView.hightlightItemClicked(true);

                break;
            case 1005: // purple
                highlightVO1 = source.getHighlightObj();
                highlightVO1.setImportant(false);
                highlightVO1.setColor(getResources().getString(R.string.note_new_purple_color));
                highlightVO1.setTextColor("#ffffff");
                renderView.highlightText(highlightVO1);
                renderView.hightlightItemClicked(true);
                break;
            case 1003: // search
                // The flag and mHighlightedText are set before the popup is dismissed and the
                // highlight is deactivated.
                clickOnSearchiconFromHighlightPopup = true;
                showActionBar();
                // Leading and trailing whitespace is trimmed from the selection before it is kept
                // as the search text.
                mHighlightedText = source.getHighlightObj().getHighlightedText().trim();
                source.dismiss();
                renderView.isHighlightActive(false);
                break;
            case 1004: // delete
                // The highlight object goes into the dialog and comes back as the callback
                // argument. The confirm handler therefore never reads source, which may already
                // have been dismissed by the click listener before the user answers.
                DialogUtils.showYesNoAlert(source.getHighlightObj(),
                        PlayerActivity.this, getResources().getString(R.string.delete_note_title),
                        getResources().getString(R.string.alert_highlight_delete_message), new OnDialogYesNoActionListner() {
                            @Override
                            public void onPostiveClick(Object object) {
                                HighlightVO highlightVO = (HighlightVO) object;
                                if (highlightVO != null) {
                                    // A local ID of -1 skips the activity-level delete and the
                                    // analytics event, but the renderer still removes the
                                    // highlight in both cases.
                                    if (highlightVO.getLocalID() != -1) {
                                        deleteHighlight(highlightVO);
                                        // Event precedence is note, then important, then normal.
                                        // For example, an important highlight with note text is
                                        // reported as NOTE_DELETED. getNoteData() must not be null
                                        // here.
                                        String eventname = EventName.NORMAL_HIGHLIGHT_DELETED.toString();
                                        if (highlightVO.isImportant()) {
                                            eventname = EventName.IMP_HIGLIGHT_DELETED.toString();
                                        }
                                        if (!highlightVO.getNoteData().isEmpty()) {
                                            eventname = EventName.NOTE_DELETED.toString();
                                        }
                                        // Reflowable books with a non-empty CFI list report the
                                        // last entry instead of the folio ID. With three entries,
                                        // index 2 is sent. An empty or null list falls back to the
                                        // folio ID.
                                        if (mReaderType == EBookType.REFLOWEPUB
                                                && mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                                            AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(eventname, "" +
                                                    highlightVO.getLocalID(), "" +
                                                    mCFIDArrayList.get(mCFIDArrayList.size() - 1), "");
                                        } else {
                                            AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(eventname, "" +
                                                    highlightVO.getLocalID(), "" +
                                                    highlightVO.getFolioID(), "");
                                        }
                                    }
                                    renderView.deleteHighlight(highlightVO);
                                }
                            }

                            @Override
                            public void onNegativeClick(Object object) {

                            }
                        });


                break;
            case 1009: // bold

                style = FONT_STYLE.BOLD;
                renderView.setFontStyle(style);
                break;
            case 1010: // italic
                style = FONT_STYLE.ITALIC;
                renderView.setFontStyle(style);
                break;
            case 1011: // underline
                style = FONT_STYLE.UNDERLINE;
                renderView.setFontStyle(style);
                break;
            // Resolves the sticky note color, then writes it back into the highlight before the
            // note opens, so the highlight itself is changed.
            case 1012: { // sticky note
                // Marks the highlight active before the note opens, whereas search sets it
                // inactive.
                renderView.isHighlightActive(true);
                String color_text = null;
                // Fixed-layout books keep the stored color unless it is null, empty or equal to
                // HIGHLIGHT_DEFAULT_COLOR. In those cases it falls back to pink for important
                // highlights and orange otherwise.
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    boolean checkColumn = source.getHighlightObj().getColor() != null
                            && source.getHighlightObj().getColor().equals(PlayerUIConstants.HIGHLIGHT_DEFAULT_COLOR);
                    if (source.getHighlightObj().getColor() != null && !source.getHighlightObj().getColor().isEmpty() && !checkColumn) {
                        color_text = source.getHighlightObj().getColor();
                    } else {
                        if (source.getHighlightObj().isImportant()) {
                            color_text = getResources().getString(R.string.note_pink_color);
                        } else {
                            color_text = getResources().getString(R.string.note_orange_color);
                        }
                    }
                } else {
                    // Other reader types may store the color as a JSON object. Only its
                    // "backgroundColor" value is used, and no default-color check is made here.
                    if (source.getHighlightObj().getColor() != null && !source.getHighlightObj().getColor().isEmpty())
                    {
                        if (isJson(source.getHighlightObj().getColor())) {
                            try {
                                JSONObject jsonObject = new JSONObject(source.getHighlightObj().getColor());
                                // JSONObject.get throws JSONException when the key is missing, so
                                // a JSON color without "backgroundColor" also ends up as an empty
                                // string.
                                Object object = jsonObject.get("backgroundColor");
                                color_text = object.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                color_text = "";
                            }
                        }
                        else {
                            color_text = source.getHighlightObj().getColor();
                        }
                    } else {
                        if (source.getHighlightObj().isImportant()) {
                            color_text = getResources().getString(R.string.note_pink_color);
                        } else {
                            color_text = getResources().getString(R.string.note_orange_color);
                        }
                    }
                }
                // For non-fixed books with a JSON color that fails to parse, an empty string is
                // written here.
                source.getHighlightObj().setColor(color_text);
                // Sent only from this handler, not from the Navneet variant.
                FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("contextual_note_data_live");
                initStickynote(source.getHighlightObj(),true);
                break;
            }
            default:
                break;
        }
    }

    // Same action IDs as handleHighlightItemClick, but it uses the nv_ color resources. Its sticky
    // note fallback is red for important highlights and yellow otherwise. It does not trim the
    // search text and sends no Firebase event.
    private void handleHighlightItemClickNavneet(final HighlightActionView source, int actionId, HighlightVO highlightVO, final View view) {

        HighlightVO highlightVO1;
        FONT_STYLE style = null;
        switch (actionId) {
            case 1001: // green
                highlightVO1 = source.getHighlightObj();
                highlightVO1.setImportant(false);
                highlightVO1.setColor(getResources().getString(R.string.nv_note_green_color));
                highlightVO1.setTextColor("#ffffff");
                renderView.highlightText(highlightVO1);
                renderView.hightlightItemClicked(true);
                break;
            case 1002: // blue
                highlightVO1 = source.getHighlightObj();
                highlightVO1.setImportant(false);
                highlightVO1.setColor(getResources().getString(R.string.nv_note_blue_color));
                highlightVO1.setTextColor("#ffffff");
                renderView.highlightText(highlightVO1);
                renderView.hightlightItemClicked(true);
                break;
            case 1007: // red, marked important
                highlightVO1 = source.getHighlightObj();
                highlightVO1.setColor(getResources().getString(R.string.nv_note_red_color));
                highlightVO1.setTextColor("#ffffff");
                highlightVO1.setImportant(true);
                renderView.highlightText(highlightVO1);
                renderView.hightlightItemClicked(true);

                break;
            case 1006: // yellow
                highlightVO1 = source.getHighlightObj();
                highlightVO1.setColor(getResources().getString(R.string.nv_note_yellow_color));
                highlightVO1.setTextColor("#ffffff");
                highlightVO1.setImportant(false);
                renderView.highlightText(highlightVO1);
                renderView.hightlightItemClicked(true);

                break;
            case 1005: // violet
                highlightVO1 = source.getHighlightObj();
                highlightVO1.setImportant(false);
                highlightVO1.setColor(getResources().getString(R.string.nv_note_voilet_color));
                highlightVO1.setTextColor("#ffffff");
                renderView.highlightText(highlightVO1);
                renderView.hightlightItemClicked(true);

                break;
            case 1003: // search
                clickOnSearchiconFromHighlightPopup = true;
                showActionBar();
                // Stored untrimmed, unlike the trimmed text in handleHighlightItemClick.
                mHighlightedText = source.getHighlightObj().getHighlightedText();
                source.dismiss();
                renderView.isHighlightActive(false);
                break;
            case 1004: // delete

                DialogUtils.showYesNoAlert(source.getHighlightObj(), PlayerActivity.this, getResources().getString(R.string.delete_note_title),

                        getResources().getString(R.string.alert_highlight_delete_message), new OnDialogYesNoActionListner() {
                            @Override
                            public void onPostiveClick(Object object) {
                                HighlightVO highlightVO = (HighlightVO) object;
                                if (highlightVO != null) {
                                    if (highlightVO.getLocalID() != -1) {
                                        deleteHighlight(highlightVO);
                                        String eventname = EventName.NORMAL_HIGHLIGHT_DELETED.toString();
                                        if (highlightVO.isImportant()) {
                                            eventname = EventName.IMP_HIGLIGHT_DELETED.toString();
                                        }
                                        if (!highlightVO.getNoteData().isEmpty()) {
                                            eventname = EventName.NOTE_DELETED.toString();
                                        }
                                        if (mReaderType == EBookType.REFLOWEPUB
                                                && mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                                            AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(eventname, "" +
                                                    highlightVO.getLocalID(), "" +
                                                    mCFIDArrayList.get(mCFIDArrayList.size() - 1), "");
                                        } else {
                                            AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(eventname, "" +
                                                    highlightVO.getLocalID(), "" +
                                                    highlightVO.getFolioID(), "");
                                        }
                                    }
                                    renderView.deleteHighlight(highlightVO);
                                }
                            }

                            @Override
                            public void onNegativeClick(Object object) {

                            }
                        });

                break;
            case 1009: // bold

                style = FONT_STYLE.BOLD;
                renderView.setFontStyle(style);
                break;
            case 1010: // italic
                style = FONT_STYLE.ITALIC;
                renderView.setFontStyle(style);
                break;
            case 1011: // underline
                style = FONT_STYLE.UNDERLINE;
                renderView.setFontStyle(style);
                break;
            case 1012: // sticky note
                renderView.isHighlightActive(true);
                String color_text = null;
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    boolean checkColumn = source.getHighlightObj().getColor() != null
                            && source.getHighlightObj().getColor().equals(PlayerUIConstants.HIGHLIGHT_DEFAULT_COLOR);
                    if (source.getHighlightObj().getColor() != null && !source.getHighlightObj().getColor().isEmpty() && !checkColumn) {
                        color_text = source.getHighlightObj().getColor();
                    } else {
                        if (source.getHighlightObj().isImportant()) {
                            color_text = getResources().getString(R.string.nv_note_red_color);
                        } else {
                            color_text = getResources().getString(R.string.nv_note_yellow_color);
                        }
                    }
                } else {
                    if (source.getHighlightObj().getColor() != null && !source.getHighlightObj().getColor().isEmpty()) {

                        if (isJson(source.getHighlightObj().getColor())) {
                            try {
                                JSONObject jsonObject = new JSONObject(source.getHighlightObj().getColor());
                                Object object = jsonObject.get("backgroundColor");
                                color_text = object.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                color_text = "";
                            }
                        } else {
                            color_text = source.getHighlightObj().getColor();
                        }
                    } else {
                        if (source.getHighlightObj().isImportant()) {
                            color_text = getResources().getString(R.string.nv_note_red_color);
                        } else {
                            color_text = getResources().getString(R.string.nv_note_yellow_color);
                        }
                    }
                }
                source.getHighlightObj().setColor(color_text);
                initStickynote(source.getHighlightObj(),true);
                break;
            default:
                break;
        }
    }


}
