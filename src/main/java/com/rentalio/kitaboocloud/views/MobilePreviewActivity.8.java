package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/*
 * Preview screen for a selected book: fills its text fields, thumbnail, and download and
 * archive buttons, and updates the progress display.
 */
public class MobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, OnDialogOkActionListner, DownloadCompleteListener, View.OnClickListener {
    private TextView mBookSubject;
    private RelativeLayout mBtnArchiveContainer;


    private TextView mCategoryName;

    private TextView mCopyRightYear;

    private TextView mMoreInfoTitle;

    private TextView mPublisherName;

    private TextView mSeriesTitle;
    private TextView mSingleBookCollection;
    private TextView mTextArLevel;
    private TextView mTextBookType;
    private TextView mTextDescriptionHeader;
    private TextView mTextISBN;
    private TextView mTextInterestLevel;
    private TextView mTextLexileMeasure;
    private TextView mTextPages;
    private TextView mTxtAuthorName;

    private boolean isOupCollection, isFromSearch;
    private RelativeLayout mDownloadBookcontainer;
    private TextView mTxtBookDescription, mDownloadprogressbaritem, mTxtBookTitle, mTxtSize;
    private Context mContext;
    private MobileCircularProgressButton mCircularProgress;
    private TextView mTvProgress;
    private LrImageLoader mLrImageLoader;
    private ImageView mPlaceHolderDummy;
    private TextView mBtnBookStatus;
    private IBook mCurrBookSelected;

    TextView mUpdateBookTv;


