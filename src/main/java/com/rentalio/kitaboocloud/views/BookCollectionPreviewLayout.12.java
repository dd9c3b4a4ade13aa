package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.common.CirclePageIndicator;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Preview panel for one book or one collection of books. It shows the metadata of the selected
 * book, its download state and, for a collection, a horizontal list of the inner books. It
 * registers itself as the listener for download, delete, dialog, scroll and service callbacks.
 */
public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, AbsHListView.OnScrollListener {

    /**
     * Set when the selection came from the inner collection list rather than the shelf. While it
     * is set, selectBookForInfo leaves mCurrBookCollectionBook alone, so the collection the user
     * opened stays the reference.
     */
    private boolean isInnerViewClicked = false;
    private Context mContext;
    private BookCollectionCategoryExpandableAdapter adapter;
    private TextView mTxtBookTitle;
    private TextView mTxtBookDescription, mTxtAuthorName;
    private TextView mSkilllevel;
    private TextView mLanguage;
    private TextView mSeriesTitle;
    private TextView mPublisherName;
    private TextView mCopyRightYear;
    private TextView mTextISBN;
    private TextView mTextPages;
    private TextView mTextLexileMeasure;
    private TextView mBookSubject;
    private TextView singleBookCollection;
    private TextView mTextArLevel;
    private TextView mTextDescriptionHeader;
    private TextView mTextInterestLevel;
    private TextView mTextCollectioHeader;
    private TextView mReferenceID;
    private ImageView mStackImages;
    private Button mTextDownLoadAllText;
    private Button mTextDeleteAllText;
    private TextView mCategoryName;
    private IBook mCurrBookSelected;
    private Button mClose;
    private ImageView collectionSelectedBookImage;
    private IBook mCurrBookCollectionBook;
    LinearLayout layoutcollectionInnerListView;
    LinearLayout layoutDottedLine;
    LinearLayout layoutcollectionHeader;
    private TextView txtcollectionBookTitle;
    private TextView mDownloadprogressbaritem;
    private TextView mTvProgress;
    private IBook mOriginalCollectionBook;
    private RelativeLayout mShadowContainer;
    private CirclePageIndicator mPreviewIndicator;
    private TextView mBtnStatistics;
    private TextView mBtnopen;
    private TextView mBtnArchive;
    /**
     * Static, so the saved scroll state of the inner list is shared by every instance of this
     * layout.
     */
    private static Parcelable state;
    private String customBookID;
    /**
     * Static and shared by every instance. It is replaced only when the selected book has at least
     * one collection entry, so a book without collections keeps the previous book's array.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
    private UserSettingVO mUserSettingVO;
    private TextView mTxtBookType;
    private TextView mTxtSize;

    private LrImageLoader mLrImageLoader;
    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    private long totalNoOfCollCountForSelectedBook;
    HListView mInnerBookCollectionList;

    /**
     * Fills the preview for selectedBook and chooses one of three layouts: the inner-view layout,
     * the collection layout or the single-book layout. Every exception is caught and printed, so a
     * failure part way through leaves the views half updated instead of crashing. selectedBook
     * must not be null, because it is dereferenced at once.
     */
    public void selectBookForInfo(IBook selectedBook) {
        try {
            IBook item = selectedBook;

            // A shelf selection starts a new collection context. An inner-list click only changes
            // which book is shown.
            if (!isInnerViewClicked) {
                mCurrBookCollectionBook = item;
            }

            mCurrBookSelected = item;

                if (getResources().getBoolean(R.bool.is_ltpm_client)) {

                    // In the ltpm branch the open and archive buttons take each other's string
                    // resources: open shows the archive text and archive shows the launch text.
                    if (this.mCurrBookSelected.isBookDownloaded()) {

                        mBtnopen.setVisibility(VISIBLE);
                        mBtnopen.setText(getResources().getString(R.string.preview_archive_button));

                        mBtnArchive.setVisibility(VISIBLE);
                        mBtnArchive.setText(getResources().getString(R.string.preview_launch_button));

                    } else if (this.mCurrBookSelected.IsPhysicalPackageAvailable()) {

                        mDownloadprogressbaritem.setVisibility(VISIBLE);
                        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
                    } else {
                        mDownloadprogressbaritem.setVisibility(VISIBLE);
                        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);

                    }
                }
                // Runs before the collection views are hidden below, and the hidden views are
                // shown again later only for the layouts that need them.
                BookCollectionInnerBookView.updatePreviewInfo(this.mCurrBookSelected.getBookID(), BookCollectionPreviewLayout.this, customBookID);

                // Reset the collection views to hidden. The branches at the end turn on only what
                // their case needs.
                layoutcollectionInnerListView.setVisibility(View.GONE);
                layoutcollectionHeader.setVisibility(View.GONE);
                layoutDottedLine.setVisibility(View.GONE);

                if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                    item.setDownloadStateListener(this);
                }

                // The skill level is appended to the title. The title length is passed so that
                // customizeTextView can treat only the title part differently. This line throws if
                // getClientSkillLevel or getBookTitle returns null. Also, a null skill level is
                // concatenated as the text "null".
                SpannableString title = customizeTextView(item.getBookTitle() + item.getClientSkillLevel(), item.getBookTitle().length());
                mTxtBookTitle.setText(title);
                mTxtBookDescription.setText("");
                // When file size on disk is enabled, a downloaded book ends up with its size shown
                // whenever is_it_worldbook is false, because the branch at 163 overrides the
                // choices made inside. A book that is not downloaded, or a disabled flag, always
                // hides the size.
                if (getResources().getBoolean(R.bool.show_file_size_ondisk)) {
                    if (item.isBookDownloaded()) {
                        if (item.getBookCollections() != null && item.getBookCollections().size() > 0) {
                            // "0.0" is treated like a missing size. In this collection branch,
                            // though, the next check shows the size anyway when it is not null.
                            if ("0.0".equals(item.getBookFileSize()) || item.getBookFileSize() == null) {
                                mTxtSize.setVisibility(View.GONE);
                            }

                            if (item.getBookFileSize() != null && !getResources().getBoolean(R.bool.is_it_worldbook)) {
                                mTxtSize.setVisibility(View.VISIBLE);
                                mTxtSize.setText(String.format(getResources().getString(R.string.download_package_filesize), item.getBookFileSize()));
                            } else {
                                mTxtSize.setVisibility(View.GONE);
                            }
                        } else {
                            if (!"0.0".equals(item.getBookFileSize()) && item.getBookFileSize() != null) {
                                if (item.getBookFileSize() != null && !getResources().getBoolean(R.bool.is_it_worldbook)) {
                                    mTxtSize.setVisibility(View.VISIBLE);
                                    // The number 5 is the prefix length handed to
                                    // customizeTextView, the same value used for the ISBN label.
                                    SpannableString spanText = customizeTextView(String.format(getResources().getString(R.string.download_package_filesize), item.getBookFileSize()), 5);
                                    mTxtSize.setText(spanText);
                                } else {
                                    mTxtSize.setVisibility(View.GONE);
                                }
                            } else {
                                mTxtSize.setVisibility(View.GONE);
                            }
                        }
                        if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
                            mTxtSize.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mTxtSize.setVisibility(View.GONE);

                    }
                } else {
                    mTxtSize.setVisibility(View.GONE);
                }

                if (item.getClientSkillLevel() != null && !item.getClientSkillLevel().isEmpty()) {


                    // Each numeric argument below is the prefix length handed to
                    // customizeTextView. For example, 12 here and 7 for the author. Each one is
                    // paired with its label string resource, so changing a label's wording may
                    // require changing the number too.
                    SpannableString spanText = customizeTextView(getResources().getString(R.string.skill_level) + " " + item.getClientSkillLevel(), 12);
                    mSkilllevel.setText(spanText);
                    mSkilllevel.setVisibility(View.VISIBLE);
                } else {
                    mSkilllevel.setVisibility(View.GONE);
                }

                // Unlike the other fields, the author name has no null check. A null author name
                // throws, and the catch then leaves the rest of the preview as it was.
                if (!item.getAuthorName().isEmpty()) {
                    SpannableString authorName = customizeTextView(getResources().getString(R.string.author_name) + " " + item.getAuthorName(), 7);
                    mTxtAuthorName.setText(authorName);
                    mTxtAuthorName.setVisibility(View.VISIBLE);
                } else {
                    mTxtAuthorName.setVisibility(View.GONE);
                }

                if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {

                    if (item.getLanguage() != null && !item.getLanguage().isEmpty()) {


                        SpannableString spanText = customizeTextView(getResources().getString(R.string.language) + " " + item.getLanguage(), 9);
                        mLanguage.setText(spanText);
                        mLanguage.setVisibility(View.VISIBLE);
                    } else {
                        mLanguage.setVisibility(View.GONE);
                    }
                }

                // Series and publisher are set here from the client fields. When is_it_worldbook
                // is on, the block at 235 overwrites both views with the non-client values or
                // hides them.
                if (item.getClientSeries() != null && !item.getClientSeries().isEmpty()) {


                    SpannableString SeriesTitle = customizeTextView(getResources().getString(R.string.series) + " " + item.getClientSeries(), 7);
                    mSeriesTitle.setText(SeriesTitle);
                    mSeriesTitle.setVisibility(View.VISIBLE);
                } else {
                    mSeriesTitle.setVisibility(View.GONE);
                }

                if (item.getClientPublisher() != null && !item.getClientPublisher().isEmpty()) {


                    SpannableString PublisherName = customizeTextView(getResources().getString(R.string.publisher_name) + " " + item.getClientPublisher(), 10);
                    mPublisherName.setText(PublisherName);
                    mPublisherName.setVisibility(View.VISIBLE);
                } else {
                    mPublisherName.setVisibility(View.GONE);
                }

                if (item.getClientReferenceId() != null && !item.getClientReferenceId().isEmpty()) {


                    SpannableString RefId = customizeTextView(getResources().getString(R.string.book_reference_id) + " " + item.getClientReferenceId(), 18);
                    mReferenceID.setText(RefId);
                    mReferenceID.setVisibility(View.VISIBLE);
                } else {
                    mReferenceID.setVisibility(View.GONE);
                }

                // In ltpm mode this block always hides series and publisher, even if the client
                // fields had shown them.
                if (getResources().getBoolean(R.bool.is_it_worldbook)) {

                    if (item.getSeriesTitle() != null && !item.getSeriesTitle().isEmpty()) {
                        if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                            SpannableString seriesTitle = customizeTextView(getResources().getString(R.string.series_title) + " " + item.getSeriesTitle(), 13);
                            mSeriesTitle.setText(seriesTitle);
                            mSeriesTitle.setVisibility(View.VISIBLE);
                        } else {
                            mSeriesTitle.setVisibility(View.GONE);
                        }
                    } else {
                        mSeriesTitle.setVisibility(View.GONE);
                    }

                    if (item.getPublisherName() != null && !item.getPublisherName().isEmpty()) {
                        if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                            SpannableString publisherName = customizeTextView(getResources().getString(R.string.publisher_name) + " " + item.getPublisherName(), 10);
                            mPublisherName.setText(publisherName);
                            mPublisherName.setVisibility(View.VISIBLE);
                        } else {
                            mPublisherName.setVisibility(View.GONE);
                        }
                    } else {
                        mPublisherName.setVisibility(View.GONE);
                    }

                }

                if (item.getCopyRightYear() != null && !item.getCopyRightYear().isEmpty()) {
                    if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                        SpannableString copyRightyear = customizeTextView(getResources().getString(R.string.copy_right_year) + " " + item.getCopyRightYear(), 15);
                        mCopyRightYear.setText(copyRightyear);
                        mCopyRightYear.setVisibility(View.VISIBLE);
                    } else {
                        mCopyRightYear.setVisibility(View.GONE);
                    }
                } else {
                    mCopyRightYear.setVisibility(View.GONE);
                }
                if (item.getBookISBN() != null && !item.getBookISBN().isEmpty()) {
                    if (!getResources().getBoolean(R.bool.is_ltpm_client)) {

                        SpannableString isbn = customizeTextView(getResources().getString(R.string.isbn) + " " + item.getBookISBN(), 5);
                        mTextISBN.setText(isbn);

                        // The ISBN text is set even when the view stays hidden by is_AAO or
                        // disable_isbn_field.
                        if (!getResources().getBoolean(R.bool.is_AAO) && !getResources().getBoolean(R.bool.disable_isbn_field)) {
                            mTextISBN.setVisibility(View.VISIBLE);
                        } else {
                            mTextISBN.setVisibility(View.GONE);
                        }

                    } else {
                        mTextISBN.setVisibility(View.GONE);
                    }
                } else {
                    mTextISBN.setVisibility(View.GONE);
                }

                if (item.getMetaDataPages() != null && !item.getMetaDataPages().isEmpty()) {
                    if (!getResources().getBoolean(R.bool.is_ltpm_client)) {

                        SpannableString pages = customizeTextView(getResources().getString(R.string.pages) + " " + item.getMetaDataPages(), 6);
                        mTextPages.setText(pages);
                        mTextPages.setVisibility(View.VISIBLE);
                    } else {
                        mTextPages.setVisibility(View.GONE);
                    }
                } else {
                    mTextPages.setVisibility(View.GONE);
                }

                if (item.getLexileMeasure() != null && !item.getLexileMeasure().isEmpty()) {
                    if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                        SpannableString lexileMeasure =
                                customizeTextView(getResources().getString(R.string.
                                        lexile_measure) + " " + item.getLexileMeasure(), 15);
                        mTextLexileMeasure.setText(lexileMeasure);
                        mTextLexileMeasure.setVisibility(View.VISIBLE);
                    } else {
                        mTextLexileMeasure.setVisibility(View.GONE);
                    }
                } else {
                    mTextLexileMeasure.setVisibility(View.GONE);
                }

                if (item.getBookSubject() != null && !item.getBookSubject().isEmpty()) {
                    if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                        SpannableString bookSubject =
                                customizeTextView(getResources().getString(R.string.subject) + " " +
                                        item.getBookSubject(), 8);
                        mBookSubject.setText(bookSubject);
                        mBookSubject.setVisibility(View.VISIBLE);
                    } else {
                        mBookSubject.setVisibility(View.GONE);
                    }
                } else {
                    mBookSubject.setVisibility(View.GONE);
                }

                if (item.getBookCollectionTitle() != null && !item.getBookCollectionTitle().isEmpty()) {
                    if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                        SpannableString collectionTitle =
                                customizeTextView(getResources().getString(R.string.my_collection) + " " +
                                        item.getBookCollectionTitle(), 11);
                        singleBookCollection.setText(collectionTitle);
                        // The collection title is set but the view is hidden in every branch, so
                        // this row is never visible.
                        singleBookCollection.setVisibility(View.GONE);
                    } else {
                        singleBookCollection.setVisibility(View.GONE);
                    }
                } else {
                    singleBookCollection.setVisibility(View.GONE);
                }

                if (item.getARLevel() != null && !item.getARLevel().isEmpty()) {
                    if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                        SpannableString arlevel = customizeTextView(getResources().getString(R.string.a_r_level) + " " + item.getARLevel(), 9);
                        mTextArLevel.setText(arlevel);
                        mTextArLevel.setVisibility(View.VISIBLE);
                    } else {
                        mTextArLevel.setVisibility(View.GONE);
                    }
                } else {
                    mTextArLevel.setVisibility(View.GONE);
                }

                if (item.getDescription() != null && !item.getDescription().isEmpty()) {
                    if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                        mTextDescriptionHeader.setText(getResources().
                                getString(R.string.description));
                        mTextDescriptionHeader.setVisibility(View.VISIBLE);
                    } else {
                        mTextDescriptionHeader.setVisibility(View.GONE);
                    }
                } else {
                    mTextDescriptionHeader.setVisibility(View.GONE);
                }

                if (item.getInterestLevel() != null && !item.getInterestLevel().isEmpty()) {
                    if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                        SpannableString interestLevel =
                                customizeTextView(getResources().getString(R.string.interest_level) + " " +
                                        item.getInterestLevel(), 15);
                        mTextInterestLevel.setText(interestLevel);
                        mTextInterestLevel.setVisibility(View.VISIBLE);
                    } else {
                        mTextInterestLevel.setVisibility(View.GONE);
                    }
                } else {
                    mTextInterestLevel.setVisibility(View.GONE);
                }

                if (item.getCategoryName() != null && !item.getCategoryName().isEmpty()) {
                    if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                        SpannableString categoryName =
                                customizeTextView(getResources().getString(R.string.category_name) + " " +
                                        item.getCategoryName(), 9);
                        mCategoryName.setText(categoryName);
                        mCategoryName.setVisibility(View.VISIBLE);
                    } else {
                        mCategoryName.setVisibility(View.GONE);
                    }
                } else {
                    mCategoryName.setVisibility(View.GONE);
                }

                // Label priority is Oup first, then Navneet, then the asset type. For Oup and
                // Navneet the visibility is not changed, so it keeps whatever state an earlier
                // call left.
                if (mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
                    mTxtBookType.setText(getResources().getString(R.string.bookshelf_book_category_chapter));
                    mTxtBookType.setAllCaps(false);
                } else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                    mTxtBookType.setText(getResources().getString(R.string.bookshelf_book_category_digibook));
                } else if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
                    if (mCurrBookSelected != null) {
                        // getBookAssetType must not be null here. EPUB, and SCORM on wet clients,
                        // get mixed-case resource labels. Any other type is shown upper-cased as
                        // it is.
                        if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB")) {
                            mTxtBookType.setAllCaps(false);
                            mTxtBookType.setText(getResources().getString(R.string.booktype_epub));
                        } else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("SCORM") && getResources().getBoolean(R.bool.is_wet_client)) {
                            mTxtBookType.setAllCaps(false);
                            mTxtBookType.setText(getResources().getString(R.string.wet_booktype_text));
                        } else {
                            mTxtBookType.setAllCaps(true);
                            mTxtBookType.setText(mCurrBookSelected.getBookAssetType());
                        }
                        mTxtBookType.setVisibility(VISIBLE);
                    } else {
                        mTxtBookType.setVisibility(View.GONE);
                    }
                } else {
                    mTxtBookType.setVisibility(View.GONE);
                }
                mTxtBookDescription.setText(item.getDescription());

                mBtnArchive.setVisibility(VISIBLE);

                mShadowContainer.setVisibility(View.VISIBLE);
                mPreviewIndicator.setVisibility(View.GONE);

                // On ACEP clients the statistics button depends only on the download state.
                // Elsewhere it needs show_analytics, a class association, and an asset type of
                // EPUB or BOOK.
                if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                    if (!item.isBookDownloaded()) {
                        mBtnStatistics.setVisibility(GONE);
                    } else {
                        mBtnStatistics.setVisibility(VISIBLE);
                    }
                } else {

                    if (mContext.getResources().
                            getBoolean(R.bool.show_analytics)) {

                        if (item.IsClassAssociated()) {
                            if (item.getBookAssetType().equalsIgnoreCase("EPUB") || item.getBookAssetType().equalsIgnoreCase("BOOK")) {
                                mBtnStatistics.setVisibility(VISIBLE);
                            } else {
                                mBtnStatistics.setVisibility(GONE);
                            }
                        } else {
                            mBtnStatistics.setVisibility(GONE);
                        }

                    } else {
                        mBtnStatistics.setVisibility(GONE);
                    }
                }


                // True when the previous and updated versions differ, meaning a newer release
                // exists. getPreviousBookVersion must not be null.
                boolean isLatestBookRelease = !item.getPreviousBookVersion().equalsIgnoreCase(item.getUpdatedBookVersion());


                // A downloaded book with a newer release and no collection entries is reset to
                // NOT_STARTED so that it can be downloaded again.
                if (isLatestBookRelease && item.isBookDownloaded()) {
                    if (item.getBookCollections().size() <= 0) {
                        mCurrBookSelected.setCurrentState(BookState.NOT_STARTED);
                    }
                }

                item.setDownloadPreviewStateListener(this);
                if (item.getBookCollections().size() > 0) {
                    mCollectionArray = item.getBookCollections();
                }


                updateDownloadAllTxt();

                // setProgress sentinels: 100 of 100 means fully downloaded and current, -2 means a
                // physical package is available, -3 means an update is available, and 0 means not
                // started. Because of the conditions, the -2 branches under a newer release can
                // never be reached, so a newer release always gives -3.
                if (item.isBookDownloaded()) {
                    if (!isLatestBookRelease) {

                        setProgress(100, 100);
                    } else if (item.IsPhysicalPackageAvailable() && !isLatestBookRelease) {
                        setProgress(-2, 100);
                    } else if (isLatestBookRelease) {
                        setProgress(-3, 100);
                    } else {
                        setProgress(0, 100);

                    }
                } else if (isLatestBookRelease) {

                    if (item.IsPhysicalPackageAvailable() && !isLatestBookRelease) {
                        setProgress(-2, 100);
                    } else if (isLatestBookRelease) {
                        setProgress(-3, 100);
                    } else {
                        setProgress(0, 100);
                    }
                } else {

                    if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
                        setProgress(-2, 100);
                    } else {
                        setProgress(0, 100);
                    }
                }


                // An IOException from the preview check is printed and the rest of the panel is
                // still filled.
                try {
                    checkForBookPreviews(item);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // This branch is for an inner-list click. It reuses the existing adapter and list
                // instead of rebuilding them, so mInnerBookCollectionAdapter must already have
                // been created by an earlier collection selection.
                if (isInnerViewClicked) {
                    mLrImageLoader = new LrImageLoader(mContext);

                    if (mCurrBookSelected != null && mCurrBookSelected.getThumbURI() != null && !mCurrBookSelected.getThumbURI().isEmpty()) {
                        mLrImageLoader.display(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(), mStackImages, R.drawable.placeholder);
                    } else if (item != null && item.getThumbURI() != null && !item.getThumbURI().isEmpty()) {
                        mLrImageLoader.display(item.getBookID(), item.getThumbURI(), mStackImages, R.drawable.placeholder);
                    }

                    // The count is totalNoOfCollCountForSelectedBook as last set elsewhere. This
                    // method does not recompute it.
                    mTextCollectioHeader.setText(getResources().
                            getString(R.string.text_collection_lebel) + " : " +
                            totalNoOfCollCountForSelectedBook);

                // Delete-all is enabled when at least one book in the shared collection array is
                // downloaded. With an empty array it stays disabled.
                boolean isBookDownlaoded = false;
                for (IBook collBook : mCollectionArray) {
                    if (collBook.isBookDownloaded()) {
                        isBookDownlaoded = true;
                    }
                }

                if (isBookDownlaoded) {
                    mTextDeleteAllText.setClickable(true);
                    // Both colours come from the global theme as strings parsed by
                    // Color.parseColor, which throws on a malformed value.
                    mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                } else {
                    mTextDeleteAllText.setClickable(false);
                    mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                }

                    // The inner list's scroll position is saved before the selection changes so
                    // that it can be restored later.
                    state = mInnerBookCollectionList.onSaveInstanceState();

                    mInnerBookCollectionAdapter.setSelectedItem(mCurrBookSelected);

                    txtcollectionBookTitle.setText(item.getBookCollectionTitle());
                    layoutcollectionInnerListView.setVisibility(View.VISIBLE);
                    // Requires mUserSettingVO to be set and to hold a parseable colour.
                    layoutDottedLine.setBackgroundColor(Color.parseColor(mUserSettingVO.getBookCollectionBackground()));
                    layoutcollectionHeader.setVisibility(View.VISIBLE);
                    layoutDottedLine.setVisibility(View.GONE);
                    mInnerBookCollectionList.setVisibility(View.VISIBLE);
                    mTextCollectioHeader.setVisibility(View.VISIBLE);

                    // INVISIBLE rather than GONE, so the close button keeps its space in this
                    // layout.
                    mClose.setVisibility(INVISIBLE);


                } else if (item.getBookCollections().size() > 0) {

                    mLrImageLoader = new LrImageLoader(mContext);
                    // The thumbnail of the collection first opened is preferred over the current
                    // item's own thumbnail.
                    if (mOriginalCollectionBook != null && mOriginalCollectionBook.getBookCollectionThumbnail() != null && !mOriginalCollectionBook.getBookCollectionThumbnail().isEmpty()) {
                        mLrImageLoader.display(mOriginalCollectionBook.getBookID(), mOriginalCollectionBook.getBookCollectionThumbnail(), collectionSelectedBookImage, R.drawable.placeholder);
                    } else if (item != null && item.getBookCollectionThumbnail() != null && !item.getBookCollectionThumbnail().isEmpty()) {
                        mLrImageLoader.display(item.getBookID(), item.getBookCollectionThumbnail(), collectionSelectedBookImage, R.drawable.placeholder);
                    }

                    txtcollectionBookTitle.setText(item.getBookCollectionTitle());
                    mTvProgress.setVisibility(View.GONE);
                    mTextCollectioHeader.setVisibility(View.VISIBLE);
                    mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel) + " : " + totalNoOfCollCountForSelectedBook);
                    layoutcollectionInnerListView.setVisibility(View.VISIBLE);
                    mClose.setVisibility(View.GONE);
                    layoutcollectionHeader.setVisibility(View.VISIBLE);
                    layoutDottedLine.setVisibility(View.GONE);
                    mInnerBookCollectionList.setVisibility(View.VISIBLE);
                    mInnerBookCollectionAdapter = new InnerBookCollectionAdapter(mCollectionArray, mContext, BookCollectionPreviewLayout.this, customBookID);
                    mInnerBookCollectionList.setAdapter(mInnerBookCollectionAdapter);
                    // The originally opened collection book is remembered, and it is selected
                    // automatically in the new inner list.
                    if (mCurrBookCollectionBook != null) {
                        mOriginalCollectionBook = mCurrBookCollectionBook;
                        selectCollectionInnerBookFirstTime(mCurrBookCollectionBook);
                    }
                } else {
                    mLrImageLoader = new LrImageLoader(mContext);

                    if (mCurrBookSelected != null && mCurrBookSelected.getThumbURI() != null && !mCurrBookSelected.getThumbURI().isEmpty()) {
                        mLrImageLoader.display(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(), mStackImages, R.drawable.placeholder);
                    } else if (item != null && item.getThumbURI() != null && !item.getThumbURI().isEmpty()) {
                        mLrImageLoader.display(item.getBookID(), item.getThumbURI(), mStackImages, R.drawable.placeholder);
                    }
                    mTextDownLoadAllText.setVisibility(View.GONE);
                    mInnerBookCollectionList.setVisibility(View.GONE);
                    mTextCollectioHeader.setVisibility(View.GONE);
                }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
