package com.rentalio.kitaboocloud.controller;

import android.content.Context;
import android.util.Log;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.service.exception.ServiceException;

import java.util.ArrayList;

/** The signed-in user's books, and the book a shelf screen hands to the preview screen. */
public class BookManager {
    private static final String TAG = "BookManager";
    private final Context mContext;
    private final ArrayList<IBook> mBookCollection = new ArrayList<IBook>();
    private IBook mBookFromCategoryToPreview;
    private IBook mBookWithMobileBookColl;

    BookManager(Context context) {
        this.mContext = context;
    }

    /** The user's books as the shelf database holds them now. */
    public ArrayList<IBook> getBookCollection() {
        UserVO user = UserController.getInstance(mContext).getUserVO();
        if (user != null) {
            ArrayList<IBook> books = DBController.getInstance(mContext).getManager().getAllBooksByUserID(user.getUserID());
            mBookCollection.clear();
            if (books != null) {
                mBookCollection.addAll(books);
            }
        }
        return mBookCollection;
    }

    /** One of the user's books, or null when the user has no book of that ID. */
    public IBook getBookByBookID(long bookID) {
        for (IBook book : getBookCollection()) {
            if (book.getBookID() == bookID) {
                return book;
            }
        }
        return null;
    }

    public IBook getBookFromCategoryToPreview() {
        return mBookFromCategoryToPreview;
    }

    public void setBookFromCategoryToPreview(IBook book) {
        this.mBookFromCategoryToPreview = book;
    }

    public IBook getBookWithMobileBookColl() {
        return mBookWithMobileBookColl;
    }

    public void setBookWithMobileBookColl(IBook book) {
        this.mBookWithMobileBookColl = book;
    }

    /** A book list request failed; the books already stored stay as they are. */
    public void requestErrorOccured(Constants.SERVICETYPES requestType, ServiceException exception) {
        Log.e(TAG, requestType + " failed: " + (exception == null ? "" : exception.getMessage()));
    }
}