    File rootDir;
    /**
     * Builds the root folder path under the app's external files directory once and creates it if
     * absent. mContext must already be set. Later calls do nothing, even if the folder has since
     * been deleted.
     */
    public void createRootFolderIfNotExist() {
        if (rootDir==null) {
            rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
            if (!(rootDir.exists()))
                rootDir.mkdirs();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Received permission result for storage permission.
                // Check if both requested permissions have been granted
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    onBookClicked();
                } else {

                    // Permission request was denied.
                    //Display alert
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Constants.PERMISSIONS_STORAGE[1])) {
                        DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                    }
                }
                break;
            case 3:
                // Received permission result for storage permission.
                // Check if both requested permissions have been granted
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    mDownloadBookcontainer.callOnClick();
                } else {

                    // Permission request was denied.
                    //Display alert
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Constants.PERMISSIONS_STORAGE[1])) {
                        DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                    }
                }
                break;
            case 2:
                // Received permission result for storage permission.
                // Check if both requested permissions have been granted
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openBook();
                } else {

                    // Permission request was denied.
                    //Display alert
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Constants.PERMISSIONS_STORAGE[1])) {
                        DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Fills the whole preview screen for one book. It also registers this activity as the book's
     * download state and preview listener, so later progress callbacks update this screen.
     * currBook must not be null, because it is dereferenced before any null check.
     */
    public void selectBookForInfo(IBook currBook) {
        mCurrBookSelected = currBook;
        mCurrBookSelected.setDownloadStateListener(MobilePreviewActivity.this);
        SpannableString mContentMessage = customizeTextView(mCurrBookSelected.getBookTitle() + mCurrBookSelected.getClientSkillLevel(), mCurrBookSelected.getBookTitle().length());

        // OUP collections show the collection title instead of the book title.
        if (isOupCollection && mCurrBookSelected != null)
            mTxtBookTitle.setText(mCurrBookSelected.getBookCollectionTitle());
        else
            mTxtBookTitle.setText(mContentMessage);

        mTxtBookDescription.setText("");
        // With no category, the action bar shows the default category string. Otherwise the name
        // is tinted with the user's reader icon color. A leading space separates it from the
        // navigation icon. The color string must be parseable by Color.parseColor, or it throws.
        if (TextUtils.isEmpty(currBook.getCategoryName())) {
            getSupportActionBar().setTitle(getResources().getString(R.string.bookshelf_category_default_category));

        } else {
            Spannable category = new SpannableString(" " + currBook.getCategoryName());
            category.setSpan(new ForegroundColorSpan(Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().get_reader_icon_color())), 0, category.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            getSupportActionBar().setTitle(category);
            if (isOupCollection && mCurrBookSelected != null)
                mTxtBookTitle.setText(mCurrBookSelected.getBookCollectionTitle());
            else
                mTxtBookTitle.setText(currBook.getBookTitle());
        }

        // File size is shown only for downloaded books whose folder exists. A book that is not
        // downloaded hides the size line. A downloaded book with a missing folder leaves the line
        // as it was.
        if (getResources().getBoolean(R.bool.show_file_size_ondisk)) {

            if (currBook.isBookDownloaded()) {
                String bookPath = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat("" + currBook.getBookID(), currBook.getBookISBN());
                File file = new File(bookPath);
                if (file.exists()) {
                    /* Library size in MB */
                    double sizeofDir = FileUtils.sizeOfDirectory(file);
                    // Converts bytes to megabytes and rounds to two places. For example, 5,767,168
                    // bytes / 1,048,576 = 5.5.
                    double sizeforMB = sizeofDir / (1024 * 1024);
                    sizeforMB = Double.valueOf(com.rentalio.kitaboo.constants.utils.Utils.round(sizeforMB, 2));
                    if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
                        SpannableString mTextSize = customizeTextView(String.format(getResources().getString(R.string.download_package_filesize), currBook.getBookFileSize()), 5);
                        mTxtSize.setText(mTextSize);
                    } else {
                        mTxtSize.setVisibility(View.GONE);
                    }

                }
            } else {
                mTxtSize.setVisibility(View.GONE);
            }

        }

        // getAuthorName is not null-checked, unlike the other fields, so it must never return
        // null.
        if (!mCurrBookSelected.getAuthorName().isEmpty()) {
            SpannableString mTextAuthor = customizeTextView(getResources().getString(R.string.author_name) + " " + mCurrBookSelected.getAuthorName(), 7);
            mTxtAuthorName.setText(mTextAuthor);
            mTxtAuthorName.setVisibility(View.VISIBLE);
        } else {
            mTxtAuthorName.setVisibility(View.GONE);
        }

        // The metadata rows below share one rule. A null or empty value hides the row, and
        // anything else shows "label value". The number passed to customizeTextView differs for
        // each label.
        if (mCurrBookSelected.getSeriesTitle() != null && !mCurrBookSelected.getSeriesTitle().isEmpty()) {
            SpannableString mSeriesTitleText = customizeTextView(getResources().getString(R.string.series_title) + " " + mCurrBookSelected.getSeriesTitle(), 13);
            mSeriesTitle.setText(mSeriesTitleText);
            mSeriesTitle.setVisibility(View.VISIBLE);
        } else {
            mSeriesTitle.setVisibility(View.GONE);
        }

        if (mCurrBookSelected.getPublisherName() != null && !mCurrBookSelected.getPublisherName().isEmpty()) {
            SpannableString mPublisherNameText = customizeTextView(getResources().getString(R.string.publisher_name) + " " + mCurrBookSelected.getPublisherName(), 10);
            mPublisherName.setText(mPublisherNameText);
            mPublisherName.setVisibility(View.VISIBLE);
        } else {
            mPublisherName.setVisibility(View.GONE);
        }

        if (mCurrBookSelected.getCopyRightYear() != null && !mCurrBookSelected.getCopyRightYear().isEmpty()) {
            SpannableString mCopyRightYearText = customizeTextView(getResources().getString(R.string.copy_right_year) + " " + mCurrBookSelected.getCopyRightYear(), 15);
            mCopyRightYear.setText(mCopyRightYearText);
            mCopyRightYear.setVisibility(View.VISIBLE);
        } else {
            mCopyRightYear.setVisibility(View.GONE);
        }

        // AAO builds always hide the ISBN row, even when it is filled in.
        if (mCurrBookSelected.getBookISBN() != null && !mCurrBookSelected.getBookISBN().isEmpty()) {
            SpannableString mTextISBNText = customizeTextView(getResources().getString(R.string.isbn) + " " + mCurrBookSelected.getBookISBN(), 5);
            mTextISBN.setText(mTextISBNText);
            if (getResources().getBoolean(R.bool.is_AAO)) {
                mTextISBN.setVisibility(View.GONE);
            } else {
                mTextISBN.setVisibility(View.VISIBLE);
            }
        } else {
            mTextISBN.setVisibility(View.GONE);
        }

        if (mCurrBookSelected.getMetaDataPages() != null && !mCurrBookSelected.getMetaDataPages().isEmpty()) {
            SpannableString mPageText = customizeTextView(getResources().getString(R.string.pages) + " " + mCurrBookSelected.getMetaDataPages(), 5);
            mTextPages.setText(mPageText);
            mTextPages.setVisibility(View.VISIBLE);
        } else {
            mTextPages.setVisibility(View.GONE);
        }

        if (mCurrBookSelected.getLexileMeasure() != null && !mCurrBookSelected.getLexileMeasure().isEmpty()) {
            SpannableString mLexileText = customizeTextView(getResources().getString(R.string.lexile_measure) + " " + mCurrBookSelected.getLexileMeasure(), 15);
            mTextLexileMeasure.setText(mLexileText);
            mTextLexileMeasure.setVisibility(View.VISIBLE);
        } else {
            mTextLexileMeasure.setVisibility(View.GONE);
        }

        if (mCurrBookSelected.getARLevel() != null && !mCurrBookSelected.getARLevel().isEmpty()) {
            SpannableString mARLevelText = customizeTextView(getResources().getString(R.string.a_r_level) + " " + mCurrBookSelected.getARLevel(), 9);
            mTextArLevel.setText(mARLevelText);
            mTextArLevel.setVisibility(View.VISIBLE);
        } else {
            mTextArLevel.setVisibility(View.GONE);
        }

        if (mCurrBookSelected.getDescription() != null && !mCurrBookSelected.getDescription().isEmpty()) {
            mTextDescriptionHeader.setText(getResources().getString(R.string.description));
            mTextDescriptionHeader.setVisibility(View.VISIBLE);
        } else {
            mTextDescriptionHeader.setVisibility(View.GONE);
        }

        if (mCurrBookSelected.getCategoryName() != null && !mCurrBookSelected.getCategoryName().isEmpty()) {
            SpannableString mCategoryNameText = customizeTextView(getResources().getString(R.string.category_name) + " " + mCurrBookSelected.getCategoryName(), 9);
            mCategoryName.setText(mCategoryNameText);
            mCategoryName.setVisibility(View.VISIBLE);
        } else {
            mCategoryName.setVisibility(View.GONE);
        }

        if (mCurrBookSelected.getBookSubject() != null && !mCurrBookSelected.getBookSubject().isEmpty()) {
            SpannableString mBookSubjectText = customizeTextView(getResources().getString(R.string.subject) + " " + mCurrBookSelected.getBookSubject(), 8);
            mBookSubject.setText(mBookSubjectText);
            mBookSubject.setVisibility(View.VISIBLE);
        } else {
            mBookSubject.setVisibility(View.GONE);
        }

        if (mCurrBookSelected.getBookCollectionTitle() != null && !mCurrBookSelected.getBookCollectionTitle().isEmpty()) {
            SpannableString mCollectionText = customizeTextView(getResources().getString(R.string.my_collection) + " " + mCurrBookSelected.getBookCollectionTitle(), 11);
            mSingleBookCollection.setText(mCollectionText);
            mSingleBookCollection.setVisibility(View.GONE);
        } else {
            mSingleBookCollection.setVisibility(View.GONE);
        }

        if (mCurrBookSelected.getInterestLevel() != null && !mCurrBookSelected.getInterestLevel().isEmpty()) {
            SpannableString mInterestLevelText = customizeTextView(getResources().getString(R.string.interest_level) + " " + mCurrBookSelected.getInterestLevel(), 15);
            mTextInterestLevel.setText(mInterestLevelText);
            mTextInterestLevel.setVisibility(View.VISIBLE);
        } else {
            mTextInterestLevel.setVisibility(View.GONE);
        }


        // The description is appended to the text cleared earlier in this method, so reselecting a
        // book does not stack descriptions.
        mTxtBookDescription.append(currBook.getDescription());

        // The versions are compared ignoring case. Any difference, such as an empty previous
        // version against a real updated one, counts as an update. getPreviousBookVersion must not
        // return null, or equalsIgnoreCase throws.
        boolean newVersionAvailable = true;
        if (currBook.getPreviousBookVersion().equalsIgnoreCase(currBook.getUpdatedBookVersion())) {
            newVersionAvailable = false;
        }

        mUpdateBookTv.setVisibility(View.GONE);

        // Video books never show the update marker, even when the versions differ.
        if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
            mUpdateBookTv.setVisibility(View.GONE);
            mUpdateBookTv.setText("L");
            mUpdateBookTv.setTextSize(mContext.getResources().getDimension(R.dimen.bookshelf_preview_video_play_icon_size));
            mMoreInfoTitle.setText(getResources().getString(R.string.more_info_title) + " " + getResources().getString(R.string.bookshelf_book_category_video));
            mTextBookType.setAllCaps(true);
        } else if (newVersionAvailable && currBook.isBookDownloaded()) {
            mUpdateBookTv.setVisibility(View.VISIBLE);
            mCurrBookSelected.setCurrentState(BookState.NOT_STARTED);
        } else {
            mUpdateBookTv.setVisibility(View.GONE);
        }
        // The type label is chosen in this order: OUP search results show "chapter", Navneet shows
        // "digibook", and WET SCORM books show their own text. All others show the asset type in
        // caps.
        if(mCurrBookSelected!=null) {
            if (isFromSearch && getResources().getBoolean(R.bool.is_Oup_client))
                mTextBookType.setText(getResources().getString(R.string.bookshelf_book_category_chapter));
            else if (getResources().getBoolean(R.bool.is_Navneet_Client))
                mTextBookType.setText(getResources().getString(R.string.bookshelf_book_category_digibook));
            else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("SCORM") && getResources().getBoolean(R.bool.is_wet_client)) {
                mTextBookType.setAllCaps(false);
                mTextBookType.setText(getResources().getString(R.string.wet_booktype_text));
            } else {
                mTextBookType.setAllCaps(true);
                mTextBookType.setText(mCurrBookSelected.getBookAssetType());
            }
        }

        currBook.setDownloadPreviewStateListener(MobilePreviewActivity.this);

        // OUP search results hide the category, author, ISBN and description. This must run after
        // the rows above, which may have made them visible.
        if(getResources().getBoolean(R.bool.is_Oup_client) && isFromSearch){
            mCategoryName.setVisibility(View.GONE);
            mTxtAuthorName.setVisibility(View.GONE);
            mTextISBN.setVisibility(View.GONE);
            mTxtBookDescription.setVisibility(View.GONE);
            mTextDescriptionHeader.setVisibility(View.GONE);
        }
        mLrImageLoader = new LrImageLoader(mContext);
        // OUP client shows the book thumbnail for search results and the collection thumbnail otherwise
        if (getResources().getBoolean(R.bool.is_Oup_client)) {

            // The tag is set to the URI before loading so the view can be matched to the image
            // requested for it.
            if (isFromSearch && mCurrBookSelected != null && mCurrBookSelected.getThumbURI() != null && !mCurrBookSelected.getThumbURI().isEmpty()) {
                mPlaceHolderDummy.setTag(mCurrBookSelected.getThumbURI());
                mLrImageLoader.display(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(), mPlaceHolderDummy, R.drawable.placeholder);

            } else if (mCurrBookSelected != null && mCurrBookSelected.getBookCollectionThumbnail() != null && !mCurrBookSelected.getBookCollectionThumbnail().isEmpty()) {
                mPlaceHolderDummy.setTag(mCurrBookSelected.getBookCollectionThumbnail());
                mLrImageLoader.display(mCurrBookSelected.getBookID(), mCurrBookSelected.getBookCollectionThumbnail(), mPlaceHolderDummy, R.drawable.placeholder);
            }

        } else if (mCurrBookSelected != null && mCurrBookSelected.getThumbURI() != null && !mCurrBookSelected.getThumbURI().isEmpty()) {
            mPlaceHolderDummy.setTag(mCurrBookSelected.getThumbURI());
            mLrImageLoader.display(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(), mPlaceHolderDummy, R.drawable.placeholder);
        }


        // The first argument to setProgress picks the screen state. 100 means downloaded and
        // current. -2 means a physical package exists, so Resume is shown. -3 means a newer
        // version exists. 0 means a plain download. Every value except 100 ends in setProgress's
        // percent <= 0 branch.
        if (currBook.isBookDownloaded()) {
            // A downloaded book whose versions match is complete. Otherwise it falls through to
            // the same checks as a book that is not downloaded.
            if ((newVersionAvailable) == false) {
                setProgress(100, 100);
            } else if (currBook.IsPhysicalPackageAvailable()) {
                setProgress(-2, 100); // -2 shows the Resume text on the detail view instead of Download
            } else if (newVersionAvailable == true) {
                setProgress(-3, 100);
            } else {
                setProgress(0, 100);
            }


        } else {
            if (currBook.IsPhysicalPackageAvailable()) {
                setProgress(-2, 100); // -2 shows the Resume text on the detail view instead of Download
            } else if (newVersionAvailable == true) {
                setProgress(-3, 100);
            } else {
                setProgress(0, 100);
            }


        }
        // Preview lookup failures only affect the preview list. They are logged in debug builds
        // and otherwise ignored.
        try {
            checkForBookPreviews(currBook);
        } catch (IOException e) {
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Maps a download state to the button, icon text and progress ring. Percent is
     * progress/total*100, so (50, 200) gives 25. Negative progress values are state markers, not
     * amounts: (-2, 100) and (-3, 100) give -2 and -3. Both fall into the percent <= 0 branch,
     * which picks the label from the book's state.
     */
    public void setProgress(float progress, float total) {
        float percent = (progress / total) * 100;

        boolean newVersionAvailable = true;
        if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {
            newVersionAvailable = false;
        }

        // Online videos are never downloaded, so they are always shown as complete (100) whatever
        // progress was passed in.
        if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
            percent = 100;
        }

        mCircularProgress.setProgress(percent);
        // The label chosen here depends on the order of checks. A PAUSED state wins over an
        // available update, and an update wins over the download/resume choice based on the
        // package on disk.
        if (percent <= 0) {
            mTvProgress.setVisibility(View.GONE);
            mBtnBookStatus.setVisibility(View.VISIBLE);
            mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
            if(!isOupCollection)
            mBtnArchiveContainer.setVisibility(View.VISIBLE);

            if (mCurrBookSelected.getCurrentState() == BookState.PAUSED) {
                // Display Paused Text
                mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
            } else if (newVersionAvailable == true) {
                mBtnBookStatus.setText(getResources().getString(R.string.preview_update_button));
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
            } else if (mCurrBookSelected.isBookDownloaded() == false && mCurrBookSelected.IsPhysicalPackageAvailable() == false) { // if book is not downloaded and not physically available
                mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
            } else if (mCurrBookSelected.isBookDownloaded() == false && mCurrBookSelected.IsPhysicalPackageAvailable() == true) { //if book is not downloaded but physically available
                // Display Paused Text
                mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
                mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
            }

        }
        // This runs after the <= 0 branch, not as its else. Any positive percent, including a
        // partial download, resets the label to the download text and shows the archive container,
        // even for an OUP collection.
        if(percent > 0){
            mBtnBookStatus.setVisibility(View.VISIBLE);
            mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
            mBtnArchiveContainer.setVisibility(View.VISIBLE);
        }
        // A finished download switches the button to archive/delete. For non-video books, the size
        // on disk is refreshed through showBookSize.
        if (percent == 100) {
            if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {

                if (mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    mBtnBookStatus.setVisibility(View.VISIBLE);
                    mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
                } else {
                    mBtnBookStatus.setText(getResources().getString(R.string.preview_video_delete_button));
                }
                mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
            } else {
                mBtnArchiveContainer.setVisibility(View.VISIBLE);
                mBtnBookStatus.setVisibility(View.VISIBLE);
                mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
                mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                showBookSize(mCurrBookSelected);
            }
            mTvProgress.setVisibility(View.GONE);

        }


    }

}
