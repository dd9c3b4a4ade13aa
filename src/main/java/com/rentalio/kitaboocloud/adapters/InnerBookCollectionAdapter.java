/*
 * Shows a collection's books as a list, binding each row to a BookCollectionInnerBookView. The
 * constructor used decides which details owner new rows get: the phone's preview screen or the
 * tablet's preview layout. setSelectedItem stores the chosen book and redraws, and getView paints
 * that book's border in the user's selection colour. setData only swaps the list, so the caller
 * must call notifyDataSetChanged afterwards.
 */
package com.rentalio.kitaboocloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.views.BookCollectionInnerBookView;
import com.rentalio.kitaboocloud.views.BookCollectionMobilePreviewActivity;
import com.rentalio.kitaboocloud.views.BookCollectionPreviewLayout;

import java.util.ArrayList;

/**
 * The books of one collection in the collection details (the phone's screen or the tablet's inline
 * layout), each a BookCollectionInnerBookView wired to the details that shows them; the selected
 * book is drawn with the selection border.
 */
public class InnerBookCollectionAdapter extends BaseAdapter {

    private ArrayList<IBook> mObjects;
    private final Context mContext;
    /**
     * Only one of these two is set, by whichever constructor ran; getView checks mMobilePreview
     * first.
     */
    private BookCollectionMobilePreviewActivity mMobilePreview;
    private BookCollectionPreviewLayout mPreviewLayout;
    /**
     * Set only by the layout constructor, so it is null for the phone screen, yet it is passed to
     * new rows either way.
     */
    private String customBookID;
    private IBook mSelectedBook;

    public InnerBookCollectionAdapter(ArrayList<IBook> objects, Context context, BookCollectionMobilePreviewActivity preview) {
        this.mObjects = objects;
        this.mContext = context;
        this.mMobilePreview = preview;
    }

    public InnerBookCollectionAdapter(ArrayList<IBook> objects, Context context, BookCollectionPreviewLayout preview, String customBookID) {
        this.mObjects = objects;
        this.mContext = context;
        this.mPreviewLayout = preview;
        this.customBookID = customBookID;
    }

    public void setData(ArrayList<IBook> objects) {
        this.mObjects = objects;
    }

    /**
     * Rows are matched to this book by getBookID, so a different object for the same book still
     * shows as selected; null clears the border on every row.
     */
    public void setSelectedItem(IBook book) {
        this.mSelectedBook = book;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mObjects == null ? 0 : mObjects.size();
    }

    @Override
    public IBook getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IBook book = mObjects.get(position);
        BookCollectionInnerBookView bookView;
        if (convertView instanceof BookCollectionInnerBookView) {
            bookView = (BookCollectionInnerBookView) convertView;
        } else if (mMobilePreview != null) {
            bookView = new BookCollectionInnerBookView(mContext, book.getCurrentState(), book, mMobilePreview, customBookID);
        } else {
            bookView = new BookCollectionInnerBookView(mContext, book.getCurrentState(), book, mPreviewLayout, customBookID);
        }
        // A recycled view may hold another book, so the data is bound every time.
        bookView.setData(book, position);
        // A row view without a border shows no selection at all.
        if (bookView.getImageBorder() != null) {
            if (mSelectedBook != null && mSelectedBook.getBookID() == book.getBookID()) {
                // The colour setting is parsed on every bind; Color.parseColor accepts forms such
                // as "#RRGGBB" and throws on text it cannot read.
                bookView.getImageBorder().setBackgroundColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_bookshelf_book_selection_color()));
            } else {
                bookView.getImageBorder().setBackgroundColor(Color.TRANSPARENT);
            }
        }
        return bookView;
    }
}
