package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.rentalio.bookreader.encryption.EncryptionManager;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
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
import com.rentalio.epubreader.database.DatabaseManager;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner,
		OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, 
		AddProtractorEventListener, SearchDialog.SearchListener,
		KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
		ColorPickerDialogDash.OnColorSelectedListener,
		ColorSizeDialogDash.OnSizeChangedListener,
		EpubSettingPanelAction.AddEpubSettingPanelListener,
		IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,
		CustomISharingSettingListner, AssesmentControlListener,
		AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
		DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,
        ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,
		ReadAloudController, ISliderChangeListner, ServiceCompletedListener,BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {

	private Renderer renderView;

	private long userID ,bookId;

	private String isbn;

	private Handler handler;
	private String currentFoliId, currentFoliIdPrev;
	private boolean isFromBackpressed;
	private int currentCFID;

	private Snackbar snackbar;

	private View view;

	private EBookType mReaderType;
	private String mHowMuchTimeLeft;
	private boolean mIsElasticSearch;
	private boolean mIsElasticSearchRequired;

	public void playVideoByType(LinkVO vo) {

		mProgressDialog.show();
		ArrayList<NameValuePair> pairList = new ArrayList<NameValuePair>();
		if(vo.getType().toString().equalsIgnoreCase(
				LinkVO.LinkType.KALTURASTREAMING.toString())){
			// The secure URL has to be fetched from the service, so no request is made offline. A
			// snackbar is shown instead.
			if(com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) {
				pairList.add(new BasicNameValuePair("entryID", vo
						.getUrl().trim()));
				pairList.add(new BasicNameValuePair("type", "1"));
				mServicehandler.getSecureUrl(PlayerActivity.this, pairList);
			}else{
				customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
			}

		}else if(vo.getType().toString().equalsIgnoreCase(
				LinkVO.LinkType.VIMEO_VIDEO.toString())){
			if(com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) {
				// The Vimeo ID is the text after the last '/', so ".../videos/12345" gives
				// "12345". A URL with no '/' is sent whole.
				pairList.add(new BasicNameValuePair("vimeoID", vo
						.getUrl().substring(
								vo.getUrl().lastIndexOf('/') + 1)));
				pairList.add(new BasicNameValuePair("duration",
						"0"));
				mServicehandler.getVimeoUrl(PlayerActivity.this, pairList);
			}
			else{
				customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
			}
		}
		else{
			// Every other link type plays in the default player with no service call.
			initDefaultVideoPlayer(vo);
		}
	}

	// Decrypts the file with the book's ISBN and writes the result to dummy.html beside it.
	public File decryptFilePath(String filePath) {
		File dummyFile = null;
		byte[] decryptedByte;
		try {

			File file = new File(filePath);
			String dirPath = file.getParent();
			String isbn = this.isbn;
			File encryptedFile = new File(filePath);

			// The whole file is read into one array sized from the file length.
			byte[] encodedByte = new byte[(int) encryptedFile.length()];
			FileInputStream fis = new FileInputStream(encryptedFile);
			fis.read(encodedByte);
			fis.close();
			decryptedByte = EncryptionManager.decrypt(encodedByte, isbn, 128);
			// dummy.html is overwritten on every call. If an exception occurs before this line,
			// null is returned. After it, the File is returned even if the write failed.
			dummyFile = new File(dirPath + "/dummy.html");
			if (dummyFile.exists()) {
				dummyFile.delete();
			}
			dummyFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(dummyFile);
			fos.write(decryptedByte);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dummyFile;
	}

	private RelativeLayout mainview;

	private Dialog mProgressDialog;

	private KitabooSearchView mSearchview;
	private ListView mTabSearchList;

	@Override
	public void updateCurrentPositionOfPageSearchData(int pageNumber) {
		if (mReaderType == EBookType.FIXEDKITABOO) {
		}
	}

	/**
	 * These direction codes are passed to renderView.zoomLevel together with the target level.
	 */
	public static int ZOOM_INC = 1;
	public static int ZOOM_DEC = 2;

	private ServiceHandler mServicehandler;

	@Override
	public void onCfidReceived(ArrayList<String> cfidList, String openTimeStamp) {

		// Only reflowable books track CFIs. The CFIs collected so far are saved for the last page
		// before the new open time is recorded and the new IDs are appended.
		if (mReaderType == EBookType.REFLOWEPUB) {
			if (mCFIDArrayList != null && !mCFIDArrayList.isEmpty()) {
				savePageTrackingDataForReflow(mLastReflowPage, mCFIDArrayList, isFromBackpressed);
			}
			SDKManager.getInstance().setOpenTimeStampOfCFID(com.rentalio.epubreader.Utility.Utils.getDateTime());
			// Null and empty IDs are skipped. The list is only created once a non-empty ID
			// arrives.
			for (String str : cfidList) {
				if (!TextUtils.isEmpty(str)) {
					if (mCFIDArrayList == null) {
						mCFIDArrayList = new ArrayList<>();
					}
					mCFIDArrayList.add(str);
				}
			}
			mCfiOpenTimeStamp = openTimeStamp;
			updateRemaningTime();
		}
	}

	private void updateRemaningTime() {

		final String numberofCFI;
		// Nothing is shown until a current CFI count has been set and the total CFI count is
		// stored. A count of 0 leaves the label unchanged.
		if (SDKManager.getInstance().getCurrentCFIDCount() != 0) {
			numberofCFI = Utils.getSharedPreferenceStringValue(this, "kitabooSDKPreference", com.rentalio.commons.Constants.Constants.NUMBER_OF_CFI, "");
			if (numberofCFI != null && !numberofCFI.isEmpty()) {
				String serverAverageTime = Utils.getSharedPreferenceStringValue(this,
						"kitabooSDKPreference", com.rentalio.commons.Constants.Constants.SERVER_AVERAGE_TIME,
						"");
				String calculatedAverageTime = Utils.getSharedPreferenceStringValue(this,
						"kitabooSDKPreference", com.rentalio.commons.Constants.Constants.CALCULATED_AVERAGE_TIME,
						"");
				if (serverAverageTime != null && !serverAverageTime.isEmpty() && calculatedAverageTime != null && !calculatedAverageTime.isEmpty()) {
					// A stored value that is not numeric throws NumberFormatException here.
					long lServerTimeInSec = Long.parseLong(serverAverageTime);
					long lLocalTimeInSec = Long.parseLong(calculatedAverageTime);
					int finalServerAverageTimeInSec = 0, finalLocalAverageTimeInSec = 0;
					// Converts seconds to whole minutes. Over 60 s it rounds, so 150 s gives 3
					// min. From 1 to 60 s it counts as 1 min, and 0 or less stays 0.
					if (lServerTimeInSec > 60) {
						double valueLocal = Math.round((double) lServerTimeInSec / 60);
						finalServerAverageTimeInSec = (int) valueLocal;
					} else if (lServerTimeInSec > 0) {
						finalServerAverageTimeInSec = 1;
					}

					if (lLocalTimeInSec > 60) {
						double valueLocal = Math.round((double) lLocalTimeInSec / 60);
						finalLocalAverageTimeInSec = (int) valueLocal;
					} else if (lLocalTimeInSec > 0) {
						finalLocalAverageTimeInSec = 1;
					}

					// These copies exist because the Runnable below can only capture effectively
					// final locals, and the originals are reassigned above.
					final int finalServerAverageTimeInSec1 = finalServerAverageTimeInSec;
					final int finalLocalAverageTimeInSec1 = finalLocalAverageTimeInSec;
					// The label and the renderer are only updated on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							findViewById(R.id.time_left_layout).setVisibility(View.GONE);
							long avgTime = 0;
							// Online, only the server average is used. Offline, the server and
							// local minutes are averaged with integer division, so 3 and 2 give 2.
							if (com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) {
								if (finalServerAverageTimeInSec1 != 0) {
									avgTime = finalServerAverageTimeInSec1;
								}
							} else {
								avgTime = (finalServerAverageTimeInSec1 + finalLocalAverageTimeInSec1) / 2;
							}
							// Minutes left is the remaining CFI count times the average. For
							// example, 40 CFIs with 10 read at 2 min gives "60" followed by the
							// min_left text.
							if (avgTime != 0) {
								mTimeLeftShowing.setText(String.format("%d%s", ((Integer.parseInt(numberofCFI) - SDKManager.getInstance().getCurrentCFIDCount()) * avgTime), getResources().getString(R.string.min_left)));
								mHowMuchTimeLeft = String.format("%d%s", ((Integer.parseInt(numberofCFI) - SDKManager.getInstance().getCurrentCFIDCount()) * avgTime), getResources().getString(R.string.min_left));
								renderView.setReadingTimeLeft(mTimeLeftShowing.getText().toString());
							} else {
								// default_average_time is taken in seconds and rounded to minutes,
								// the same as the stored averages.
								long defaultAverageTime = getResources().getInteger(R.integer.default_average_time);
								mTimeLeftShowing.setText(String.format("%d%s", ((Integer.parseInt(numberofCFI) - SDKManager.getInstance().getCurrentCFIDCount()) * (int) Math.round((double) defaultAverageTime / 60)), getResources().getString(R.string.min_left)));
								mHowMuchTimeLeft = String.format("%d%s", ((Integer.parseInt(numberofCFI) - SDKManager.getInstance().getCurrentCFIDCount()) * (int) Math.round((double) defaultAverageTime / 60)), getResources().getString(R.string.min_left));
								renderView.setReadingTimeLeft(mTimeLeftShowing.getText().toString());
							}
						}
					});

				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							findViewById(R.id.time_left_layout).setVisibility(View.GONE);
							long averageTime = getResources().getInteger(R.integer.default_average_time);
							mTimeLeftShowing.setText(String.format("%d%s", ((Integer.parseInt(numberofCFI) - SDKManager.getInstance().getCurrentCFIDCount()) * (int) Math.round((double) averageTime / 60)), getResources().getString(R.string.min_left)));
							renderView.setReadingTimeLeft(mTimeLeftShowing.getText().toString());
							mHowMuchTimeLeft = String.format("%d%s", ((Integer.parseInt(numberofCFI) - SDKManager.getInstance().getCurrentCFIDCount()) * (int) Math.round((double) averageTime / 60)), getResources().getString(R.string.min_left));
						}
					});
				}
				mIsScrolled = true;
			}

		}
	}

	private CountDownTimer helpCountDown;
	private boolean mIsScrolled;

	@Override
	public void getFirstCFIOnCurrentPage(final String cfiId) {
		// A null or empty CFI is ignored. Otherwise this book and user's count is pushed to
		// SDKManager, where updateRemaningTime reads it.
		if (cfiId != null && !cfiId.isEmpty()) {
			DatabaseManager databaseManager = DatabaseManager.getInstance(PlayerActivity.this);
			currentCFID = databaseManager.getCurrentCFIDCount(cfiId, bookId, userID);
			SDKManager.getInstance().setCurrentCFIDCount(currentCFID);
		}
	}

	private IPage mLastReflowPage;
	private ArrayList<String> mCFIDArrayList;

	private String mCfiOpenTimeStamp;
	private TextView mTimeLeftShowing;

	@Override
	public void onClick(View view) {
		// Any click first dismisses the snackbar, drops pending handler messages and stops the
		// help countdown.
		if (view != null && snackbar != null) {
			snackbar.dismiss();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (helpCountDown != null) {
			helpCountDown.cancel();
		}
		int id = view.getId();
		if (id == R.id.search_prev_text) {
			// Reflowable books search through the renderer's elastic search. Fixed books in
			// landscape have their own previous handler.
			if (mReaderType == EBookType.REFLOWEPUB) {
				renderView.onPreviousClickElasticSearch();
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (mReaderType == EBookType.FIXEDKITABOO) {
					onSearchPrevClickedForLandscape();
				} else {
					onSearchPreviousClicked();
				}
			} else {
				onSearchPreviousClicked();
			}
		} else if (id == R.id.search_next_text) {
			// Same routing as the previous button: elastic search for reflowable, the landscape
			// handler for fixed books in landscape.
			if (mReaderType == EBookType.REFLOWEPUB) {
				renderView.onNextClickElasticSearch();
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (mReaderType == EBookType.FIXEDKITABOO) {
					onSearchNextClickedForLandscape();
				} else {
					onSearchNextClicked();
				}
			} else {
				onSearchNextClicked();
			}
		} else if (id == R.id.search_maximize_text) {

			if(mTabSearchList.getVisibility()==View.VISIBLE) {
				mTabSearchList.setVisibility(View.GONE);
			} else {
				mTabSearchList.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.elastic_search_cancel) {
			// The elastic search flag is cleared in all three holders so they agree. Only
			// reflowable books also clear the results and the query text.
			com.rentalio.commons.notifier.GlobalDataManager.getInstance().setElasticSearchActive(false);
			SDKManager.getInstance().setElasticSearchActive(false);
			renderView.isElasticSearchActive(false);
			mIsElasticSearchRequired = false;
			if (mReaderType == EBookType.REFLOWEPUB) {
				renderView.clearAllElasticSearchData();
				clearAllSearchData();
				mSearchview.setQuery("", true);
			}
			// An empty search string removes the current highlights before the player returns to
			// navigation mode.
			renderView.highlightSearchText("", null, mIsElasticSearch, false, false);
			com.rentalio.commons.notifier.GlobalDataManager.getInstance().
					setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
			onSearchCancelClick();
			customSearchPanel(mIsElasticSearch);
		} else if (id == R.id.txtnext) {
			String nextFoli = getNextFoliId(currentFoliId);

			int currPageNumber = getCurrPageIDByDisplayNum(nextFoli);
			if (currPageNumber != -1) {
				// In page mode 1 or portrait, one page is shown at a time. The display number
				// counts from 1 and the renderer index from 0, so page 5 becomes index 4.
				if (SDKManager.getInstance().getPageMode() == 1) {
					renderView.autoPageChange(currPageNumber - 1);
				} else {
					int orientation = getResources().getConfiguration()
							.orientation;
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						renderView.autoPageChange(currPageNumber - 1);
					} else {
						// In landscape two pages share one spread, so the spread index is the page
						// number halved. For example, page 5 gives spread 2, and pages 0 and 1
						// both go to spread 0.
						if (currPageNumber == 0 || currPageNumber == 1) {
							renderView.autoPageChange(0);
						} else {
							renderView
									.autoPageChange(currPageNumber / 2);
						}
					}
				}
			}

		} else if (id == R.id.txtprevious) {
			String previousFoli = getPreviousFolioId(currentFoliIdPrev);
			int nCurrPageId = getCurrPageIDByDisplayNum(previousFoli);
			if (nCurrPageId != -1) {
				if (SDKManager.getInstance().getPageMode() == 1) {
					renderView.autoPageChange(nCurrPageId - 1);
				} else {
					int orientation = getResources().getConfiguration()
							.orientation;
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						renderView.autoPageChange(nCurrPageId - 1);
					} else {
						// Same spread mapping as the next button. For example, page 7 gives spread
						// 3, and pages 0 and 1 stay on spread 0.
						if (nCurrPageId != 0 && nCurrPageId != 1) {
							renderView.autoPageChange(nCurrPageId / 2);
						} else {
							renderView
									.autoPageChange(0);
						}
					}
				}
			}
		} else if (id == R.id.zoom_100 || id == R.id.zoom_125 || id == R.id.zoom_150
				|| id == R.id.zoom_175 || id == R.id.zoom_200) {
			Button zoomLevel = (Button) view;
			// The zoom direction is picked by comparing the new level with the stored one, so this
			// must run before setZoomLevel below overwrites it.
			if (getScaleValue(zoomLevel.getText().toString()) > SDKManager
					.getInstance().getZoomLevel()) {
				renderView.zoomLevel(ZOOM_INC, getScaleValue(zoomLevel.getText().toString()));
			} else {
				renderView.zoomLevel(ZOOM_DEC, getScaleValue(zoomLevel.getText().toString()));
			}

			SDKManager.getInstance().setZoomLevel(
					getScaleValue(zoomLevel.getText().toString()));
		}
	}

	// Maps a zoom button label to its zoom level.
	public int getScaleValue(String value) {
		// Label "100" and any label not listed give level 1. The levels rise by one per step up to
		// 5 for "200".
		switch (value) {
			case "100":
			default:
				return 1;
			case "125":
				return 2;
			case "150":
				return 3;
			case "175":
				return 4;
			case "200":
				return 5;
		}
	}
}
