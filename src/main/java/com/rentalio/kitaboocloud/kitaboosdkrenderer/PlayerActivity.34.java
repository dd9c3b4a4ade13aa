package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.print.PrintHelper;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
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
import com.rentalio.customui.printPage.PrintPageIconView;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.Parsers.AudioSyncDataAsynTask;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.epubreader.interfaces.IAudioParseCallBack;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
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
import com.rentalio.service.Interface.IServiceResponseListener;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner,AssesmentControlListener, AddFixedEpubStickyNoteCallback,OnDialogOkActionListner,IServiceResponseListener, OnMarkupIconClicked,DialogInterface.OnDismissListener, View.OnClickListener,
        IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {
    private CustomKitabooTopActionbar topActionbar;
    private CustomKitabooActionbar bottomActionbar;
    private EBookType mReaderType;
    private LinkAudioView mAudioManager;
    private boolean audioIsPause;
    KitabooActionItemView mReadPause, mReadSpeed, mSpeedInc, mSpeedDec;
    private Dialog mProgressDialog;
    /**
     * Stays false unless set elsewhere, so screenshot cropping and two-page pen clearing follow
     * the tablet paths in landscape.
     */
    boolean isMobile = false;
    /**
     * Read by the delayed start and by the label sync. While true, playback is not started and the
     * button offers play.
     */
    private boolean onPauseCalled;
    private LinkVO mlinkAudioVO;
    private LinkAudioView.AudioSpeed _speedType;
    private boolean isColorPickerClicked;
    private KitabooFixedBook.ReadAloudType readAloudType;
    /**
     * In tablet landscape these hold the left and right folios of the spread. Otherwise only
     * currentFoliId is used.
     */
    private String currentFoliIdPrev, currentFoliId;
    private String waterMarkText;
    /**
     * The page whose chapter is read when playAudioSync gets an empty name.
     */
    private IPage mAudioPageData;

    /**
     * Starts read-aloud for a chapter. An empty name means the chapter of mAudioPageData, and the
     * method returns quietly if that is null. The name must not be null. Nothing happens unless
     * the media overlay map is non-empty and holds a manifest for the chapter's base URL.
     */
    private void playAudioSync(String currentChapterName) {
        String currentChapterName1 =currentChapterName;
        // When the current page belongs to a different chapter than the stored audio page, the
        // stored page follows the current one.
        if(SDKManager.getInstance().getCurrentPageVO()!=null && mAudioPageData!=null) {
            if (!SDKManager.getInstance().getCurrentPageVO().getChaptertittle().equalsIgnoreCase(mAudioPageData.getChaptertittle())) {
                mAudioPageData = SDKManager.getInstance().getCurrentPageVO();
            }
        }
        if(SDKManager.getInstance().getMediaOverlayMap()!=null) {
            if (SDKManager.getInstance().getMediaOverlayMap().size() > 0) {
                if (currentChapterName1.isEmpty()) {
                    if (mAudioPageData == null) {
                        return;
                    }
                    currentChapterName1 = mAudioPageData.getChaptertittle();
                }

                SDKManager.getInstance().setCurrentChapterPlaying(currentChapterName1);
                BookVO.Manifest manifest = SDKManager.getInstance().getMediaOverlayMap().get(getBaseUrl(currentChapterName1));
                if (manifest != null) {
                    SDKManager.getInstance().setReadAloudPlaying(true);
                    // Reset to 0 so every get(getAudioSyncCount()) below, including the one in the
                    // parse callback, reads the first parsed audio entry of this chapter.
                    SDKManager.getInstance().setAudioSyncCount(0);
                    replaceActionBarwithReadAloudBar(true);
                    LinkVO linkVO =new LinkVO();
                    linkVO.setUrl(manifest.href);
                    linkVO.setmIsAudioSync(true);
                    mlinkAudioVO = linkVO;
                    // The chapter is parsed only when the audio list exists and is empty. An
                    // already filled list goes to the else branch and is reused. The source list
                    // and map are emptied first so the parse starts from nothing.
                    if (SDKManager.getInstance().getAudioVOS() != null && SDKManager.getInstance().getAudioVOS().size() == 0) {
                        String contentPath = SDKManager.getInstance().getBaseUrlReflowableEpub() + linkVO.getUrl();
                        if (SDKManager.getInstance().getAllaudioSrcList() != null && SDKManager.getInstance().getAllaudioSrcList().size() > 0) {
                            SDKManager.getInstance().getAllaudioSrcList().clear();
                        }
                        if (SDKManager.getInstance().getAudioSyncSrcMap() != null && SDKManager.getInstance().getAudioSyncSrcMap().size() > 0) {
                            SDKManager.getInstance().getAudioSyncSrcMap().clear();
                        }
                        if (SDKManager.getInstance().getAudioSyncSrcList() != null && SDKManager.getInstance().getAudioSyncSrcList().size() > 0) {
                            SDKManager.getInstance().getAudioSyncSrcList().clear();
                        }
                        AudioSyncDataAsynTask audioSyncDataAsynTask = new AudioSyncDataAsynTask(new IAudioParseCallBack() {
                            @Override
                            public void onTaskStarted() {
                                // A dialog must not be shown on a finishing activity, because its
                                // window is going away.
                                if(!isFinishing()) {
                                    if (mProgressDialog != null)
                                        mProgressDialog.show();
                                }
                            }

                            @Override
                            public void onTaskCompleted() {
                                if(SDKManager.getInstance().getAudioVOS()!=null && SDKManager.getInstance().getAudioVOS().size()>0)
                                {
                                    SDKManager.getInstance().setLastAudioSrc(SDKManager.getInstance().getAudioVOS().get(SDKManager.getInstance().getAudioSyncCount()).getAudioSrc());
                                    linkVO.setUrl(SDKManager.getInstance().getAudioVOS().get(SDKManager.getInstance().getAudioSyncCount()).getAudioSrc());
                                    linkVO.setmIsAudioSync(true);
                                    if (SDKManager.getInstance().getWordId().isEmpty())
                                        SDKManager.getInstance().setWordId(SDKManager.getInstance().getAudioVOS().get(SDKManager.getInstance().getAudioSyncCount()).getWordId());
                                    // Past the first page, playback is not started here: the
                                    // progress dialog shows for 500 ms and only the first audio
                                    // text is highlighted. On page 1 or below, the word id is
                                    // always overwritten with the first entry's, and playback
                                    // starts after 1000 ms.
                                    if (SDKManager.getInstance().getCurrentBookPageNumber() > 1) {
                                        if (mProgressDialog != null)
                                            mProgressDialog.show();
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mProgressDialog != null)
                                                    mProgressDialog.dismiss();
                                            }
                                        }, 500);
                                        if (SDKManager.getInstance().isReadAloudPlaying())
                                            GlobalDataManager.getInstance().highlightFirstAudioText();
                                    } else {
                                        SDKManager.getInstance().setWordId(SDKManager.getInstance().getAudioVOS().get(SDKManager.getInstance().getAudioSyncCount()).getWordId());
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Checked again inside the runnable because the
                                                // activity may be paused or read-aloud closed during
                                                // the one-second delay. In that case nothing starts.
                                                if(!onPauseCalled) {
                                                    if(SDKManager.getInstance().isReadAloudPlaying())
                                                        processAudioSync(linkVO, null, 0, false);
                                                }
                                            }
                                        }, 1000);
                                    }

                                    // Keeps the play/pause label in step with the lifecycle. If
                                    // the activity was paused, the button offers play and
                                    // audioIsPause is true. Otherwise it shows pause.
                                    if (!onPauseCalled) {
                                        if (mReadPause != null && mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                                            mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                                            audioIsPause = false;
                                        }
                                    } else {
                                        if (mReadPause != null && mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PAUSE)) {
                                            mReadPause.setText(CustomPlayerUIConstants.READ_PLAY);
                                            audioIsPause = true;
                                        }
                                    }
                                }
                                // Dismissed on every completion, even when parsing produced no
                                // audio entries.
                                if (mProgressDialog != null)
                                    mProgressDialog.dismiss();
                            }

                            @Override
                            public void onTaskError() {

                            }
                        });
                        // Runs on the thread pool, so parsing is not queued behind other
                        // AsyncTasks on the default serial executor.
                        audioSyncDataAsynTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, contentPath);
                    } else {
                        // Same steps as the parse callback, but on page 1 or below playback starts
                        // at once, with no delay and without resetting the word id.
                        if (SDKManager.getInstance().getAudioVOS() != null && SDKManager.getInstance().getAudioVOS().size() > 0) {
                            SDKManager.getInstance().setLastAudioSrc(SDKManager.getInstance().getAudioVOS().get(SDKManager.getInstance().getAudioSyncCount()).getAudioSrc());
                            linkVO.setUrl(SDKManager.getInstance().getAudioVOS().get(SDKManager.getInstance().getAudioSyncCount()).getAudioSrc());
                            linkVO.setmIsAudioSync(true);
                            mlinkAudioVO = linkVO;
                            if (SDKManager.getInstance().getWordId().isEmpty())
                                SDKManager.getInstance().setWordId(SDKManager.getInstance().getAudioVOS().get(SDKManager.getInstance().getAudioSyncCount()).getWordId());
                            if (SDKManager.getInstance().getCurrentBookPageNumber() > 1) {
                                if (mProgressDialog != null)
                                    mProgressDialog.show();
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mProgressDialog != null)
                                            mProgressDialog.dismiss();
                                    }
                                }, 500);
                                if (SDKManager.getInstance().isReadAloudPlaying())
                                    GlobalDataManager.getInstance().highlightFirstAudioText();
                            } else {
                                if (!onPauseCalled) {
                                    if (SDKManager.getInstance().isReadAloudPlaying())
                                        processAudioSync(linkVO, null, 0, false);
                                }
                            }

                            if (!onPauseCalled) {
                                if (mReadPause != null && mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                                    mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                                    audioIsPause = false;
                                }
                            } else {
                                if (mReadPause != null && mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PAUSE)) {
                                    mReadPause.setText(CustomPlayerUIConstants.READ_PLAY);
                                    audioIsPause = true;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Three cases. If the player is already playing, only the speed changes. If a player exists
     * but is not playing, it is resumed with the label set to pause, then the speed is set. With
     * no player, read-aloud is started, and the speed is applied one second later only if a player
     * exists by then. Otherwise the speed is dropped.
     */
    private void manageAudioSpeed(double speed) {
        final double speedValue = speed;
        if (mAudioManager != null) {
            if (mAudioManager.getMediaPlayer() != null && mAudioManager.getMediaPlayer().isPlaying()) {
                mAudioManager.setPlayerSpeed(speed);
            } else {
                if (mReadPause != null && mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                    mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                    audioIsPause = false;
                }
                mAudioManager.playAudio();
                mAudioManager.setPlayerSpeed(speed);

            }
        } else {
            // An empty name makes playAudioSync fall back to the stored audio page's chapter.
            String chapterName = "";
            playAudioSync(chapterName);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAudioManager != null)
                        mAudioManager.setPlayerSpeed(speedValue);
                }
            }, 1000);
        }

    }

    private void doPrint(PrintPageIconView printPageIconView) {
        Bitmap bitmap;

        PrintHelper photoPrinter = new PrintHelper(this);
        // FILL scales the page to cover the whole paper, cropping if the aspect ratios differ.
        photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FILL);

        hideBottomBar();
        hideTopBar();
        int currentPageId = getCurrPageIDByDisplayNum(printPageIconView.getmFolioId());
        // The page's bitmap must already be in the global list. waterMark dereferences it at once.
        bitmap = GlobalDataManager.getInstance().getBitmapList().get(currentPageId);

        Point position = new Point(0, 500);
        Bitmap newBitmap = waterMark(bitmap, waterMarkText, position, Color.parseColor("#668A96"), 70, 70, true);
        photoPrinter.printBitmap("jobTest", newBitmap);
    }


    /**
     * Copies the bitmap at the same size and config, then draws the text over it. The text is
     * wrapped to the width minus 16 dp and rotated -45 degrees. Worked example: density 2 and a
     * 1000x1400 bitmap give 28 px text and a 968 px wrap width. Then x = (1000 - 968) / 2 = 16.
     * With a 60 px text block, y = (1400 - 60) / 2 = 670.
     */
    public Bitmap waterMark(Bitmap bitmap, String text, Point position, int textColor, int textSize, int alpha, boolean underline) {
        int bmpBaseWidth = bitmap.getWidth();
        int bmpBaseHeight = bitmap.getHeight();
        float scale = getResources().getDisplayMetrics().density;

        Bitmap bmpWithBorder = Bitmap.createBitmap(bmpBaseWidth, bmpBaseHeight, bitmap.getConfig());
        Canvas canvas = new Canvas(bmpWithBorder);
        canvas.drawBitmap(bitmap, 0, 0, null);

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize((int) (14 * scale));
        int textWidthInPixels = canvas.getWidth() - (int)(16*scale);

        // smooth rendering
        textPaint.setAntiAlias(true);

        textPaint.setTextAlign(Paint.Align.LEFT);

        StaticLayout mTextLayout = new StaticLayout(text, textPaint, textWidthInPixels, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        int textHeight = mTextLayout.getHeight();
        // Integer division happens before the float conversion, so odd remainders are dropped.
        float x = (bitmap.getWidth() - textWidthInPixels) / 2;
        float y = (bitmap.getHeight() - textHeight) / 2;

        // draw watermark
        canvas.save();
        // Rotation pivots on the horizontal centre at height y. The translate that follows is
        // applied in the rotated coordinates. save/restore confines both to the watermark.
        canvas.rotate(-45, bmpBaseWidth / 2, y);
        canvas.translate(x, y);
        mTextLayout.draw(canvas);
        canvas.restore();

        return bmpWithBorder;
    }


    /**
     * On phones or in portrait the whole root view is captured. Otherwise it is cropped to the
     * print icon view's left offset and width, at full device height. The crop rectangle must lie
     * inside the captured bitmap, or createBitmap throws.
     */
    public Bitmap screenShot(PrintPageIconView printPageIconView) {
        View rootView = getWindow().getDecorView().getRootView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap croppedWebViewBitmap;

        if (isMobile || getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            croppedWebViewBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            // The cache is read before it is disabled, because disabling it releases the cache.
            rootView.setDrawingCacheEnabled(false);
            printPageIconView.setVisibility(View.VISIBLE);
            return croppedWebViewBitmap;
        } else {
            Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            croppedWebViewBitmap = Bitmap.createBitmap(bitmap, printPageIconView.getLeftP(), 0, printPageIconView.getWidthP(), com.rentalio.kitaboo.constants.utils.Utils.getDeviceHeight(this));
            rootView.setDrawingCacheEnabled(false);
            printPageIconView.setVisibility(View.VISIBLE);
            return croppedWebViewBitmap;
        }
    }


    /**
     * Asks for confirmation before clearing pen marks. On a tablet in landscape, both pages of the
     * spread are cleared: the previous folio and the current one. Otherwise only the current folio
     * is cleared. The clear-all flag is set before clearing starts.
     */
    private void callPentoolClear() {

        DialogUtils.showYesNoAlert(new View(this), PlayerActivity.this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.clearAll_message), new OnDialogYesNoActionListner() {
            @Override
            public void onPostiveClick(Object o) {
                SDKManager.getInstance().setClearAllClicked(true);
                if(!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                    clearAllPenFromPage(currentFoliIdPrev);
                    clearAllPenFromPageNext(currentFoliId);
                }else {
                    clearAllPenFromPage(currentFoliId);
                }
            }

            @Override
            public void onNegativeClick(Object o) {

            }

        });
    }

    /**
     * Turns read-aloud off: the state flags first, then the player. Reflowable books rebuild only
     * the bottom bar. Other types rebuild both bars and clear the audio sync data.
     */
    private void closeReadAloud() {
        isColorPickerClicked = false;
        SDKManager.getInstance().setReadAloudPlaying(false);
        SDKManager.getInstance().setAudioSyncPlaying(false);
        if (mAudioManager != null)
            mAudioManager.close();
        if(mReaderType==EBookType.REFLOWEPUB){
            if(bottomActionbar !=null)
                bottomActionbar.removeAllActionBarItem();
            setUpBottomBar();
        }else {
            if (topActionbar != null) {
                topActionbar.removeAllActionBarItem();
            }

            setTopActionbarItem();

            if(bottomActionbar !=null)
                bottomActionbar.removeAllActionBarItem();
            setUpBottomBar();
            clearAudioSyncData();
        }

        // Nulling the player and speed controls means the next manageAudioSpeed call starts again
        // through playAudioSync.
        audioIsPause = true;
        readAloudType =null;
        if(mAudioManager!=null)
            mAudioManager=null;
        if(mReadSpeed !=null)
            mReadSpeed =null;
        if(_speedType !=null)
            _speedType =null;
        if(mSpeedDec !=null)
            mSpeedDec =null;
        if(mSpeedInc !=null)
            mSpeedInc =null;
    }

}
