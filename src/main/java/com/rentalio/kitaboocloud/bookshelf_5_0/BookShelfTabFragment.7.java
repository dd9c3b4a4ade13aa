package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.dialogs.SignoutDialog;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.CalculateSizeCompleteListener;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.task.CalculateFileSize;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;

public class BookShelfTabFragment extends BaseViewStubFragment
        implements PopUpVisibilityListener, DrawableClickListener, View.OnClickListener,
        TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener,
        IServiceResponseListener, AbsListView.OnScrollListener {
    private static int currentTabosition = 0;
    private static String currentCategoryName = "All";
    public boolean FLAG_BOOK_NOT_AVAILABLE;
    protected ArrayList<UserCategoryVO> mUsercategoriesColl;
    protected List<IBook> mDownlodablebookColl;
    protected SignoutDialog mSignOutPopup;
    public boolean mIsLogin;
    private int mSelectedCategoryPosition = 0;
    private UserCategoryVO othersCategoryVO = null;
    private Context mContext;
    private Button mRefreshButton;
    private BookshelfEditSerach mSearchBox;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private Toolbar toolbar;
    private ExpandableListView mExpandedList;
    private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;
    private Button mBtnSignout;
    private Button mBtnLoginAndAccessCode;
    private ImageView mImgLogo;
    private int count = 0;
    private ViewGroup footerView;
    private int position;
    private PerformPostDownloadTask mPerformPostDownloadTask;
    private CalculateFileSize mCalculateFileSize;

    public void downloadCompleted(final IBook tmpBook) {

        BookExpiryUtils.setDownloadTime(getActivity(), tmpBook.getBookID());

        KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(UserController.getInstance(mContext).getUserVO().getToken(), tmpBook.getBookID(), (tmpBook.getBookType() != null && !tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? tmpBook.getBookType().toString() : "ANDROID"), new IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                tmpBook.setCurrentState(BookState.UNZIPPED);
                mPerformPostDownloadTask = new PerformPostDownloadTask();
                mPerformPostDownloadTask.execute((UserBookVO) tmpBook);
                mCalculateFileSize = new CalculateFileSize(getActivity(), new CalculateSizeCompleteListener() {
                    @Override
                    public void filesSizeCalculated(String result) {
                        refrashLayoutAsPerTab(result);
                    }

                    private void refrashLayoutAsPerTab(String result) {
                        if (getCuttrentFragment() != null) {
                            getCuttrentFragment().invalidatePreviewLayout(result);
                        }
                    }
                });

                mCalculateFileSize.execute((UserBookVO) tmpBook);

                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                    RefreshUserTokenResponse mRefreshUserTokenResponse = (RefreshUserTokenResponse) response;
                    DBController.getInstance(getActivity()).getManager().updateUserToken(mRefreshUserTokenResponse.getUserVO());
                }

            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {

                tmpBook.setCurrentState(BookState.UNZIPPED);
                mPerformPostDownloadTask = new PerformPostDownloadTask();
                mPerformPostDownloadTask.execute((UserBookVO) tmpBook);
                mCalculateFileSize = new CalculateFileSize(mContext, new CalculateSizeCompleteListener() {
                    @Override
                    public void filesSizeCalculated(String result) {
                        if (mCategoryExpandableAdapter != null) {
                            mCategoryExpandableAdapter.invalidatePreviewLayout(result);
                        }
                    }
                });

                mCalculateFileSize.execute((UserBookVO) tmpBook);

                if (e != null && e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
                    final Map.Entry<String, Integer> error = e.getInvalidFields().entrySet().iterator().next();
                    if (UserController.getInstance(getActivity()).getUserSettings().getIsAutoLogOffEnabled() && error.getValue() == 103) {
                        showSessionExpiredAlert();
                    } else if (error.getValue() == 103) {

                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getActivity()).getUserVO().getToken(), e.getResponseRequestType().toString(), new IServiceResponseListener() {
                            @Override
                            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) throws JSONException {
                                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    RefreshUserTokenResponse mRefreshUserTokenResponse = (RefreshUserTokenResponse) response;
                                    KitabooSDKModel.getInstance().setUserToken(mRefreshUserTokenResponse.getUserVO().getToken());
                                    DBController.getInstance(mContext).getManager().updateUserToken(mRefreshUserTokenResponse.getUserVO());
                                    //retry consuming the licence with the refreshed token
                                    KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(UserController.getInstance(mContext).getUserVO().getToken(), tmpBook.getBookID(), (tmpBook.getBookType() != null && !tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? tmpBook.getBookType().toString() : "ANDROID"), this);
                                }
                            }

                            @Override
                            public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
                            }
                        });
                    } else if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        //refresh user token api failed (session expired): show 'Session expired' toast
                        DialogUtils.displayToast(getActivity(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else {

                        if (error != null && error.getValue() != null) {
                            DialogUtils.displayToast(getActivity(), Utils.getMessageForError(getActivity(), error.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                        }

                        DialogUtils.displayToast(getActivity(), getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);

                    }
                }
            }
        });
    }

    public void showSessionExpiredAlert() {
        final Context finalContext = getActivity() != null ? getActivity() : (mContext != null ? mContext : null);
        if (finalContext == null) {
            return;
        }
        DialogUtils.showOKAlert(new View(getActivity()), 1, finalContext, finalContext.getResources().getString(R.string.alert_error), finalContext.getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
            @Override
            public void onOKClick(View okButtonView) {
                DBController.getInstance(getActivity()).getManager().logoutUserByID(UserController.getInstance(finalContext).getUserVO().getUserID());
                Utils.startLauncherActivity(finalContext);
                GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
            }
        });

    }

    private void setupActionBar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.my_awesome_toolbar);
    }

    private void setClientConfig() {
        if (getResources().getBoolean(R.bool.show_refresh_bookShelf)) {
            mRefreshButton.setVisibility(Button.VISIBLE);
        }
    }

    public void clearBookshelfSearch() {
        mSearchBox.setFocusable(true);
        Utils.hideKeyboard(mContext, mSearchBox);
    }

    private void showdilogsync() {
        DialogUtils.showYesNoAlert(mBtnSignout, mContext, mBtnSignout.getResources().getString(R.string.alert_signout_title_while_data_sync_going), mContext.getResources().getString(R.string.alert_signout_message_data_syncing), new OnDialogYesNoActionListner() {
            @Override
            public void onPostiveClick(Object argument) {
                try {
                    DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserID());
                    onSignOut();
                    GlobalBookPositionManager.getInstance().clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNegativeClick(Object argument) {

            }
        });
    }

    /**
     * Do Sign Out
     */
    private void onSignOut() {
        mSelectedCategoryPosition = 0;
        count = 0;
        othersCategoryVO = null;
        FLAG_BOOK_NOT_AVAILABLE = false;
        mIsLogin = false;
        userSetting(false);
        mUsercategoriesColl.clear();
        mDownlodablebookColl.clear();
        mCategoryExpandableAdapter.clearSearchText();
        if (mCategoryExpandableAdapter != null) {
            mCategoryExpandableAdapter.setData(new ArrayList<>(), mContext);
            mCategoryExpandableAdapter.setSelectedPosition(-1, null);
            mCategoryExpandableAdapter.notifyDataSetChanged();
        }
        if (mSignOutPopup != null) {
            mSignOutPopup.dismiss();
        }
        resetlogo();
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        openLoginActivity();

    }

    private void userSetting(boolean status) {
        if (status) {
            enableIconsOnLogin();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            disableIconsOnLogout();
        }

    }

    private void enableIconsOnLogin() {
        mBtnLoginAndAccessCode.setText(ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT);
    }

    private void disableIconsOnLogout() {
        mBtnLoginAndAccessCode.setAllCaps(false);
        mBtnLoginAndAccessCode.setTextSize(28.0F);
        mBtnLoginAndAccessCode.setText(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT);
    }

    private void openLoginActivity() {

        Intent nextIntent;
        if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
            nextIntent = new Intent(mContext, NewLoginScreen.class);
        } else {
            nextIntent = new Intent(mContext, LoginActivity.class);
        }
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(nextIntent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void resetlogo() {
        mImgLogo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
        File tmpDeleteLogoFile = new File(Constants.CLIENT_LOGO_PATH);
        if (tmpDeleteLogoFile.exists()) {
            tmpDeleteLogoFile.delete();
        }
    }

    private int isVisible(int value) {
        if (!getResources().getBoolean(R.bool.show_access_code))
            return View.GONE;
        else
            return value;

    }

    public void currentTabDetails(int position, String categoryName) {
        this.position = position;
        currentTabosition = position;
        currentCategoryName = categoryName;
        if (position != 0 && this.footerView != null && this.mExpandedList != null) {
            this.mExpandedList.removeFooterView(this.footerView);
            this.footerView = null;
        }
    }

    public void currentTab(String categoryName) {
        currentCategoryName = categoryName;
        if (currentTabosition != 0 && this.footerView != null && this.mExpandedList != null) {
            this.mExpandedList.removeFooterView(this.footerView);
            this.footerView = null;
        }
    }

}
