package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;
import com.rentalio.bookreader.encryption.ConversionUtils;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.bookreader.views.link.MultiLinkPopup;
import com.rentalio.bookreader.views.link.StandaloneInstruction;
import com.rentalio.bookreader.views.link.Webplayer;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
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
import com.rentalio.database.controller.DBController;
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
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.FetchCollectionCBMIdResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;

public class PlayerActivity extends AppCompatActivity
implements ProfilePicStatus, OnMarkupIconClicked, KitabooActionbarBuilder.KitabooActionBarMenuClick,
                   DialogInterface.OnDismissListener, OnPlayerEventsListener, View.OnClickListener,
                   AdapterView.OnItemClickListener, OnTOBItemClick, CustomThumbnailsListner,
                   OnTORItemClick, IScrollBarVisibilty, SearchDialog.SearchListener,
                   KitabooSearchView.SearchActionListener, AddProtractorEventListener,
                   CustomTocListner, ColorPickerDialogDash.OnColorSelectedListener,
                   ColorSizeDialogDash.OnSizeChangedListener,
                   AddFixedEpubStickyNoteCallback, EpubSettingPanelAction.AddEpubSettingPanelListener,
                   AddUGCAcceptRejectListener,
                   CustomTOCEnterpriseView.
TocItemClickListener, AddStickcyNoteActionListeners, AssesmentControlListener,
                   IEpubSettingPanelListner, FIBCallbackListener, CustomISharingSettingListner,
                   ServiceCompletedListener,
                   KeyboardHeightObserver, TextAnnotationRecyclerItemClick,
                   AddActivateTextAnnotationOnTouchListener,
                   DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
                   AddTextAnnotationEventListener,
                   StudentListFragment.IStudentReviewActionsListner, OnDialogOkActionListner,
                   AudioAutoPlayControlListener, IServiceResponseListener, ReadAloudController,
                   IStickyNoteShareSettingListener, ISliderChangeListner,
                   ColorSizeDialogDashReadAloud.OnSizeChangedListener, IAudioEndListner,
                   TextAnnotationKeyboardHeightObserver,BookExpiryListener,BoomarkActionListner
{

    private ServiceHandler mServicehandler;
    KitabooActionItemView mASYellowCol;
    private MultiLinkPopup mPopup;
    private View view;
    private Dialog dialog;
    private DialogFragment mDialog;
    private Intent htmlIntent;
    private PopupWindow mInstructionPopup;
    private Typeface typeface;
    private Context mContext;
    private String isbn;
    private String token;
    private long userID;
    private String userName;
    private String firstName;
    private String lastName;
    private String accountType;
    private String profilePic;
    private String mthumbnailpath;
    private Snackbar snackbar;
    private long bookIdForJumpToBook;
    private boolean audioIsPause;
    private long bookId;

    private KitabooFixedBook.ReadAloudType readAloudType;



    private void playAudiosyncTOC(LinkVO linkvo){

        audioIsPause = false;
        replaceActionBarwithReadAloudBar(true);
        playSentenceLevelAudioSync(linkvo);

        readAloudType = KitabooFixedBook.ReadAloudType.AUTOPLAY;

        int currPageId = getCurrPageIDByDisplayNum(linkvo.getFolioID());
        SDKManager.getInstance().setPageIndexforAudioSync(currPageId-1);
    }



    private boolean isAudioSyncObj(LinkVO linkvo) {
        if (linkvo.getTooltip().toLowerCase().contains("Sentence Level".toLowerCase())
            || linkvo.getTooltip().toLowerCase().contains("Word level".toLowerCase())
            || linkvo.getTooltip().toLowerCase().contains("Line level".toLowerCase())
            || linkvo.getTooltip().toLowerCase().contains("Word-Sentence level".toLowerCase())) {
            return true;
        }
        return false;
    }

    private void playSentenceLevelAudioSync(LinkVO linkvo) {
        createAudioSyncList(linkvo.getFolioID());
        SDKManager.getInstance().setAudioSyncPlaying(true);

        if (mASYellowCol != null) {
            mASYellowCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
            mASYellowCol.setTextSize(25f);
        }
        if (!com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentASMenucolor().isEmpty()) {
            setColorPickerItemColor(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentASMenucolor());
            setaudioSyncColor(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentASMenucolor());
        } else {
            //Default color
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_yellow_col));
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentASMenucolor(getResources().getString(R.string.as_menu_orange_col));
        }
    }


    private long getBookIdFromBookTitle(String linkUrl){

        long userId = UserController.getInstance(this).getUserVO().getUserID();
        bookId = DBController.getInstance(this).getManager().getBookIdFromBookTitle(userId,linkUrl);

        return bookId;
    }

    private long getBookIdFromCBMId(String linkUrl){

        long userId = UserController.getInstance(this).getUserVO().getUserID();
        bookId = DBController.getInstance(this).getManager().getBookIdFromCBMId(userId,linkUrl);

        return bookId;
    }


    private void checkIfBookIsDownloadedToJumpOrShowError(long bookId){

        boolean isDownloaded = DBController.getInstance(this).getManager().getBookDownloadStatus(UserController.getInstance(this).getUserVO().getUserID(),bookId);

        if(isDownloaded){

            onBackPressed();

        } else {
            bookIdForJumpToBook = 0;
            DialogUtils.showAlertWithCloseButton(null, 0, this, getResources().getString(R.string.sync_title), "The selected book is not downloaded yet.\n Please download it from Bookshelf.", typeface,this);
        }
    }

    private void callFetchCollectionCBMIdRequest(String cbmId) {

        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {

            if (cbmId != null && !cbmId.isEmpty()) {

                ServiceHandler serviceHandler = new ServiceHandler(this, getResources().getString(R.string.clientid));
                serviceHandler.fetchCollectionCBMIdRequest(Long.parseLong(cbmId), UserController.getInstance(mContext).getUserVO().getToken(), new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse serviceResponse) {

                        if (serviceResponse != null && serviceResponse.getResponseRequestType().equals(SERVICETYPES.FETCH_COLLECTION_CBMID_REQUEST)){

                            FetchCollectionCBMIdResponse response = (FetchCollectionCBMIdResponse) serviceResponse;
                            bookIdForJumpToBook = Long.parseLong(response.getAssignedKitabooId());
                            checkIfBookIsDownloadedToJumpOrShowError(bookIdForJumpToBook);
                        }
                    }

                    @Override
                    public void requestErrorOccured(ServiceException exObj) {

                        if (exObj!=null)
                        {
                            if (!exObj.getInvalidFields().isEmpty())
                            {
                                Map.Entry<String, Integer> entry = exObj.getInvalidFields().entrySet().iterator().next();

                                if(UserController.getInstance(PlayerActivity.this).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103 )
                                {
                                    showSessionExpiredAlert();
                                }
                                else
                                {
                                    if (entry.getValue()==103 && !exObj.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN))
                                    {
                                        mServicehandler.refreshUserToken(UserController.getInstance(getBaseContext()).getUserVO().getToken(),exObj.getResponseRequestType().toString(),this);

                                    }
                                    else
                                    {
                                        DialogUtils.displayToast(PlayerActivity.this, exObj.getMessage(), Toast.LENGTH_LONG, Gravity.CENTER);
                                    }
                                }
                            }
                        }
                    }
                });

            }

        } else

            DialogUtils.displayToast(PlayerActivity.this, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_LONG, Gravity.CENTER);
    }


    private void customSnackBar (final View rootview, final String msg, final String Action){

        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                snackbar = Snackbar.make(rootview,msg, Snackbar.LENGTH_LONG);
                snackbar.setAction(Action, PlayerActivity.this);
                snackbar.setActionTextColor(getResources().getColor(R.color.kitaboo_main_color));
                snackbar.show();

                if(snackbar.getView()==null){
                    snackbar = Snackbar.make(rootview,msg, Snackbar.LENGTH_LONG);
                }

                snackbar.setAction(Action, PlayerActivity.this);
                snackbar.setActionTextColor(getResources().getColor(R.color.kitaboo_main_color));
                snackbar.show();}
        });
    }


    private void copyAssets(File mSplitCssDirectory) {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
        }
        for (String filename : files) {
            InputStream in;
            OutputStream out = null;
            if(filename.equals("kitabooscormplayer.html")) {
                if (mSplitCssDirectory.exists()) {
                    try {
                        File outFile = new File(mSplitCssDirectory, filename);
                        if(!outFile.exists()){
                            outFile.createNewFile();
                        }

                        out = new FileOutputStream(outFile);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    in = assetManager.open("kitabooscormplayer.html");
                    copyFile(in, out);
                    in.close();
                    out.flush();
                    out.close();
                } catch(IOException e) {
                }
                break;
            }
        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    private String getBookFolderPathCompat(String folderPath, String bookPath) {
        return mthumbnailpath;
    }

    private void jumpToBook(LinkVO linkVO) {
        String urlfullPath = linkVO.getUrl() + ServiceConstant.SHARED_TOKEN
                             + com.rentalio.epubreader.Utility.Utils.escapeString(token)
                             + ServiceConstant.SHARED_USER_ID + userID
                             + ServiceConstant.SHARED_USER_NAME + userName
                             + ServiceConstant.SHARED_FIRST_NAME + firstName
                             + ServiceConstant.SHARED_LAST_NAME + lastName
                             + ServiceConstant.SHARED_ROLE_NAME + accountType
                             + ServiceConstant.SHARED_PROFILE_PIC + profilePic;
        openLocalHTMLFile(urlfullPath, linkVO.getX(), linkVO.getY(), linkVO.isOpenByDefault(),  linkVO);
    }

    private void openInstruction(LinkVO mLinkVO, View view) {
    String info = "";
        String[] splits = mLinkVO.getProperties().split(";");
        String temp;
        for (int i = 0; i < splits.length; i++) {
            temp = splits[i];
            if (!TextUtils.isEmpty(temp)) {
                if (temp.contains("instruction")) {
                    info = temp; break;
                }
        }
    }
        if(mInstructionPopup == null){
            SDKManager.getInstance().getGetLocalBookData().closePopUp();
            if (!info.isEmpty()) {
                    String infItem[] = info.split(":");
                    if (infItem.length > 1) {
                        if (!TextUtils.isEmpty(infItem[1])) {
                            StandaloneInstruction mStandaloneInstruction
                                    = new StandaloneInstruction(PlayerActivity.this, infItem[1]);
                                mStandaloneInstruction.buildView(R.layout.instructionlayout);
                            View instructionView = mStandaloneInstruction.getView();
                            int width = (int) (getResources().getDisplayMetrics().densityDpi
                                               * 1.0f / (PlayerUIConstants.BASE_DPI * 1.0f) * 200);
                            int height = (int) (width * 0.88f);
                            mInstructionPopup = new PopupWindow(instructionView, width, height);
                            mInstructionPopup.setContentView(instructionView);
                            mStandaloneInstruction.setPopupWindow(mInstructionPopup);
                            mStandaloneInstruction.setLinkView(view);
                            mInstructionPopup.setFocusable(false);
                            mStandaloneInstruction.setPosition(view);
                            mInstructionPopup.setOutsideTouchable(false);
                        } else {
                            Toast.makeText(PlayerActivity.this, getResources().getString(R.string.no_instruction_markup), Toast.LENGTH_SHORT).show();
                        }
                    }

            } else {
                Toast.makeText(PlayerActivity.this, getResources().getString(R.string.no_instruction_markup), Toast.LENGTH_SHORT).show();
            }
        }else{
            hideDialog();
        }
    }

    private void createMultiLinkPopUP(LinkVO mLinkVO, View view) {
        try {
            mPopup = new MultiLinkPopup(PlayerActivity.this);
            mPopup.setData(mLinkVO.getMultiLink(), mLinkVO.getIconType());
            mPopup.showHidePopup(view);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private String encryptExternalLinkUrl(LinkVO linkVO){
    String externalLinkUrl = "";
        String c = String.valueOf(isbn);
        String t = "" + System.currentTimeMillis();
        Random ran = new Random();
        int rNo = ran.nextInt(1000);
    String batString = c + "|" + t + "|" + rNo;
        externalLinkUrl = linkVO.getUrl() + "?bat=";
        try {
            ConversionUtils.setKey("YOUR_16_CHAR_KEY");
            batString = ConversionUtils.encrypt_external_link(batString);
            batString = URLEncoder.encode(batString);
            externalLinkUrl += batString;
            if (externalLinkUrl.contains(".pdf") || externalLinkUrl.contains(".doc")) {
                String baseFile = "https://docs.google.com/gview?embedded=true&url=";
                externalLinkUrl = baseFile + externalLinkUrl;
        }
        } catch (Exception e) { e.printStackTrace(); } return externalLinkUrl;
}

    private void openLocalHTMLFile(String url, float x, float y, boolean isBackgroundLink,
                                   LinkVO mLinkVo) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOriantationLocked", false);
        bundle.putString("path", url);
        bundle.putFloat("Xval", x);
        bundle.putFloat("Yval", y);

        if (isBackgroundLink) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                //      If the draw over permission is not available open the settings screen
                //      to grant the permission.
                SDKManager.getInstance().setmLastClickedLinkVo(mLinkVo);
                String packageName = getPackageName();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + packageName));
                startActivityForResult(intent, 6);
                SDKManager.getInstance().setAnyPopVisible(false);
            }
            else
            {
                SDKManager.getInstance().setAnyPopVisible(false);
                htmlIntent = new Intent(PlayerActivity.this, FloatingHTMLViewService.class);
                htmlIntent.putExtras(bundle);
                startService(htmlIntent);
            }

        } else {
            Intent intent = new Intent(PlayerActivity.this, Webplayer.class);
            bundle.putString("isbn", isbn);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }



    private void processCommentsMarkUp(LinkVO mLinkVo) {
        WindowManager window = (WindowManager) PlayerActivity.this
            .getSystemService(Context.WINDOW_SERVICE);
        window.getDefaultDisplay();
        dialog = new Dialog(PlayerActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.width = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPagesContainerWidth() / 2;
        wmlp.height
            = (int) ((com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPagesContainerHeight()) / 2.5);

        dialog.getWindow()
            .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                      WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setAttributes(wmlp);
        dialog.setContentView(R.layout.commentsmarkup);
        String comments = mLinkVo.getUrl();
        LinearLayout CommentsLayout = (LinearLayout) dialog.findViewById(R.id.commentsLayout);

        if(!comments.contains("/")) {
            TextView Commenst = (TextView) CommentsLayout.findViewById(R.id.comments);
            Commenst.setText(mLinkVo.getUrl());
            Commenst.setTextColor(Color.BLACK);
        }

        TextView Cdescription = (TextView) CommentsLayout.findViewById(R.id.commentsdescription);
        Cdescription.setText(comments);
        Button clsbtn = (Button) dialog.findViewById(R.id.closebutton);
        dialog.show();
        dialog.setOnDismissListener(this);
        clsbtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(mDialog!=null) {
                    mDialog.dismiss();
                }
                SDKManager.getInstance().setAnyPopVisible(false);
            }
        });
    }

}
