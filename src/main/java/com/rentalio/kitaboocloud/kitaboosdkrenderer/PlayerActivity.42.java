package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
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
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomColorPickerView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;

/**
 * The activity is itself the listener for the player, toolbar, dialog and annotation callbacks it
 * implements, so those components report straight back to this instance.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner,
        IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,
        ReadAloudController, ISliderChangeListner , ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {

    /**
     * Compared case-insensitively with "Auto Read Aloud" when the read-aloud bar is built. It must
     * be non-null then unless the reader type is FIXEDKITABOO, because only that check
     * short-circuits before equalsIgnoreCase runs.
     */
    private String audioBookType;
    /**
     * True gives the pause button the play icon, false the pause icon. The button keeps the same
     * id in both states.
     */
    private boolean audioIsPause;
    private EBookType mReaderType;
    /**
     * Selects the phone layout of the read-aloud bar over the larger-screen one.
     */
    boolean isMobile;

    private CustomKitabooActionbar bottomActionbar;
    /**
     * Background of the read-aloud bar, applied just before build.
     */
    private int mPentoolToolbarBackgroundColor;
    /**
     * Tint for every read-aloud button except the five color swatches, which take their colors
     * from string resources.
     */
    private int mPentoolToolbarItemColor;

    KitabooActionItemView mReadSpeed,mReadClose,mReadNext,mReadPrevoius,mSpeedDec,mSpeedInc, mReadPause;

    /**
     * Created only for a FIXEDKITABOO book or an "Auto Read Aloud" audio book. Otherwise they keep
     * whatever they held before, possibly null.
     */
    KitabooActionItemView mAScolorPicker, mASYellowCol, mASRedCol, mASVioletCol, mASGreenCol,mASBlueCol;

    private CustomColorPickerView mColorPickerView;


    // Builds the bottom read-aloud action bar, choosing its buttons by reader type,
    // audio book type and screen orientation.
    private void addReadAloudBottomBar() {
        // Each call makes fresh views for these seven controls and replaces any from an earlier
        // call. Code that kept the old views will not see the new ones.
        mReadSpeed = new KitabooActionItemView(PlayerActivity.this);
        mReadPause =  new KitabooActionItemView(PlayerActivity.this);
        mReadNext  =  new KitabooActionItemView(PlayerActivity.this);
        mReadPrevoius = new KitabooActionItemView(PlayerActivity.this);
        mReadClose = new KitabooActionItemView(PlayerActivity.this);
        mSpeedInc  = new KitabooActionItemView(PlayerActivity.this);
        mSpeedDec  = new KitabooActionItemView(PlayerActivity.this);





        // This matches the condition of the second layout branch below, the only branch that
        // places the swatches and the color picker view. They must exist whenever that branch can
        // run, or it would pass null views.
        if(mReaderType == EBookType.FIXEDKITABOO ||
                audioBookType.equalsIgnoreCase("Auto Read Aloud")){

            mASYellowCol  = new KitabooActionItemView(PlayerActivity.this);
            mASRedCol = new KitabooActionItemView(PlayerActivity.this);
            mASVioletCol = new KitabooActionItemView(PlayerActivity.this);
            mASGreenCol = new KitabooActionItemView(PlayerActivity.this);
            mASBlueCol = new KitabooActionItemView(PlayerActivity.this);
            mAScolorPicker = new KitabooActionItemView(PlayerActivity.this);
            mColorPickerView = new CustomColorPickerView(PlayerActivity.this);
            initializeColorPickerButton();

        }

        // Next and previous start hidden, yet every layout branch below still adds both to the
        // bar.
        mReadNext.setVisibility(View.GONE);
        mReadPrevoius.setVisibility(View.GONE);

       // REFLOWEPUB is tested first. A reflowable book whose audio type is "Auto Read Aloud"
       // therefore gets this layout, without swatches or picker, even though the color views were
       // created above.
       if(mReaderType == EBookType.REFLOWEPUB){
           if(isMobile) {
               // Calls run in a different order per orientation. In landscape, next is added
               // before pause; in portrait, after it.
               setBottomReadAloudActionbar(mReadPrevoius, R.id.read_previous,"RP",CustomPlayerUIConstants.READ_PREVIOUS, mPentoolToolbarItemColor, 3,20,18);
               if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                   setBottomReadAloudActionbar(mReadNext,R.id.read_next,"RPN",CustomPlayerUIConstants.READ_NEXT, mPentoolToolbarItemColor, 3,20,18);
                   // The pause button uses R.id.read_pause whichever icon it gets, so only the
                   // icon follows audioIsPause.
                   if(!audioIsPause)
                       setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor, 3,20,18);
                   else
                       setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor, 3,20,18);

                   setBottomReadAloudActionbar(mSpeedDec,R.id.speed_dec,"SD",CustomPlayerUIConstants.SPEED_DEC, mPentoolToolbarItemColor, 3,40,18);
               }else{
                   if(!audioIsPause)
                       setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor, 3,20,18);
                   else
                       setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor, 3,20,18);

                   setBottomReadAloudActionbar(mReadNext,R.id.read_next,"RPN",CustomPlayerUIConstants.READ_NEXT, mPentoolToolbarItemColor, 3,20,18);
                   setBottomReadAloudActionbar(mSpeedDec,R.id.speed_dec,"SD",CustomPlayerUIConstants.SPEED_DEC, mPentoolToolbarItemColor, 3,20,18);

               }
               // The speed label is set to "1x" on every build of this bar.
               setBottomReadAloudActionbar(mReadSpeed,R.id.read_speed,"","1x", mPentoolToolbarItemColor, 3,20,20);
               setBottomReadAloudActionbar(mSpeedInc,R.id.speed_inc,"SI",CustomPlayerUIConstants.SPEED_INC, mPentoolToolbarItemColor, 3,20,18);
               setBottomReadAloudActionbar(mReadClose, R.id.read_close,"RPC",CustomPlayerUIConstants.READ_CLOSE, mPentoolToolbarItemColor, 5,20,18);

           }else {
               setBottomReadAloudActionbar(mReadPrevoius, R.id.read_previous, "RP",CustomPlayerUIConstants.READ_PREVIOUS, mPentoolToolbarItemColor, 3,20,18);
               setBottomReadAloudActionbar(mReadNext, R.id.read_next, "RPN",CustomPlayerUIConstants.READ_NEXT, mPentoolToolbarItemColor, 3,20,18);
               if(!audioIsPause)
                   setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor, 3,20,18);
               else
                   setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor, 3,20,18);

               // Both orientations pass the same values here, so orientation changes nothing for
               // speed-down on larger screens.
               if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                   setBottomReadAloudActionbar(mSpeedDec,R.id.speed_dec,"SD",CustomPlayerUIConstants.SPEED_DEC, mPentoolToolbarItemColor, 3,40,18);
               } else{
                   setBottomReadAloudActionbar(mSpeedDec,R.id.speed_dec,"SD",CustomPlayerUIConstants.SPEED_DEC, mPentoolToolbarItemColor, 3,40,18);

               }

               setBottomReadAloudActionbar(mReadSpeed,R.id.read_speed,"","1x", mPentoolToolbarItemColor, 3,20,18);
               setBottomReadAloudActionbar(mSpeedInc,R.id.speed_inc,"SI",CustomPlayerUIConstants.SPEED_INC, mPentoolToolbarItemColor, 3,20,18);
               setBottomReadAloudActionbar(mReadClose, R.id.read_close,"RPC",CustomPlayerUIConstants.READ_CLOSE, mPentoolToolbarItemColor, 5,20,18);

           }

       }else if(mReaderType == EBookType.FIXEDKITABOO ||
                audioBookType.equalsIgnoreCase("Auto Read Aloud")){
            // Fixed-layout phones get one custom color picker view in place of the five swatches
            // used on larger screens.
            if(isMobile) {
                setBottomReadAloudActionbar(mReadPrevoius, R.id.read_previous,"RP", CustomPlayerUIConstants.READ_PREVIOUS, mPentoolToolbarItemColor, 3,10,18);
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (!audioIsPause)
                        setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor, 3,20,18);
                    else
                        setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor, 3,20,18);

                    setBottomReadAloudActionbar(mReadNext,R.id.read_next,"RPN",CustomPlayerUIConstants.READ_NEXT, mPentoolToolbarItemColor, 3,20,18);
                    setBottomReadAloudActionbar(mSpeedDec, R.id.speed_dec, "SD",CustomPlayerUIConstants.SPEED_DEC, mPentoolToolbarItemColor, 3,40,18);
                }else{
                    if(!audioIsPause)
                        setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor, 3,10,18);
                    else
                        setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor, 3,10,18);

                    setBottomReadAloudActionbar(mReadNext, R.id.read_next,"RPN",CustomPlayerUIConstants.READ_NEXT, mPentoolToolbarItemColor, 3,10,18);
                    setBottomReadAloudActionbar(mSpeedDec, R.id.speed_dec, "SD",CustomPlayerUIConstants.SPEED_DEC, mPentoolToolbarItemColor, 3,10,18);
                }
                setBottomReadAloudActionbar(mReadSpeed,R.id.read_speed,"","1x", mPentoolToolbarItemColor, 3,20,20);
                setBottomReadAloudActionbar(mSpeedInc,R.id.speed_inc,"SI",CustomPlayerUIConstants.SPEED_INC, mPentoolToolbarItemColor, 3,0,18);
                // Unlike the item views, the picker goes in through setCustomViewActionbar, with
                // the bar passed explicitly.
                setCustomViewActionbar(mColorPickerView, R.id.color_picker, "",  mPentoolToolbarItemColor, 3, 40,bottomActionbar);
                setBottomReadAloudActionbar(mReadClose, R.id.read_close, "RPC",CustomPlayerUIConstants.READ_CLOSE, mPentoolToolbarItemColor, 5,0,18);
            }else{
                setBottomReadAloudActionbar(mReadPrevoius, R.id.read_previous,"RP", CustomPlayerUIConstants.READ_PREVIOUS, mPentoolToolbarItemColor, 3,5,18);
                if(!audioIsPause)
                    setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor, 3,5,18);
                else
                    setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor, 3,5,18);

                setBottomReadAloudActionbar(mReadNext, R.id.read_next,"RPN",CustomPlayerUIConstants.READ_NEXT, mPentoolToolbarItemColor, 3,5,18);

                // As in the reflow branch, both orientations pass identical values for speed-down.
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setBottomReadAloudActionbar(mSpeedDec, R.id.speed_dec, "SD",CustomPlayerUIConstants.SPEED_DEC, mPentoolToolbarItemColor, 3,40,18);
                } else{
                    setBottomReadAloudActionbar(mSpeedDec, R.id.speed_dec, "SD",CustomPlayerUIConstants.SPEED_DEC, mPentoolToolbarItemColor, 3,40,18);

                }

                setBottomReadAloudActionbar(mReadSpeed,R.id.read_speed,"","1x", mPentoolToolbarItemColor, 3,5,18);
                setBottomReadAloudActionbar(mSpeedInc,R.id.speed_inc,"SI",CustomPlayerUIConstants.SPEED_INC, mPentoolToolbarItemColor, 3,5,18);
                // Each swatch color is parsed from a string resource at build time.
                // Color.parseColor throws IllegalArgumentException if a resource string is not a
                // valid color.
                setBottomReadAloudActionbar(mASYellowCol, R.id.yellow_col,"YC", CustomPlayerUIConstants.AS_UNSELECTED_COLOR, Color.parseColor(getResources().getString(R.string.as_menu_orange_col)), 3,0,18);
                setBottomReadAloudActionbar(mASRedCol, R.id.red_col,"RC", CustomPlayerUIConstants.AS_UNSELECTED_COLOR, Color.parseColor(getResources().getString(R.string.as_menu_pink_col)), 3,0,18);
                setBottomReadAloudActionbar(mASVioletCol , R.id.violet_col,"VC", CustomPlayerUIConstants.AS_UNSELECTED_COLOR, Color.parseColor(getResources().getString(R.string.as_menu_purple_col)), 3,0,18);
                setBottomReadAloudActionbar(mASGreenCol,R.id. green_col,"GC", CustomPlayerUIConstants.AS_UNSELECTED_COLOR, Color.parseColor(getResources().getString(R.string.as_menu_green_col)), 3,0,18);
                setBottomReadAloudActionbar(mASBlueCol,R.id.blue_col,"BC", CustomPlayerUIConstants.AS_UNSELECTED_COLOR, Color.parseColor(getResources().getString(R.string.as_menu_blue_col)), 3,0,18);
                setBottomReadAloudActionbar(mReadClose, R.id.read_close,"RPC", CustomPlayerUIConstants.READ_CLOSE, mPentoolToolbarItemColor, 5,5,18);
            }
       }
       else {
           // Any other reader type gets no speed-down or speed-up buttons, and the speed item
           // reads "SPEED" instead of "1x".
           if(isMobile) {
               setBottomReadAloudActionbar(mReadPrevoius, R.id.read_previous,"RP",CustomPlayerUIConstants.READ_PREVIOUS, mPentoolToolbarItemColor, 3,20,18);

               setBottomReadAloudActionbar(mReadNext, R.id.read_next,"RPN",CustomPlayerUIConstants.READ_NEXT, mPentoolToolbarItemColor, 3,20,18);

               if(!audioIsPause)
                   setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor, 3,20,18);
               else
                   setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor, 3,20,18);
               setBottomReadAloudActionbar(mReadSpeed,R.id.read_speed,"","SPEED", mPentoolToolbarItemColor, 1,20,20);


               setBottomReadAloudActionbar(mReadClose, R.id.read_close,"RPC", CustomPlayerUIConstants.READ_CLOSE, mPentoolToolbarItemColor, 5,20,18);
           }else{
               setBottomReadAloudActionbar(mReadPrevoius, R.id.read_previous,"RP", CustomPlayerUIConstants.READ_PREVIOUS, mPentoolToolbarItemColor, 3,20,18);
               setBottomReadAloudActionbar(mReadNext, R.id.read_next,"RPN", CustomPlayerUIConstants.READ_NEXT, mPentoolToolbarItemColor, 3,20,18);
               if(!audioIsPause)
                   setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor, 3,20,18);
               else
                   setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor, 3,20,18);
               setBottomReadAloudActionbar(mReadSpeed,R.id.read_speed,"","SPEED", mPentoolToolbarItemColor, 1,20,20);
               setBottomReadAloudActionbar(mReadClose, R.id.read_close,"RPC", CustomPlayerUIConstants.READ_CLOSE, mPentoolToolbarItemColor, 5,20,18);
           }

       }

        // The background color and all items are set before build(), which is called once, at the
        // end.
        bottomActionbar.setBackgroundColor(mPentoolToolbarBackgroundColor);
        bottomActionbar.build();
    }
}
