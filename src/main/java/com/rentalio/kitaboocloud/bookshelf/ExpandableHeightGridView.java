/*
 * Shows one category's book thumbnails as a GridView and handles tap-to-open, long-press drag and
 * edit-mode deletion. setBookColl supplies the books, the edit flag and the delete listener; it
 * creates a BaseGridAdapter once and reuses it on later calls. In edit mode a tap asks for
 * confirmation, and onPostiveClick then calls onDeleteClick. onDeleteClick clears database state,
 * then either waits for BookShelfViewHelper or calls onDeleteFinish at once, which drops the book
 * and informs the listener. Outside edit mode a tap opens the book in PlayerActivity with extras
 * built from the book and the current user. When setExpanded(true) has been called, onMeasure
 * gives the grid its full content height.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.views.BookView;
import com.rentalio.services.adapter.KitabooServiceAPI;

import java.util.ArrayList;

/**
 * This gridview shows a list of book thumbnails.
 *
 */

public class ExpandableHeightGridView extends GridView implements AdapterView.OnItemClickListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, OnDialogOkActionListner {

    /**
     * The list given to setBookColl, indexed by grid position in the click handlers and shrunk by
     * onDeleteFinish.
     */
    private ArrayList<? extends IBook> _bookColl;
    /**
     * Created on the first setBookColl call and reused afterwards, so later calls only replace its
     * data and edit mode.
     */
    private BaseGridAdapter _baseAdapter;
    /**
     * Helper that performs the slower deletion path and calls back onDeleteFinish on this view.
     */
    private BookShelfViewHelper _shelfmodel;
    private long _categoryId;
    /**
     * Progress dialog created only when the helper path runs; onDeleteFinish dismisses it if it
     * exists.
     */
    private ProgressDialog _dialog;

    /**
     * Receives onBookDelete after each deletion; it must be set through setBookColl before any
     * delete completes.
     */
    private OnDeleteActionListner _onDeleteActionListner;

