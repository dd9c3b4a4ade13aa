package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookDataItem;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.listener.IServiceResponseListener;

public class MobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener,
		DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
		OnDialogOkActionListner, DownloadCompleteListener, View.OnClickListener {
	private Context mContext;
	private IBook mCurrBookSelected;
	long currentTime;

	// Checks whether the selected book has expired, using the stored online time when available,
	// and then either deletes the book and closes the screen or opens the book.
	private void setAlarmManagerForBookExpiryExpiry() {
		BookDataItem expiryData = BookExpiryUtils.getBookExpiryData(mContext, mCurrBookSelected.getBookID());
		currentTime = 0;
		if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
			currentTime = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext, "kitabooSDKPreference",
					"ONLINE_LOCAL_TIME", 0);
			boolean gotTime = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(mContext,
					"GOT_TIME", false);
			// The stored online time is used only when it is non-zero and the GOT_TIME flag is
			// set; otherwise the device clock is the fallback.
			if (currentTime == 0 || !gotTime) {
				currentTime = System.currentTimeMillis();
			}
		} else {
			currentTime = System.currentTimeMillis();
		}
		long bookExpiry = BookExpiryUtils.gmtToLocalDate(mCurrBookSelected.getExpiryDate());
		// Long.parseLong throws NumberFormatException if the stored download time is neither null,
		// "0" nor a plain number.
		long downloadTime = ((expiryData.getDownloadTime() == null
				|| expiryData.getDownloadTime().equalsIgnoreCase("0")) ? 0
						: Long.parseLong(expiryData.getDownloadTime()));
		// The book counts as expired only when the reference time is past both the expiry date and
		// the recorded download time; a missing or "0" download time leaves the expiry date alone
		// deciding.
		if (currentTime > bookExpiry && currentTime > downloadTime) {

			DialogUtils.showOKAlert(new View(mContext),
					1, mContext,
					getResources().getString(R.string.alert_title),
					getResources().getString(R.string.book_has_expired),
					new OnDialogOkActionListner() {
						@Override
						public void onOKClick(View v) {
							// The book is deleted before the screen closes, so the expired copy
							// cannot be opened again from here.
							onDeleteClick(mCurrBookSelected);
							finish();
						}
					});

		} else {
			// The launch flag is cleared before the book opens.
			GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
			openBookFunctionality();
		}
	}
}
