package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.response.PageTrackingServiceResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.Map;
import org.json.JSONException;

public class MobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener,DownloadListener,OnDialogYesNoActionListner,BookShelfViewHelper.OnDeleteFinishListener,IServiceResponseListener, OnDialogOkActionListner, DownloadCompleteListener,View.OnClickListener {

    private Context 	mContext;

    private TextView mBtnBookStatus;
    private IBook 		mCurrBookSelected;
    private StackAdapter 	mAdapter;
    protected MobilePreviewActivity.PerformPostDownloadTask mPerformPostDownloadTask;
    private TextView mBookFavouriteIcon;
    private Typeface customTypeFace;
    private IBook vo;
    private RelativeLayout mAnalyticsContainer;
    private View mDivider;

    @Override
    public void onClick(View view) {


        if(view.getId() == R.id.book_heighlight_icon || view.getId() == R.id.book_heighlight_icon_acep || view.getId() == R.id.favourite_text){
            if(com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
                if (!mCurrBookSelected.isFavourite().equalsIgnoreCase("1") && !mCurrBookSelected.isFavourite().equalsIgnoreCase("true")
                        && DBController.getInstance(this).getManager().getBookFavouriteState(mCurrBookSelected.getBookID()) == 0) {
                    GlobalDataManager.getInstance().updateFavorite(mContext, mCurrBookSelected, "1");
                    KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(this).getUserVO().getToken(), mCurrBookSelected.getBookID(), this);

                } else {
                    GlobalDataManager.getInstance().updateFavorite(mContext, mCurrBookSelected, "0");

                    KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mCurrBookSelected.getBookID(), UserController.getInstance(this).getUserVO().getToken(), MobilePreviewActivity.this);
                }
            }else {
                DialogUtils.displayToast(this,getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity. CENTER);
            }
        } else
        if(view.getId() == R.id.bookThumbImage){

            // video and audio books that are not downloaded are opened directly
            if(!this.mCurrBookSelected.isBookDownloaded()
                    && this.mCurrBookSelected.getBookAssetType()!=null
                    && (this.mCurrBookSelected.getBookAssetType().equalsIgnoreCase("video")
                    || this.mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio"))){

                if(com.rentalio.kitaboo.constants.utils.Utils.isOnline(this.mContext))
                    this.openBook();
                else
                    Toast.makeText(this.mContext, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }else if(!BaseActivity.isReaderOpen){
                if(this.mCurrBookSelected.getBookAssetType() != null && this.mCurrBookSelected.getBookMode() != null && (this.mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && this.mCurrBookSelected.getBookMode().equalsIgnoreCase("Online") )){
                    this.openBook();
                }
                else {

                    if (this.mCurrBookSelected.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {

                        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
                        if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()))
                            openBookPreview();
						else{
							if(com.rentalio.kitaboo.constants.utils.Utils.isOnline(this) && !mCurrBookSelected.getBookType().toString().equals("FIXED_EPUB_IMAGE")){
								if(com.rentalio.kitaboo.constants.utils.Utils.isOnline(this) && mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()) || com.rentalio.kitaboo.constants.utils.Utils.isOnline(this) && mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()) || com.rentalio.kitaboo.constants.utils.Utils.isOnline(this) && mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString())){
									getLastVistedPageFolioIdOnbooklaunch();
								}else{
									fetchScromData();
								}

								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {

										openBook();
									}
								}, 700);

							}else {
								openBook();
							}
						}

                    } else {

                        if (mAdapter == null || mAdapter.getCollection().size() != 1 || !((ThumbTuple) mAdapter.getCollection().get(0)).isDummy())
                            this.openBookPreview();

                    }
                }

            }
        }
    }

    @Override
    public void requestCompleted(IServiceResponse serviceResponse) {

        if(serviceResponse!=null){
            if(serviceResponse.getResponseRequestType() == Constants.SERVICETYPES.PAGETRACKINGREQUEST ){

                if(((IServiceResponse)serviceResponse).isSuccess()){
                    PageTrackingServiceResponse mPageTrackingServiceResponse = (PageTrackingServiceResponse) serviceResponse;
                    DBController.getInstance(this).getManager().deletePageTrackingData(this,UserController.getInstance(this).getUserVO().getUserID(),mPageTrackingServiceResponse.getBookID());

                }
            } else if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                RefreshUserTokenResponse mResponse = (RefreshUserTokenResponse) serviceResponse;
                KitabooSDKModel.getInstance().setUserToken(mResponse.getUserVO().getToken());
                DBController.getInstance(this).getManager().updateUserToken(mResponse.getUserVO());

                if (mResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString())) {
                    callBookLicenceReleaseService(vo.getBookID(), vo.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : vo.getBookType().toString());
                } else if(mResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DOWNLOADREQUEST.toString())) {
                    onBookClicked();
                }
            } else if (serviceResponse.getResponseRequestType() == Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST) {
                if(serviceResponse.isSuccess()) {
                    onDeleteClick(mCurrBookSelected);


                }
            } else
            if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_AS_FAVOURITE) && serviceResponse.isSuccess()) {

                mCurrBookSelected.setFavourite("1");
                mBookFavouriteIcon.setTypeface(customTypeFace);
                mBookFavouriteIcon.setAllCaps(false);// To avoid the change of case
                if(getResources().getBoolean(R.bool.is_ACEP_client)) {
                    mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                    mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                }
                else {
                    mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                    mBookFavouriteIcon.setTextColor(Color.YELLOW);
                }

                DBController.getInstance(this).getManager().updateBookAsFavourite(mCurrBookSelected.getBookID());
            }else if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE) && serviceResponse.isSuccess()) {
                mCurrBookSelected.setFavourite("0");
                mBookFavouriteIcon.setTypeface(customTypeFace);
                mBookFavouriteIcon.setAllCaps(false);// To avoid the change of case
                if(getResources().getBoolean(R.bool.is_ACEP_client)) {
                    mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                    mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                }
                else {
                    mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                    mBookFavouriteIcon.setTextColor(Color.WHITE);
                }

                DBController.getInstance(this).getManager().updateBookAsUnFavourite(mCurrBookSelected.getBookID());
            } else if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                RefreshUserTokenResponse mResponse = (RefreshUserTokenResponse) serviceResponse;
                KitabooSDKModel.getInstance().setUserToken(mResponse.getUserVO().getToken());
                DBController.getInstance(getBaseContext()).getManager().updateUserToken(mResponse.getUserVO());
            }
        }
    }
    @Override
    public void requestErrorOccured(com.rentalio.service.exception.ServiceException mException) {
        if(mException!=null){

            if(mException.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST)) {
                if (mException.getInvalidFields() != null && !mException.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> invalidFieldsEntry = mException.getInvalidFields().entrySet().iterator().next();

                    if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && invalidFieldsEntry.getValue() == 103)
                        showSessionExpiredAlert();
                    else {
                        if (invalidFieldsEntry.getValue() == 103
                                && mException.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), mException.getResponseRequestType().toString(), this);
                        }
                        if (mException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(this,getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity. CENTER);
                        }
                    }
                }
            }
        }
    }
	public void showSessionExpiredAlert() {

		DialogUtils.showOKAlert(new View(mContext), 1,
				mContext,
				getResources().getString(R.string.alert_title),
				getResources().getString(R.string.alert_session_expired),
				new OnDialogOkActionListner() {

					@Override
					public void onOKClick(View view) {

						 DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserID());
						 com.rentalio.kitaboo.constants.utils.Utils.startLauncherActivity(mContext);
					}
				});
	}
    @Override
    public void downloadCompleted(IDownloadable currentDownload,boolean mode,IBook mCurrBookSelected) {
        final UserBookVO tmpBook = (UserBookVO) currentDownload;

        if (mode) {

            if (!com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {

                DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);

            } else {

                MobilePreviewActivity.this.mCurrBookSelected = mCurrBookSelected;
                // format for version 2
                if(mCurrBookSelected.isBookEncrypt() && (this.mCurrBookSelected.getEpubEncryptionType().equals("V2"))){
                    onUnzippedForHashing();

                }
                new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid)).bookLicenceConsumed(

                        UserController.getInstance(this).getUserVO().getToken(), tmpBook.getBookID(), tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : tmpBook.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {

                            @Override
                            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse resp) {

                                tmpBook.setCurrentState(BookState.UNZIPPED);

                                // finished downloading
                                mPerformPostDownloadTask = new MobilePreviewActivity.PerformPostDownloadTask(mode);
                                mPerformPostDownloadTask.execute(tmpBook);
                            }


                            @Override
                            public void requestErrorOccured(com.rentalio.service.exception.ServiceException mException) {

                                tmpBook.setCurrentState(BookState.UNZIPPED);

                                // finished downloading
                                mPerformPostDownloadTask = new MobilePreviewActivity.PerformPostDownloadTask(mode);
                                mPerformPostDownloadTask.execute(tmpBook);

                                Map.Entry<String, Integer> invalidFieldsEntry = null;
                                if (mException.getInvalidFields() != null && !mException.getInvalidFields().isEmpty()) {
                                    invalidFieldsEntry = mException.getInvalidFields().entrySet().iterator().next();


                                    if (UserController.getInstance(MobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled() && invalidFieldsEntry.getValue() == 103)
                                        showSessionExpiredAlert();
                                    else if(invalidFieldsEntry.getValue() == 103
                                            && !mException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)){

                                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), mException.getResponseRequestType().toString(), new IServiceResponseListener()
                                        {
                                            @Override
                                            public void requestCompleted(IServiceResponse serviceResponse) throws JSONException {
                                                {

                                                    RefreshUserTokenResponse mResponse = (RefreshUserTokenResponse) serviceResponse;
                                                    KitabooSDKModel.getInstance().setUserToken(mResponse.getUserVO().getToken());
                                                    DBController.getInstance(mContext).getManager().updateUserToken(mResponse.getUserVO());
                                                    new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid)).bookLicenceConsumed(
                                                            UserController.getInstance(MobilePreviewActivity.this).getUserVO().getToken(), tmpBook.getBookID(), tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : tmpBook.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {

                                                                @Override
                                                                public void requestCompleted(com.rentalio.service.Interface.IServiceResponse resp) {

                                                                    tmpBook.setCurrentState(BookState.UNZIPPED);

                                                                    // finished downloading
                                                                    mPerformPostDownloadTask = new MobilePreviewActivity.PerformPostDownloadTask(mode);
                                                                    mPerformPostDownloadTask.execute(tmpBook);
                                                                }


                                                                @Override
                                                                public void requestErrorOccured(com.rentalio.service.exception.ServiceException mException) {

                                                                    tmpBook.setCurrentState(BookState.UNZIPPED);

                                                                    // finished downloading
                                                                    mPerformPostDownloadTask = new MobilePreviewActivity.PerformPostDownloadTask(mode);
                                                                    mPerformPostDownloadTask.execute(tmpBook);

                                                                    Map.Entry<String, Integer> invalidFieldsEntry = null;
                                                                    if (mException.getInvalidFields() != null && !mException.getInvalidFields().isEmpty()) {
                                                                        invalidFieldsEntry = mException.getInvalidFields().entrySet().iterator().next();


                                                                        if (UserController.getInstance(MobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled() && invalidFieldsEntry.getValue() == 103)
                                                                            showSessionExpiredAlert();
                                                                        else if(invalidFieldsEntry.getValue() == 103
                                                                                && !mException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)){

                                                                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), mException.getResponseRequestType().toString(), new IServiceResponseListener()
                                                                            {
                                                                                @Override
                                                                                public void requestCompleted(IServiceResponse serviceResponse) throws JSONException {
                                                                                    {

                                                                                        RefreshUserTokenResponse mResponse = (RefreshUserTokenResponse) serviceResponse;
                                                                                        KitabooSDKModel.getInstance().setUserToken(mResponse.getUserVO().getToken());
                                                                                        DBController.getInstance(mContext).getManager().updateUserToken(mResponse.getUserVO());

                                                                                    }
                                                                                }

                                                                                @Override
                                                                                public void requestErrorOccured(ServiceException mException)
                                                                                {

                                                                                    showSessionExpiredAlert();
                                                                                }
                                                                            });


                                                                        }else if (invalidFieldsEntry.getValue() == 911) {

                                                                            mBtnBookStatus.setText(getResources().getString(R.string.preview_launch_button));
                                                                            tmpBook.setCurrentState(BookState.DOWNLOADED);
                                                                            tmpBook.setBookDownloaded(true);

                                                                        } else {

                                                                            DialogUtils.displayToast(MobilePreviewActivity.this,com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(MobilePreviewActivity.this, invalidFieldsEntry.getValue()), Toast.LENGTH_LONG, Gravity. CENTER);

                                                                        }
                                                                    }

                                                                } //endError
                                                            });


                                                }
                                            }
                                            @Override
                                            public void requestErrorOccured(ServiceException e) {

                                                showSessionExpiredAlert();

                                            }
                                        });


                                    } else if (invalidFieldsEntry.getValue() == 911) {

                                        mBtnBookStatus.setText(getResources().getString(R.string.preview_launch_button));
                                        tmpBook.setCurrentState(BookState.DOWNLOADED);
                                        tmpBook.setBookDownloaded(true);

                                    } else {

                                        DialogUtils.displayToast(MobilePreviewActivity.this,com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(MobilePreviewActivity.this, invalidFieldsEntry.getValue()), Toast.LENGTH_LONG, Gravity. CENTER);

                                    }
                                }

                            } //endError


                        });

            }
        } else {
            // finished downloading
            mPerformPostDownloadTask = new MobilePreviewActivity.PerformPostDownloadTask(mode);
            mPerformPostDownloadTask.execute(tmpBook);

        }

        if(getResources().getBoolean(R.bool.is_ACEP_client))
        {
            mAnalyticsContainer.setVisibility(View.VISIBLE);
            mDivider.setVisibility(View.VISIBLE);
        }
    }

}
