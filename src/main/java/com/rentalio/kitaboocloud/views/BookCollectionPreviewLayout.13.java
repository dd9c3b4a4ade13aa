package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.view.GestureDetectorCompat;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.common.CirclePageIndicator;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Layout that manages the preview of a book collection: selecting the first inner book,
 * tracking download progress on the action buttons, and loading the page thumbnails
 * for the stacked preview.
 */
public class BookCollectionPreviewLayout extends FrameLayout implements
		DownloadPreviewListener, DownloadListener,
		OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
		IServiceResponseListener, DownloadCompleteListener,
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		OnDialogOkActionListner, AbsHListView.OnScrollListener {
	private StackAdapter mAdapter;
	private TextView mBtnArchive;
	private CircularProgressButton mBtnOpenDownload;
	private MobileCircularProgressButton mCircularProgress;
	private TextView mDownloadprogressbaritem;
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
	private BookShelfActivity mKitabooCorporateListener;
	private LruStackAdapter mLruStackAdapter;
	private CirclePageIndicator mPreviewIndicator;
	private ProgressBar mProgressPreview;
	private ImageView mStackImages;
	private GestureDetectorCompat mTapGestureDetector;
	private TextView mTvProgress;
	private TextView mTxtErrorMessage;
	private boolean isInnerViewClicked = false;
	private Context mContext;
	private IBook mCurrBookSelected;

	// Select the first time automatically the first book of the collection

	private void selectCollectionInnerBookFirstTime(IBook theBook) {
		// Always picks index 0, so the inner adapter must hold at least one book before this is
		// called.
		int loop = 0;
		IBook rootIBook = theBook;
		// Stored both in the field and in shared preferences so the inner-view selection state
		// outlives this layout.
		isInnerViewClicked = true;
		Utils.insertSharedPreferenceBooleanValue(mContext,
				"innerViewClicked", true);

		mKitabooCorporateListener.setRootBook(rootIBook);
		IBook mBook = mInnerBookCollectionAdapter.getItem(loop);
		selectBookForInfo(mBook);
		mKitabooCorporateListener.setInnerBook(mBook);
		mInnerBookCollectionAdapter.setSelectedItem(mBook);
	}
	
	/**
	 * Check whether all books of current collection downloaded
	 *
	 * @return true if all books downloaded , false otherwise
	 */
	private boolean IsAllBookDownloaded(ArrayList<IBook> mBookCollectionList) {
		// An empty list counts as all downloaded and returns true.
		for (IBook item : mBookCollectionList) {
			if (item.isBookDownloaded() == false) {
				return false;
			}
		}
		return true;
	}
	/**
	 * This is callback method which is used to inform the listener about book
	 * download progress. This will update the progress bar of downloading book.
	 *
	 * @param downloadedBytes : amount downloaded so far.
	 * @param size            : total amount to download.
	 */
	@Override
	public void setProgress(float downloadedBytes, float size) {
		// Yields a 0..100 percentage, e.g. 512 of 2048 bytes gives 25. A size of 0 gives NaN or
		// infinity, which matches none of the branches below except the final else.
		float fProgress = downloadedBytes / size * 100;

		// An online video asset is streamed rather than downloaded, so it is always shown as
		// complete and falls into the launch branch.
		if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
			fProgress = 100;
		}
		mBtnOpenDownload.setProgress(fProgress);

		// Nothing downloaded yet. The button labels depend on state: paused or a partial package
		// on disk shows resume, a version mismatch shows update, and anything else shows download.
		if (fProgress <= 0) {
			mTvProgress.setVisibility(View.GONE);
			mBtnArchive.setVisibility(View.VISIBLE);
			mBtnArchive.setText(getResources().getString(
					R.string.preview_download_button));

			if (mCurrBookSelected.getCurrentState() == BookState.PAUSED) {
				mBtnOpenDownload.setText(getResources().getString(
						R.string.preview_resume_button));
				if (getResources().getBoolean(R.bool.is_ltpm_client)) {
					mDownloadprogressbaritem.setVisibility(View.VISIBLE);
				}
				mBtnArchive.setVisibility(View.VISIBLE);
				mBtnArchive.setText(getResources().getString(
						R.string.preview_resume_button));
			} else if (!mCurrBookSelected.isBookDownloaded()) {
				if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
					mBtnOpenDownload.setText(getResources().getString(
							R.string.preview_resume_button));
					mDownloadprogressbaritem
							.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
					mBtnArchive.setText(getResources().getString(
							R.string.preview_resume_button));
				} else {
					// Different previous and updated versions mean a newer edition exists. Both
					// getters must be non-null here.
					if (!mCurrBookSelected.getPreviousBookVersion()
							.equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {
						mBtnOpenDownload.setText(getResources().getString(
								R.string.preview_update_button));
						mBtnArchive.setVisibility(View.VISIBLE);
						mBtnArchive.setText(getResources().getString(
								R.string.preview_update_button));
						mDownloadprogressbaritem
								.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
					} else {
						if (getResources().getBoolean(R.bool.is_ltpm_client)) {
							mDownloadprogressbaritem.setVisibility(View.VISIBLE);
						}
						mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
						mBtnOpenDownload.setText(getResources().getString(
								R.string.preview_download_button));
						mBtnArchive.setText(getResources().getString(
								R.string.preview_download_button));
					}

				}

				mBtnArchive.setVisibility(View.VISIBLE);

			}


			// Checked after the branches above so that an active download always overrides the
			// resume, update or download labels they set.
			if (mCurrBookSelected.getCurrentState() == BookState.DOWNLOADING) {
				mBtnOpenDownload.setText(getResources().getString(
						R.string.preview_downloading_button));
				mBtnArchive.setVisibility(View.VISIBLE);
				mBtnArchive.setText(getResources().getString(
						R.string.preview_downloading_button));
			}

		} else if (fProgress == 100) {
			if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
				if (mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
					mBtnArchive.setVisibility(View.GONE);
				} else {
					mBtnArchive.setVisibility(View.VISIBLE);
					mBtnArchive.setText(getResources().getString(
							R.string.preview_video_delete_button));
				}
				mBtnOpenDownload.setText(getResources().getString(R.string.preview_video_launch_button));
				mBtnOpenDownload.setCompleteText(getResources().getString(R.string.preview_video_launch_button));
			} else {
				mBtnArchive.setVisibility(View.VISIBLE);
				mBtnOpenDownload.setText(getResources().getString(R.string.preview_launch_button));
				mBtnOpenDownload.setCompleteText(getResources().getString(R.string.preview_launch_button));
				if (getResources().getBoolean(R.bool.is_ltpm_client)) {
					// On this client the circular progress is hidden once complete and the archive
					// button also reads as launch.
					mCircularProgress.setVisibility(View.GONE);
					mBtnArchive.setText(getResources().getString(R.string.preview_launch_button));
				} else {
					mBtnArchive.setText(getResources().getString(R.string.preview_archive_button));
				}
			}
			mTvProgress.setVisibility(View.GONE);
		} else {

			mTvProgress.setVisibility(View.GONE);
			mBtnArchive.setVisibility(View.VISIBLE);
			mBtnArchive.setText(getResources().getString(
					R.string.preview_download_button));

		}
	}
	
	public void checkForBookPreviews(final IBook aBook) throws IOException {
		// Every later callback, setProgress and the touch handler, reads this field, so it is set
		// before anything else.
		mCurrBookSelected = aBook;
		mLruStackAdapter = new LruStackAdapter(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(),getContext());
		// Captured once for this book. The touch listener below keeps this value even if the
		// versions change later.
		final boolean isBookUpdateAvailable = !mCurrBookSelected.getPreviousBookVersion()
				.equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion());
		
		// The page indicator is hidden unless the book is fully downloaded and current. It is
		// shown again below only if cached previews exist.
		if (!mCurrBookSelected.isBookDownloaded() || isBookUpdateAvailable) {
			mPreviewIndicator.setVisibility(View.GONE);
		}

		mStackImages.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mTapGestureDetector.onTouchEvent(event);
				// The touch is consumed only for a downloaded, up-to-date book. Otherwise the
				// event passes on after the tap detector has seen it.
				return mCurrBookSelected.isBookDownloaded() && !isBookUpdateAvailable;
			}
		});
		
		String basePreviewDir = Constants.ALLBOOKROOTPATH + "thumbnailcache" + File.separator + "preview";
		// Previews are cached per book under thumbnailcache/preview/<bookID>. The directory
		// existing means the preview was already fetched.
		File theDir = new File(basePreviewDir, mCurrBookSelected.getBookID()+ "");
		ArrayList<ThumbTuple> listThumbTuple = new ArrayList<ThumbTuple>();
		
		if (mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty()) {
			if (theDir.exists()) {
				if (!mCurrBookSelected.isBookDownloaded() || isBookUpdateAvailable) {
					mPreviewIndicator.setRadius(6f);
					mPreviewIndicator.setVisibility(View.VISIBLE);
				}
				// Rebuilt from pages.xml on every call, so stale entries from a previous book
				// never remain.
				listThumbTuple.clear();
				//validate pages.xml and display the preview thumbs depending on the pages.xml

				String pageFileName = theDir + File.separator + "pages.xml";

				File sourceFile = new File(pageFileName);
				if (sourceFile.exists()) {

					FileInputStream sourceStream = new FileInputStream(sourceFile);
					Document document = getDocument(sourceStream);
					// Closed only on success. If parsing throws, the stream stays open and the
					// exception propagates to the caller.
					sourceStream.close();
					NodeList nl = document.getElementsByTagName("page");
					for (int i = 0; i < nl.getLength(); i++) {
						Element e = (Element) nl.item(i);
						// Thumbnail and url paths in pages.xml are relative to the book's preview
						// directory.
						String photoThumb = theDir + File.separator + getValue(e, "thumbnail");
						String photoUrl = theDir + File.separator + getValue(e, "url");
						listThumbTuple.add(new ThumbTuple(photoThumb, photoUrl, false));
					}

					// A fresh adapter replaces any earlier one for the previous book.
					mAdapter = new StackAdapter(listThumbTuple, mContext);
					mAdapter.notifyDataSetChanged();

					mProgressPreview.setVisibility(View.GONE);
					mTxtErrorMessage.setVisibility(View.GONE);
				}

			} else if(!mCurrBookSelected.isBookDownloaded() && !TextUtils.isEmpty(mCurrBookSelected.getPreviewUri())) {
				mTxtErrorMessage.setVisibility(View.GONE);
				DownloadController.getInstance(getContext())
						.getDownloadPreviewManager().addToQue(aBook, this);
			}
		}
	}
}
