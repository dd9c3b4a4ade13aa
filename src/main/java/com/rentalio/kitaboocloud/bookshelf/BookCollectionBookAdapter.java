/*
 * Adapter that supplies BookCollectionBookView cells for a list of UserBookVO and paints each cell
 * as selected or not. setObjects swaps in the list, and setSelectedItem picks the selected book,
 * or restores it from GlobalBookPositionManager's last position, and builds the triangle used as
 * the arrow under that book. getView reuses or creates a cell, binds the book and colours its
 * arrow, border, container and title from the user settings. hideArrowOnClose hides the arrow for
 * a single bind after a restored selection, and closePreview clears it. setCurrentObjectObjects
 * copies the download state onto the matching book in the list.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;
import com.rentalio.kitaboocloud.views.EquiTriangleDrawable;

import java.util.ArrayList;

public class BookCollectionBookAdapter extends BaseAdapter {
    BookCollectionCategoryGroupView grpView;
    private Context context;
    /**
     * Set by setSelectedItem when it restores a saved selection. getView reads it while drawing
     * the selected book, hides the arrow once, then resets it.
     */
    private boolean hideArrowOnClose=false;
    StateListDrawable states = new StateListDrawable();
    /**
     * setObjects replaces this reference without copying, so setCurrentObjectObjects changes the
     * caller's list.
     */
    private ArrayList<UserBookVO> mObjects = new ArrayList<UserBookVO>();
    private final boolean isCurrentTabIsRecentlyViewOrDownload;
    private final BookShelfTabFragment mTabBookShelfFragmentListner;
    IBook mSelectedBook;
    /**
     * Written only when setSelectedItem receives null.
     */
    private int mBookSelectedPos;

    private ArrayList<UserCategoryVO> mBookColl;
    String customBookID;
    /**
     * Stays null until setSelectedItem builds it, so getView sets a null background on the arrow
     * if a book is selected before that.
     */
    EquiTriangleDrawable drawTriangle;
    public BookCollectionBookAdapter(BookCollectionCategoryGroupView grpView, Context context, String customBookID, boolean isCurrentTabIsRecentlyViewOrDownload, BookShelfTabFragment mTabBookShelfFragment) {
        super();
        this.context = context;
        this.grpView = grpView;

        this.customBookID = customBookID;
        this.isCurrentTabIsRecentlyViewOrDownload = isCurrentTabIsRecentlyViewOrDownload;
        this.mTabBookShelfFragmentListner =mTabBookShelfFragment;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public IBook getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        try {
            BookCollectionBookView bookcollctionView;
            // An out-of-range position is clamped to the last index; with three books, position 5
            // becomes 2. An empty list gives index -1, which throws and leads to the catch
            // returning null.
            if (mObjects.size() <= pos) {
                pos = mObjects.size() - 1;
            }

            // A recycled cell keeps the constructor arguments it was created with and is only
            // rebound through setData below.
            if (convertView != null) {
                bookcollctionView = (BookCollectionBookView) convertView;

            } else {

                // The constructor that takes customBookID is used only when that ID is non-null
                // and non-empty.
                if (customBookID != null && !customBookID.isEmpty()) {
                    bookcollctionView = new BookCollectionBookView(parent.getContext(), mObjects.get(pos).getCurrentState(),
                            mObjects.get(pos), grpView, customBookID, isCurrentTabIsRecentlyViewOrDownload, mTabBookShelfFragmentListner);
                } else {
                    bookcollctionView = new BookCollectionBookView(parent.getContext(), mObjects.get(pos).getCurrentState(), mObjects
                            .get(pos), grpView, isCurrentTabIsRecentlyViewOrDownload, mTabBookShelfFragmentListner);
                }
            }
            bookcollctionView.setData(mObjects.get(pos), pos, bookcollctionView);
            if (mSelectedBook != null) {
                if (mSelectedBook.equals(mObjects.get(pos))) {

                    // The first bind after a restored selection hides the arrow and clears the
                    // flag, so later binds of the same book show it again.
                    if (!hideArrowOnClose) {
                        bookcollctionView.getArrowSelector().setVisibility(View.VISIBLE);
                        bookcollctionView.getArrowSelector().setBackgroundDrawable(drawTriangle);

                    } else {
                        bookcollctionView.getArrowSelector().setVisibility(View.INVISIBLE);
                        hideArrowOnClose=false;
                    }
                    // Both colours are setting strings parsed with Color.parseColor, which throws
                    // on malformed input; the catch then returns null for this cell.
                    bookcollctionView.getImageBorder().setBackgroundColor(Color.parseColor(UserController.getInstance(parent.getContext()).getUserSettings().get_bookshelf_book_selection_color()));
                    bookcollctionView.getImageContainer().setBackgroundColor(Color.parseColor(UserController.getInstance(parent.getContext()).getUserSettings().getBookSelectedBorderColor()));
                    bookcollctionView.getBookTitleText().setTextColor(Color.BLACK);
                } else {
                    bookcollctionView.getArrowSelector().setVisibility(View.INVISIBLE);
                    bookcollctionView.getImageBorder().setBackgroundColor(Color.TRANSPARENT);
                    bookcollctionView.getImageContainer().setBackgroundColor(Color.parseColor(
                            UserController.getInstance(parent.getContext()).getUserSettings().getBookUnselectedBorderColor()));
                }
            } else {
                bookcollctionView.getArrowSelector().setVisibility(View.INVISIBLE);
                bookcollctionView.getImageBorder().setBackgroundColor(Color.TRANSPARENT);
                bookcollctionView.getImageContainer().setBackgroundColor(Color.parseColor(UserController.getInstance(parent.getContext()).getUserSettings().getBookUnselectedBorderColor()));
            }
            return bookcollctionView;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setSelectedItem(IBook inBookBean) {
        if(inBookBean==null){
            // A null argument restores the last selected collection position. A value of -1, or
            // one past the end of the list, leaves the current selection and triangle unchanged.
            mBookSelectedPos = GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition();
            if(mBookSelectedPos!=-1 && mObjects!=null && mObjects.size()>mBookSelectedPos){
                mSelectedBook = mObjects.get(mBookSelectedPos);
                hideArrowOnClose =true;
                // "#00FFFFFF" has alpha 00 in ARGB, so this triangle is fully transparent.
                drawTriangle = new EquiTriangleDrawable(Color.parseColor("#00FFFFFF"),
                        EquiTriangleDrawable.Direction.NORTH,Color.parseColor("#00FFFFFF"));
            }
        }else{
            mSelectedBook = inBookBean;
            // Books whose collection type is not GROUP_COLLECTION, compared case-insensitively,
            // get a transparent arrow. Group collections get one filled with the theme's
            // collection background colour.
            if(mSelectedBook!=null && !mSelectedBook.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION"))
            {
                drawTriangle = new EquiTriangleDrawable(Color.parseColor("#00FFFFFF"),
                        EquiTriangleDrawable.Direction.NORTH,Color.parseColor("#00FFFFFF"));
            }
            else{
                drawTriangle = new EquiTriangleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().
                        getBookshelf().getCollection().getBackground()),
                        EquiTriangleDrawable.Direction.NORTH,Color.parseColor(GlobalDataManager.getInstance().getTheme().
                        getBookshelf().getCollection().getBackground()));
            }

            // On the recently viewed or download tab the arrow is always transparent, overriding
            // either choice above.
            if (isCurrentTabIsRecentlyViewOrDownload){
                drawTriangle = new EquiTriangleDrawable(Color.parseColor("#00FFFFFF"),
                        EquiTriangleDrawable.Direction.NORTH,Color.parseColor("#00FFFFFF"));
            }
        }
    }

    public void setObjects(ArrayList<UserBookVO> bookList) {
        this.mObjects = bookList;
    }

    public void setCurrentObjectObjects(UserBookVO mCurrentExpandedBook) {
        int mBookSize;

         // A null or empty list leaves everything unchanged. Otherwise mCurrentExpandedBook has to
         // be non-null, because its ID is read on each pass.
         if(mObjects!=null && mObjects.size()>0) {
             mBookSize = mObjects.size();
             // Only the matching book is marked as downloading and takes the expanded book's
             // current state.
             for (int j=0;j<mBookSize;j++){
                 if(mObjects.get(j).getBookID()==mCurrentExpandedBook.getBookID()) {
                     mObjects.get(j).setisBookDownloading(true);

                     mObjects.get(j).setCurrentState(mCurrentExpandedBook.getCurrentState());
                 }
             }
         }
    }

    /**
     * Clears the flag, so the next bind of the selected book shows its arrow.
     */
    public void closePreview(){
        hideArrowOnClose=false;
    }
}
