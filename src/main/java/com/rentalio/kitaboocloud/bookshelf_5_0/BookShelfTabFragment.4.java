package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.kitaboocloud.views.ProfileSetting;
import com.rentalio.services.listener.IServiceResponseListener;
import java.lang.reflect.Field;
import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class BookShelfTabFragment extends BaseViewStubFragment implements
		PopUpVisibilityListener, DrawableClickListener, OnClickListener, OnEditorActionListener, OnRefreshListener,
		IServiceResponseListener, OnScrollListener {

	public boolean mIsLogin;
	private Context mContext;
	private Typeface customTypeFace;
	private RelativeLayout mEditSearchLayout;
	private RelativeLayout mainHeaderPopUp;
	private UserSettingVO mUserSettingVO;
	private PopupWindow mSignOutShowPopup;
	private CircleImageView mUserProfilePic;
	private TextView mTxtviewUserName, mTxtRedeemCode;
	private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;
	private ExpandableListView mExpandedList;
	private BookshelfEditSerach	mSearchBox;
	private TextView mSettingIcon;
	private Button mcircleImageView1;
	private Button mRefreshButton;
	private Button mBtnSearch;
	private Button mBtnSignout;
	private Button mBtnLoginAndAccessCode;
	protected boolean isBookshelfRefreshing;
	private DrawerLayout mDrawerLayout;
	private boolean ignoreUpdateShelf;

	/**
	 * This requires the hosting activity to be a BookShelfActivity. The cast fails for any other
	 * host. A null category list leaves the adapter unchanged.
	 */
	private void refreshBookShelf() {
		ArrayList<UserCategoryVO> userCategoryVOList = ((BookShelfActivity) getActivity())
				.getUserCategoryVoListAsPerCurrentTab();
		if (userCategoryVOList != null)
			refreshCategoryAdapter(userCategoryVOList);
	}

	@Override
	public void onClick(View v) {
		
		final int v_enum = v.getId();
		if (v == mcircleImageView1) {
		
			mcircleImageView1.setBackgroundDrawable(Utils.getRectAngleDrawable(
					Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color()), 
					new float[]{2,2,2,2,2,2,2,2},
					3,
					Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color())
					));
			mcircleImageView1.setTextColor(Color.WHITE);
			mDrawerLayout.closeDrawers();

			if (mSearchBox.getVisibility() == View.VISIBLE) {
				mSearchBox.setVisibility(View.GONE);
				mBtnSearch.setBackgroundColor(Color.TRANSPARENT);
				mBtnSearch.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
				mBtnSearch.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor()));
			}

			// The profile button toggles the popup. A second tap while it is showing dismisses it
			// and drops the reference, and a tap while it is hidden inflates a new one.
			if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
				mSignOutShowPopup.dismiss();
				mSignOutShowPopup = null;
			} else {

				DisplayMetrics metrics = getResources().getDisplayMetrics();
				// Casting the density to int truncates it, so only screens at 2.0 or above count
				// as greater than 1. A 1.5 screen becomes 1 and gets the narrow width unless
				// isMobileData is true.
				int density = (int) metrics.density;
				LayoutInflater inflator = LayoutInflater.from(mContext);
				View popupView = inflator.inflate(
						R.layout.profilesetting_popup, null);

				int popupWidth;
				if(Utils.isMobileData(mContext) || density > 1) {
					popupWidth = 600;
				} else {
					popupWidth = 300;
				}
				mSignOutShowPopup = new PopupWindow(popupView, popupWidth,LayoutParams.WRAP_CONTENT);
					mSignOutShowPopup.setOutsideTouchable(true);

				Utils.hideKeyboard(mContext, mBtnSearch);

				// A background drawable is set here and set again after the popup is shown. The
				// outside-touch dismissal depends on a non-null background as well as
				// setOutsideTouchable.
				mSignOutShowPopup
						.setBackgroundDrawable(new BitmapDrawable());

				mSignOutShowPopup.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						
						mcircleImageView1.setBackgroundDrawable(null);
						mcircleImageView1.setBackgroundColor(Color.TRANSPARENT);
						mcircleImageView1.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor()));
					}
				});

				mSettingIcon = (TextView) popupView
						.findViewById(R.id.settingsign);
				if(getResources().getBoolean(R.bool.show_profile_setting)) {
					mSettingIcon.setVisibility(View.VISIBLE);
				} else {
					mSettingIcon.setVisibility(View.GONE);
				}
				mainHeaderPopUp = (RelativeLayout) popupView
						.findViewById(R.id.mainHeaderPopup);
				mUserProfilePic = (CircleImageView) popupView
						.findViewById(R.id.circleImageInPopup);
				mUserProfilePic.setImage(UserController.getInstance(mContext)
						.getUserVO().getProfilePic(),
						UserController.getInstance(mContext).getUserVO()
								.getUserID()+"", true);

				mainHeaderPopUp.setBackgroundDrawable(Utils.getRectAngleDrawable(
					Color.WHITE, 
					new float[]{40,40,40,40,40,40,40,40},
					2,
					Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor())
					));
				mSettingIcon.setTextColor(Color.parseColor(mUserSettingVO.getSideMenuProfileSettingIconColor()));

				int analytics_component_heading_color = getResources().getColor(R.color.analytics_component_heading_color);
				mSettingIcon.setTextColor(analytics_component_heading_color);

				mSettingIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(mContext, ProfileSetting.class);

						startActivity(i);
						closePopUp();
					}
				});

				mTxtviewUserName = (TextView) popupView
						.findViewById(R.id.txtviewUserName);
				mTxtviewUserName.setTypeface(customTypeFace);

				mTxtRedeemCode = (TextView) popupView
						.findViewById(R.id.txtRedeemCode);
				mSettingIcon.setVisibility(getResources().getBoolean(R.bool.show_profile_setting) ? View.VISIBLE : View.GONE);
				mTxtRedeemCode.setVisibility(getResources().getBoolean(R.bool.show_bookshelf_access_code) ? View.VISIBLE : View.GONE);
				mTxtviewUserName.setText(UserController.getInstance(mContext).getUserVO().getDisplayName());
				mTxtviewUserName.setTextColor(Color.parseColor(mUserSettingVO.getSideMenuHeaderTitleColor()));
				mTxtRedeemCode.setTextColor(analytics_component_heading_color);
				mTxtRedeemCode.setOnClickListener(this);

				try {
					int[] location = new int[2];

					v.getLocationOnScreen(location);
					// The popup is centred under the tapped view. For example, with a popup width
					// of 400px, w is 200, and with a 100px-wide view, x is 150. The left edge
					// moves 150px left of the view's own left edge.
					int w = ((int) getResources().getDimension(R.dimen.fib_pop_width)/2);
					int x = w -v.getWidth() / 2;
			    	location[0] = location[0] - x;
					// Get the width of the window
			    	int windowWidth = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
			    	int distance = (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
			    	int totalWidth = location[0]+distance;
			    	int pixels2dip = (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
			    	// When the right edge, padded by the seekbar thumb size, would pass the window
			    	// width, the popup is shifted left by the overlap. When the left edge is
			    	// negative, it is shifted right by that amount instead.
			    	if(totalWidth>windowWidth)
			    	{
			    		int overlap_size = totalWidth- windowWidth;
			    		mSignOutShowPopup.showAsDropDown(v, -overlap_size, pixels2dip);
			    	}
			    	else  if(location[0]<0){
			    		mSignOutShowPopup.showAsDropDown(v, -location[0], pixels2dip);
					}else{
						// The four-argument showAsDropDown with a gravity exists only from KitKat
						// on. Older versions fall back to the manual -x offset.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			    		mSignOutShowPopup.showAsDropDown(v, 0, pixels2dip,5);
			    		
						}else{
							mSignOutShowPopup.showAsDropDown(v, -x, pixels2dip);
			    	}
			    	}
			    	mSignOutShowPopup.setOutsideTouchable(true);
			    	mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());
				} catch (Exception e) {
					e.printStackTrace();
				}

				mBtnSignout = (Button) popupView.findViewById(R.id.btnSignOut);
				mBtnSignout.setTextColor(Color.parseColor(mUserSettingVO.getSideMenuSignOutColor()));
				mBtnSignout.setTypeface(customTypeFace);

				mBtnSignout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Before sign-out, the queued download-all work and the running downloads
						// are stopped, but only while the download manager reports it is running.
						if(DownloadController.getInstance(mContext).getDownloadManager().isRunning()){
							DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
							DownloadController.getInstance(mContext).getDownloadManager().stopAllDownloads();
						}
						closePopUp();

						// A confirmation dialog different from the plain sign-out one is shown
						// while a data sync is in progress or when there is no internet
						// connection. The plain sign-out dialog is used only when online and not
						// syncing.
						if (Constants.DATASYNCING) {
							showdilogsync();

						} else {
							if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)==false) {
								
								showdilogsync();

							} else {
								showdilog();							
								} 
						}
					}
				});
				
				
			}
		} else if (v == mRefreshButton) {
			if (Utils.isOnline(mContext)) {

				// The refresh button is disabled and dimmed while the update runs. This code never
				// re-enables it; that has to happen wherever the update completes.
				mRefreshButton.setEnabled(false);
				mRefreshButton.setAlpha(0.5f);
				updatebookShelf(true);
			} else {
				DialogUtils.displayToast(mContext,
						getResources().getString(R.string.network_not_available_msg),
						Toast.LENGTH_SHORT, Gravity.CENTER);
			}

		} else if (v == mBtnSearch) {
			
			if (isVisible(0) == 0) {
				mDrawerLayout.closeDrawers();
			}
			
			if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
				mSignOutShowPopup.dismiss();
			}

			if (mSearchBox.getVisibility() == View.VISIBLE) {
				onShelfUpdatedDelegate();
				mCategoryExpandableAdapter.hidePreviewLayout();
				mSearchBox.setVisibility(View.INVISIBLE);
				mEditSearchLayout.setVisibility(View.GONE);
				Utils.hideKeyboard(mContext, mBtnSearch);
				mBtnSearch.setBackgroundColor(Color.TRANSPARENT);
				mBtnSearch.setBackgroundColor(Color.TRANSPARENT);
				mBtnSearch.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
				mBtnSearch.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor()));
				
			} else {
				// Search cannot be opened while the bookshelf is reloading. Closing it stays
				// allowed.
				if(isBookshelfRefreshing){
					DialogUtils.displayToast(mContext, "Please wait while bookshelf is re-loading ", Toast.LENGTH_SHORT, Gravity.BOTTOM);
					return;
				}
				mEditSearchLayout.setVisibility(View.VISIBLE);
				mSearchBox.setVisibility(View.VISIBLE);
				mSearchBox.setFocusable(true);
				mSearchBox.requestFocusFromTouch();
				ignoreUpdateShelf = true;
				// Writing a space and then clearing the text fires the text watcher twice, which
				// leaves the box empty. ignoreUpdateShelf stays true only across these two calls,
				// so any shelf update they trigger can be skipped.
				mSearchBox.setText(" ");
				mSearchBox.setText("");
				ignoreUpdateShelf = false;
				Utils.showKeyboard(mContext, mSearchBox);
						mBtnSearch.setBackgroundDrawable(Utils.getRectAngleDrawable(
						Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor()), 
						new float[]{2,2,2,2,2,2,2,2},
						3,
						Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor())
				));
				
				mBtnSearch.setTextColor(Color.WHITE);
			
				try {
				    // This reaches a private TextView field by reflection to set the cursor
				    // drawable. If the field is missing or access is refused, the exception is
				    // swallowed and the search box keeps its default cursor.
				    Field mCursorDrawableRes =
				    TextView.class.getDeclaredField("mCursorDrawableRes");
				    mCursorDrawableRes.setAccessible(true);
				    mCursorDrawableRes.set(mSearchBox,R.drawable.cursor); // use the custom cursor drawable in the search box
				} catch (Exception e) {}
				
				
			}
		} else if(v_enum == R.id.btnaccesscode){
			
			Button btn = ((Button)v);
			// The button's current label decides its role. The login label leads to the sign-out
			// popup, but only when logged in and no download is running. Any other label opens the
			// access-code dialog.
			if(btn.getText().toString().equals(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT))
			{
				if (mIsLogin) {
					if(!DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
						showSignoutPopup(mBtnLoginAndAccessCode);
					} else {
						DialogUtils.displayToast(mContext,
								getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT, Gravity.CENTER);
					}
				}
		}
		else{
			mDrawerLayout.closeDrawers();
			if(!DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
				showAccessCodeDialog();
				refreshAdapters();
			} else {
				DialogUtils.displayToast(mContext,
						getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT, Gravity.CENTER);
			}
			}
		}
		// This is a separate if rather than another else-if branch, so it runs after the chain
		// above has finished. It handles the redeem-code row inside the popup, which reaches this
		// method through setOnClickListener(this).
		if (v_enum == R.id.txtRedeemCode) {
			TextView txt = ((TextView) v);
			if (txt.getText().toString().equals(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT)) {
				if (mIsLogin) {
					if(!DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
						showSignoutPopup(mBtnLoginAndAccessCode);
					} else {
						DialogUtils.displayToast(mContext,
								getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT, Gravity.CENTER);
					}					
				}
			} else {
				mDrawerLayout.closeDrawers();
				if(!DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
					showAccessCodeDialog();
					refreshAdapters();
				} else {
					DialogUtils.displayToast(mContext,
							getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT, Gravity.CENTER);
				}
			}
			// The popup is dismissed and the reference cleared so that the next tap on the profile
			// button builds a new popup instead of trying to dismiss one that is already gone.
			if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
				mSignOutShowPopup.dismiss();
				mSignOutShowPopup = null;
			}
		}

	}
	

	private void showdilog() {
		
		DialogUtils.showYesNoAlert(
		mBtnSignout, 
		mContext, 
		mBtnSignout.getResources().getString(R.string.alert_signout_title), 
		mContext.getResources().getString(R.string.alert_signout_message),
		new OnDialogYesNoActionListner() {
			
			@Override
			public void onPostiveClick(Object context) {
				try {
					
					// The user is logged out in the database before onSignOut runs and before
					// global book positions are cleared. An exception at any of these steps skips
					// the steps after it.
					DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserID());
					
					onSignOut();
					// Clear global book positions on signout.
					GlobalBookPositionManager.getInstance().clear();
					} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onNegativeClick(Object context) {
				
			}
		});
	}
	

	/**
	 * The list argument is ignored. Only the selection is reset to none (-1) and the adapter
	 * redrawn with its existing data.
	 */
	public void refrashAdapterAfterChangingBookList(ArrayList<UserCategoryVO> mBooksCollPerUserId) {
		{
				mCategoryExpandableAdapter.setSelectedPosition(-1, null);
				mCategoryExpandableAdapter.notifyDataSetChanged();
				}
	}

	public void invalidatePreviewLayout(String movedItemId) {
		if (mCategoryExpandableAdapter != null) {
			mCategoryExpandableAdapter.invalidatePreviewLayout(movedItemId);
		}
	}


	/**
	 * The selection is set to -1, meaning none selected, so that a stale highlighted item is not
	 * kept after the data changes.
	 */
	public void refreshAdapters() {
		if (mExpandedList != null) {
			mExpandedList.invalidate();
		}
		if (mCategoryExpandableAdapter != null) {
			mCategoryExpandableAdapter.setSelectedPosition(-1, null);
			mCategoryExpandableAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The adapter may not exist yet. In that case the data is dropped, but the fetch-all flag is
	 * still cleared.
	 */
	public void refreshCategoryAdapter(ArrayList<UserCategoryVO> mBooksCollPerUserId) {
		// Disable fetching all books
		GlobalDataManager.getInstance().setFetchAllBookRequired(false);
		if (mCategoryExpandableAdapter != null) {
			mCategoryExpandableAdapter.setData(mBooksCollPerUserId, mContext);
			mCategoryExpandableAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * GlobalDataManager flags are cleared at once, but the adapter update is posted to the Handler
	 * of the calling thread's looper. The data swap therefore happens on a later pass of that
	 * loop, not inside this call.
	 */
	public void refreshCategoryAdapterAfterUpdate(final ArrayList<UserCategoryVO> mBooksCollPerUserId) {
		// Disable fetching all books and categories
		GlobalDataManager.getInstance().setFetchAllBookRequired(false);
		GlobalDataManager.getInstance().setFetchAllCategoryAfterUpdateRequired(false);
		Handler h = new Handler();
		h.post(new Runnable() {
			@Override
			public void run() {
				if (mCategoryExpandableAdapter != null) {
					mCategoryExpandableAdapter.setData(mBooksCollPerUserId,mContext);
					mCategoryExpandableAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	public void closeCollectionPreviewLayout() {
		if (mCategoryExpandableAdapter != null) {
			mCategoryExpandableAdapter.hidePreviewLayout();
		}
	}

}