    /**
     * Constructor
     *
     * @param context
     */
    public ExpandableHeightGridView(final Context context) {
        super(context);
        initView();
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public ExpandableHeightGridView(final Context context,
                                    final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ExpandableHeightGridView(final Context context,
                                    final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * This method is used to set data and initialize components.
     */
    private void initView() {
        // All three constructors funnel here, so the item click, long click and helper setup are
        // the same however the view is created.
        this._shelfmodel = new BookShelfViewHelper();
        this.setLongClickable(true);
        this.setOnItemClickListener(this);
        this.setOnItemLongClickListener(new MyLongClickListener());

        // The grid is never measured shorter than one thumbnail item, even when the category holds
        // no books.
        this.setMinimumHeight((int) getContext().getResources().getDimension(R.dimen.book_thumbnail_item_height));
    }

    /**
     * Returns True if gridview is expanded otherwise return False.
     *
     * @return
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * This method is used to set books details to adapter.
     *
     * @param bookColl
     * @param isDelete
     */
    public void setBookColl(final ArrayList<? extends IBook> bookColl,
                            final CategoryExpandableAdapter adapter, final boolean isDelete, OnDeleteActionListner onDeleteActionListner) {

        // The edit flag is stored before the adapter is updated, so onItemClick and the adapter
        // agree on the mode.
        this._isdelete = isDelete;
        this._bookColl = bookColl;
        this._onDeleteActionListner = onDeleteActionListner;

        // Reusing the adapter avoids calling setAdapter again when data changes; the first call
        // creates it and attaches it.
        if (_baseAdapter != null) {
            this._baseAdapter.setData(bookColl);
            _baseAdapter.setEditmode(isDelete);
            this._baseAdapter.notifyDataSetChanged();
        } else {
            this._baseAdapter = new BaseGridAdapter();
            this._baseAdapter.setData(_bookColl);
            _baseAdapter.setEditmode(isDelete);
            setAdapter(_baseAdapter);
        }

    }

    public ArrayList<? extends IBook> getBookColl() {
        return this._bookColl;
    }

    /**
     * Defaults to false, so onMeasure uses the normal spec until setExpanded(true) is called.
     */
    boolean expanded = false;
    /**
     * Edit-mode flag read by onItemClick to choose between the delete prompt and opening the book.
     */
    boolean _isdelete = false;

    /**
     * This class is used to handle long press event on book view.
     */
    private final class MyLongClickListener implements
            AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            // The drag carries the book ISBN as both the clip label and a plain-text item, and the
            // pressed BookView as local state, so a drop target can identify the book. The view is
            // hidden during the drag, and false is returned, so the long press is reported as not
            // consumed.
            ClipData.Item item = new ClipData.Item(_bookColl.get(position).getBookISBN());

            String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
            ClipData dta = new ClipData(_bookColl.get(position).getBookISBN(), mimeTypes, item);

            View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(view);
            ((BookView) view).getData().setDragging(true);

            view.startDrag(dta, dragShadowBuilder, view, 0);

            view.setVisibility(View.INVISIBLE);

            return false;
        }

    }

    public void onMeasure(int widthSpec, int heightSpec) {
        if (isExpanded()) {
            // MEASURED_SIZE_MASK with AT_MOST is the largest height a spec can carry, so GridView
            // measures every row instead of limiting itself to a scrolling window.
            int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthSpec, expandSpec);

            ViewGroup.LayoutParams params = getLayoutParams();
            getMeasuredHeight();
            // Writing the measured height into the layout params makes the parent lay out the grid
            // at its full content height.
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    /**
     * This method is used for set isExpanded flag.
     *
     * @param expanded
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * The mapping count is read before the mapping row is deleted below. With a count of 1 or
     * less, a blocking spinner is shown and the helper does the removal, calling back
     * onDeleteFinish. With a count of 3, onDeleteFinish runs at once with no dialog.
     */
    public void onDeleteClick(final IBook iBook) {

        final UserBookVO bookVO = (UserBookVO) iBook;
        int bookCount = DBController.getInstance(
                getContext()).getManager().getBookMapingCount(
                bookVO.getBookID());

        // Resets the user's last visited page for this book to 1; the user and book IDs are
        // narrowed to int for this call.
        DBController
                .getInstance(getContext())
                .getManager()
                .setLastVisitedPageID(
                        1,
                        (int) UserController.getInstance(getContext()).getUserVO()
                                .getUserID(), (int) bookVO.getBookID());

        DBController
                .getInstance(getContext())
                .getManager()
                .deleteBookFromCategoryBookMappingTable(
                        bookVO.getBookID(),
                        UserController.getInstance(getContext()).getUserVO()
                                .getUserID(), bookVO.getCategoryID());
        // The in-memory book is reset to not downloaded, NOT_STARTED and category 0 before it is
        // removed from the grid.
        bookVO.setBookDownloaded(false);
        bookVO.setCurrentState(BookState.NOT_STARTED);
        bookVO.setCategoryID(0);
        bookVO.setPhysicalPackageAvailable(false);

        if (bookCount <= 1) {
            _dialog = new ProgressDialog(getContext());
            _dialog.setMessage(getContext().getResources().getString(
                    R.string.please_wait));
            _dialog.setCancelable(false);
            _dialog.setIndeterminate(true);
            _dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            _dialog.show();
            _shelfmodel.deleteBookFromCategory(bookVO, this);
        } else {
            onDeleteFinish(bookVO);
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View v,
                            final int position, long id) {
        // In edit mode, taps on prepacked books do nothing, and others need a connection before
        // the confirmation dialog is shown. The book itself is passed as the dialog object, so
        // onPostiveClick receives it.
        if (_isdelete) {
            if (!_bookColl.get(position).IsPrepackedBook()) {
                if (Utils.isOnline(getContext())) {
                    // A client-specific boolean resource selects an alternative title and message
                    // for the delete confirmation.
                    if (getContext().getResources().getBoolean(
                            R.bool.is_Navneet_Client)) {
                        DialogUtils.showYesNoAlert(_bookColl.get(position),
                                getContext(), getResources().getString(
                                        R.string.navneet_al_book_delete_title),
                                getResources()
                                        .getString(
                                                R.string.navneet_alert_book_delete),
                                this);
                    } else if (getContext().getResources().getBoolean(
                            R.bool.is_Navneet_Client)) {
                        DialogUtils.showYesNoAlert(_bookColl.get(position),
                                getContext(), getResources().getString(
                                        R.string.navneet_al_book_delete_title),
                                getResources()
                                        .getString(
                                                R.string.navneet_alert_book_delete),
                                this);
                    } else {

                        DialogUtils
                                .showYesNoAlert(
                                        _bookColl.get(position),
                                        getContext(),
                                        getResources()
                                                .getString(
                                                        R.string.al_book_delete_title),
                                        getResources().getString(
                                                R.string.alert_book_delete),
                                        this);
                    }
                } else {
                    // Offline: an OK alert reports no internet, and onOKClick takes no further
                    // action.
                    DialogUtils
                            .showOKAlert(
                                    v,
                                    1,
                                    getContext(),
                                    getResources().getString(
                                            R.string.alert_title),
                                    getResources().getString(
                                            R.string.no_internet), this);
                }
            }
        } else {
            // The static isReaderOpen flag blocks a second launch while one is in progress; it is
            // set true here and cleared inside the runnable just before the activity starts.
            if (!BaseActivity.isReaderOpen) {
                // When the previous and updated versions differ, ignoring case, the tap is handed
                // to the hosting BaseActivity's onBookClicked instead of opening the reader.
                if (!_bookColl
                        .get(position)
                        .getPreviousBookVersion()
                        .equalsIgnoreCase(
                                _bookColl.get(position)
                                        .getUpdatedBookVersion())) {
                    ((BaseActivity) getContext())
                            .onBookClicked(v, null);
                } else {
                    BaseActivity.isReaderOpen = true;
                    if (!_bookColl.get(position).IsPrepackedBook()) {
                        // Non-prepacked books trigger a background sync for this book and user
                        // before the reader opens.
                        KitabooServiceAPI
                                .getObject()
                                .getServiceAdapter()
                                .backgroundSync(
                                        _bookColl.get(position)
                                                .getBookID(),
                                        UserController.getInstance(
                                                getContext())
                                                .getUserVO().getUserID());
                    }

                    // The Runnable is created and its run method is called directly, so the launch
                    // happens synchronously on the current thread.
                    new Runnable() {

                        @Override
                        public void run() {

                            Rect rect = new Rect();

                            BookView bookView = (BookView) v;
                            bookView.get_bookThumbImage()
                                    .getGlobalVisibleRect(rect);

                            // The book folder path is derived from the book ID as a string
                            // together with the ISBN, and becomes the reader's media_path.
                            String bookFolderPath = Utils.getBookFolderPathCompat(
                                    _bookColl.get(position).getBookID() + "",
                                    _bookColl.get(position).getBookISBN());
                            Intent intent = new Intent(getContext(),
                                    PlayerActivity.class);
                            BaseActivity.isReaderOpen = false;
                            intent.putExtra("media_path", bookFolderPath);
                            intent.putExtra("reflow_print", _bookColl.get(position).getIsReflowPrintEnable());
                            intent.putExtra("fixed_epub_printlist", _bookColl.get(position).getPrintPageList());
                            intent.putExtra("bookDict", _bookColl.get(position).getDictionaryId());
                            intent.putExtra("token",
                                    UserController
                                            .getInstance(getContext())
                                            .getUserVO().getToken());
                            intent.putExtra("isEncrypt",
                                    _bookColl.get(position).isBookEncrypt());
                            intent.putExtra("mathkeyboardenable", _bookColl.get(position).getMathkeyboardEnable());
                            intent.putExtra("protractorenable", _bookColl.get(position).getProtractorEnable());
                            intent.putExtra("encryptionType",
                                    _bookColl.get(position).getEpubEncryptionType());
                            intent.putExtra("book_id",
                                    _bookColl.get(position).getBookID());
                            intent.putExtra("ISBN", _bookColl.get(
                                    position).getBookISBN());
                            intent.putExtra("UserID", UserController
                                    .getInstance(getContext()).getUserVO()
                                    .getUserID());
                            intent.putExtra("version", _bookColl
                                    .get(position)
                                    .getUpdatedBookVersion());
                            intent.putExtra("Rolename", UserController
                                    .getInstance(getContext()).getUserVO()
                                    .getRoleName());
                            intent.putExtra("classAssociated", _bookColl
                                    .get(position)
                                    .IsClassAssociated());

                            // classID and lastPageSync come from the first entry of the book's
                            // class list, so the list needs at least one element or get(0) throws.
                            intent.putExtra("classID", (_bookColl
                                    .get(position).getClassList().get(0))
                                    .getID());
                            intent.putExtra("lastPageSync",
                                    (_bookColl.get(position)
                                            .getClassList().get(0))
                                            .getLastPageSync());
                            intent.putExtra("cloudUserName",
                                    UserController
                                            .getInstance(getContext())
                                            .getUserVO().getEMail());
                            intent.putExtra("cloudFirstName",
                                    UserController
                                            .getInstance(getContext())
                                            .getUserVO().getFirstName());
                            intent.putExtra("cloudLastName",
                                    UserController
                                            .getInstance(getContext())
                                            .getUserVO().getLastName());
                            intent.putExtra("cloudProfilePic",
                                    UserController
                                            .getInstance(getContext())
                                            .getUserVO().getProfilePic());

                            // Books whose asset type equals htmlwrap, ignoring case, go through
                            // openHtmlBook. Others start PlayerActivity directly with request code
                            // 1002 and no transition animation.
                            if (_bookColl.get(position)
                                    .getBookAssetType()
                                    .equalsIgnoreCase("htmlwrap")) {
                                openHtmlBook(_bookColl.get(position),
                                        intent);
                            } else {
                                ((Activity) getContext()
                                ).startActivityForResult(intent,
                                        1002);
                                ((Activity) getContext()).overridePendingTransition(
                                        0, 0);
                            }

                        }
                    }.run();

                }
            }
        }

    }

    @Override
    public void onPostiveClick(Object object) {
        // The object is the IBook given to showYesNoAlert. Connectivity is checked again at
        // confirm time, and offline confirmation only shows a toast.
        IBook iBook = (IBook) object;
        if (Utils.isOnline(getContext())) {

            onDeleteClick(iBook);
        } else
            DialogUtils.displayToast(getContext(), getContext().getResources().getString(R.string.alert_cannot_delete_book), Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    @Override
    public void onNegativeClick(Object object) {
    }

    @Override
    public void onOKClick(View v) {
    }

    /**
     * Re-attaches the same adapter before notifying, which makes the grid rebuild its item views
     * from the current list.
     */
    public void notifyDataSetChanged() {
        setAdapter(_baseAdapter);
        _baseAdapter.notifyDataSetChanged();
    }

    public void setCategoryID(long categoryId) {
        this._categoryId = categoryId;
    }

    public long getCategoryID() {
        return this._categoryId;
    }

    /**
     * The book is removed by object from the shared list. The grid is refreshed, the spinner is
     * dismissed only if the helper path created it, and the listener is told last.
     */
    @Override
    public void onDeleteFinish(IBook iBook) {
        _bookColl.remove(iBook);
        _baseAdapter.notifyDataSetChanged();
        if (_dialog != null)
            _dialog.dismiss();

        _onDeleteActionListner.onBookDelete(iBook);
    }

    /**
     * This method is used for open HTML book.
     * @param book
     * @param intent
     */
    private void openHtmlBook(IBook book, Intent intent) {
        String bookFolderPath = Utils.getBookFolderPathCompat(
                String.valueOf(book.getBookID()), book.getBookISBN()) + "/index.html";
        bookFolderPath = "file://" + bookFolderPath;
        intent.putExtra("isOriantationLocked", false);
        intent.putExtra("path", bookFolderPath);
        intent.putExtra("bookID", String.valueOf(book.getBookID()));
        intent.putExtra("bookTitle", book.getBookTitle());
        intent.putExtra("expiryDate", book.getExpiryDate());

        ((Activity) getContext()).startActivityForResult(intent, 1002);
        ((Activity) getContext()).overridePendingTransition(0, 0);

    }

}
