/*
 * Drives the bookshelf category pager: it builds an ordered tab list from the user's categories in
 * the database plus fixed tabs chosen by client resource flags, and supplies one
 * BookShelfTabFragment per tab. Fragments come from BookShelfFragmentController and are registered
 * in GlobalDataManager's store under their tab name, and most refresh paths find a tab's fragment
 * by that name rather than keeping references. Tab content is chosen by matching the tab name
 * against string resources and is pushed in through refreshCategoryAdapter when a page is
 * selected, when scrolling settles, or on explicit sort, refresh and configuration calls. Indices
 * change whenever the list is rebuilt, so every rebuild is followed by rebuilding categoryMap, the
 * name-to-index table used for jumps between tabs.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.database.controller.DBController;
import com.rentalio.database.manager.sub.BookShelfDBManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.response.RecentlyViewedBookshelfResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as the pager's adapter, its page-change listener (registered in the constructor) and the
 * category group view's listener, so one object both creates pages and reacts to tab moves and
 * view-all requests.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter implements IServiceResponseListener,
        ViewPager.OnPageChangeListener, BookCollectionCategoryGroupView.ICategoryGroupViewListner {


    /**
     * Dereferenced in the constructor to add this listener, so a constructed adapter always holds
     * a non-null pager and the later null checks on it always pass.
     */
    private final ViewPager mCategoryPager;
    private Context ctx;
    /**
     * Static, so the tab list is shared by every instance of this adapter; each call to
     * formCategoryListTabs replaces it with a freshly built list, and all position-based lookups
     * in this class index into it.
     */
    private static ArrayList<IUserCategory> userCategorylist;
    /**
     * The fragment most recently created in getItem or looked up in onPageSelected,
     * onPageScrollStateChanged or refreshAdapter; it is not necessarily the visible tab's
     * fragment, yet the download, jump-to-book and expiry calls forward to it.
     */
    private BookShelfTabFragment bookShelfTabFragment;
    /**
     * Position of the last fragment built by getItem; the pager also builds neighbouring pages
     * ahead of time, so this can differ from the tab on screen.
     */
    private int currentPosition;
    private BookShelfDBManager mBookShelfManager;

    private ArrayList<IUserCategory> mUsercategoryListWitoutCustomTab;
    /**
     * Maps each tab name to its index in userCategorylist; if two tabs share a name the later
     * index wins because put overwrites.
     */
    private HashMap<String, Integer> categoryMap;
    private ArrayList<IBook> booksForUserAsPerDB;
    private ArrayList<UserCategoryVO> categoriesColl;
    private ArrayList<IUserCategory> userSubCategoryList;
    private String currentSortingBookList;
    private String currentSortedCategoryList;
    /**
     * Last position reported to onPageSelected, starting at 0; getCurrentFragment, the idle-scroll
     * refresh and the preview-closing steps read it.
     */
    private int lastTabPosition;
    private BookShelfMobileFragment bookShelfMobileFragment;
    private static String currentCategoryName;
    ArrayList<IUserCategory> userCategorylistSorted;
    ArrayList<IUserCategory> usercategoryListWitoutCustomTab;
    ArrayList<UserCategoryVO> mbooksPerUsercategoryVOList;

    /**
     * Applied to the configuration in onConfigurationChanged only when non-null.
     */
    private Locale mLocale;

    /**
     * Order matters here: the tab list must exist before categoryMap is filled from it. The list
     * returned by getAllCategory at the end is not stored here.
     */
    public ViewPagerAdapter(Context ctx, FragmentManager fm, ViewPager mCategoryPager) {
        super(fm);
        this.ctx = ctx;
        this.mCategoryPager = mCategoryPager;
        mCategoryPager.addOnPageChangeListener(this);
        formCategoryListTabs();
        categoryMap = new HashMap<String, Integer>();
        for (int i = 0; i < userCategorylist.size(); i++) {
            categoryMap.put(userCategorylist.get(i).getCatagoryName(), i);
        }
        BookShelfFragmentController.getInstance(ctx).getAllCategory(ctx, userCategorylist);

    }


    /**
     * Rebuilds userCategorylist from the database and inserts the fixed tabs. The user ID passed
     * is the logged-in user's when a login is recorded, or when the voyger flag is set and the ID
     * is non-zero; otherwise -1. With DB categories [Math, art] and is_ltpm_client false, the list
     * ends as [all_tab, downloaded_tab, recently_viewd_tab, one favourites-type tab, art, Math];
     * with is_ltpm_client true it is [favourites_book_tab, downloaded_tab, art, Math, all_tab].
     */
    private void formCategoryListTabs() {
        if (DBController.getInstance(ctx).getManager().isCheckLogin()) {
            userCategorylist = DBController.getInstance(ctx).getManager().getCategoriesForUser(UserController.
                            getInstance(ctx).getUserVO().getUserID(),
                    UserController.getInstance(ctx).getUserVO().getClientUserType());
        } else {
            if (ctx.getResources().getBoolean(R.bool.is_voyger_client) && UserController.getInstance(ctx).getUserVO().getUserID() != 0) {
                userCategorylist = DBController.getInstance(ctx).getManager().getCategoriesForUser(UserController.
                                getInstance(ctx).getUserVO().getUserID(),
                        UserController.getInstance(ctx).getUserVO().getClientUserType());
            } else {
                userCategorylist = DBController.getInstance(ctx).getManager().getCategoriesForUser(-1, UserController.getInstance(ctx).getUserVO().getClientUserType());

            }
        }


        // Case-insensitive alphabetical order for the DB categories, skipped for AAO builds, which
        // keep the order the database returns; it runs before the fixed tabs are inserted, so
        // those are never sorted.
        if (!ctx.getResources().getBoolean(R.bool.is_AAO)) {
            Collections.sort(userCategorylist, new Comparator<IUserCategory>() {
                @Override
                public int compare(IUserCategory object1, IUserCategory object2) {
                    return object1.getCatagoryName().compareToIgnoreCase(object2.getCatagoryName());
                }
            });
        }

        // Non-LTPM layout: the fixed tabs take indices 0 to 3, which is why sortCategoryBooks
        // treats positions above 3 as database categories.
        if (!ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
            //add custom Category
            UserCategoryVO mUserCategoryVO = new UserCategoryVO();
            mUserCategoryVO.setCategoryName(ctx.getResources().getString(R.string.all_tab));

            if (ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
                userCategorylist.add(userCategorylist.size(), mUserCategoryVO);
            } else {
                userCategorylist.add(0, mUserCategoryVO);
            }

            mUserCategoryVO = new UserCategoryVO();
            mUserCategoryVO.setCategoryName(ctx.getResources().getString(R.string.downloaded_tab));

            if (ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
                userCategorylist.add(1, mUserCategoryVO);
            } else {
                userCategorylist.add(1, mUserCategoryVO);
            }


            if (!ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
                mUserCategoryVO = new UserCategoryVO();
                mUserCategoryVO.setCategoryName(ctx.getResources().getString(R.string.recently_viewd_tab));
                userCategorylist.add(2, mUserCategoryVO);
            }

            // In this layout one favourites-type tab lands at index 3, its label picked by
            // text_favorites, then is_islamic_publication, else the default favourites string; all
            // these labels are matched by one branch in getUserCategoryVoListForTab.
            if (ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
                mUserCategoryVO = new UserCategoryVO();
                mUserCategoryVO.setCategoryName(ctx.getResources().getString(R.string.favourites_book_tab));
                userCategorylist.add(0, mUserCategoryVO);
            } else if (ctx.getResources().getBoolean(R.bool.text_favorites)) {
                mUserCategoryVO = new UserCategoryVO();
                mUserCategoryVO.setCategoryName(ctx.getResources().getString(R.string.favorites));
                userCategorylist.add(3, mUserCategoryVO);
            } else if (ctx.getResources().getBoolean(R.bool.is_islamic_publication)) {
                mUserCategoryVO = new UserCategoryVO();
                mUserCategoryVO.setCategoryName(ctx.getResources().getString(R.string.My_Bookshelf));
                userCategorylist.add(3, mUserCategoryVO);
            } else {
                mUserCategoryVO = new UserCategoryVO();
                mUserCategoryVO.setCategoryName(ctx.getResources().getString(R.string.favourites));
                userCategorylist.add(3, mUserCategoryVO);
            }


        } else {
            //add custom Category
            UserCategoryVO mUserCategoryVO = new UserCategoryVO();
            mUserCategoryVO.setCategoryName(ctx.getResources().getString(R.string.all_tab));

            // LTPM layout: all_tab is appended last, then the favourites and downloaded tabs are
            // inserted at 0 and 1, shifting the DB categories right by two; there is no recently
            // viewed tab.
            userCategorylist.add(userCategorylist.size(), mUserCategoryVO);

            mUserCategoryVO = new UserCategoryVO();
            mUserCategoryVO.setCategoryName(ctx.getResources().getString(R.string.favourites_book_tab));
            userCategorylist.add(0, mUserCategoryVO);

            mUserCategoryVO = new UserCategoryVO();
            mUserCategoryVO.setCategoryName(ctx.getResources().getString(R.string.downloaded_tab));
            userCategorylist.add(1, mUserCategoryVO);

        }

    }

    /**
     * This rebuilds the tabs and categoryMap, so name lookups follow the new indices.
     */
    public void refreshTabs() {
        formCategoryListTabs();
        categoryMap = new HashMap<String, Integer>();
        for (int i = 0; i < userCategorylist.size(); i++) {
            categoryMap.put(userCategorylist.get(i).getCatagoryName(), i);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the current time as year/month/day hours:minutes:seconds text for the log lines
     * around fragment creation in getItem.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);

        Log.e("getItem", "getdestroyItem " + position);

        // The bounds check matters because the list may have been rebuilt shorter than when this
        // page was created; the store entry is dropped so name lookups stop returning a destroyed
        // fragment.
        if (position < userCategorylist.size() && GlobalDataManager.getInstance().getStoreFragmentInstance().containsKey(userCategorylist.get(position).getCatagoryName())) {
            GlobalDataManager.getInstance().getStoreFragmentInstance().remove(userCategorylist.get(position).getCatagoryName());
        }

        // Besides the superclass's own handling, the fragment is also removed through its own
        // manager in a separately committed transaction.
        Fragment fragment = (Fragment) object;
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();
    }

    @Override
    public Fragment getItem(int position) {
        Log.e("getItem", "getItem " + position);
        Log.e("TAG", "Date: " + getDateTime());
        // The controller builds the fragment for this position from the whole tab list and is
        // handed this adapter as well.
        Fragment fragment = BookShelfFragmentController.getInstance(ctx).returnBookShelfFragment(ctx, userCategorylist, position, this);
        Log.e("TAG", "Date: " + getDateTime());
        bookShelfTabFragment = (BookShelfTabFragment) fragment;
        // Only tab 0 gets its tab details here; other tabs get them when their data is loaded
        // through getUserCategoryVoListForTab.
        if (bookShelfTabFragment != null && position == 0 && userCategorylist != null)
            bookShelfTabFragment.currentTabDetails(position, userCategorylist.get(position).getCatagoryName());
        // Registered under the tab name even when the fragment is null; every later name lookup in
        // this class depends on this entry.
        GlobalDataManager.getInstance().addFragmentInstance(userCategorylist.get(position).getCatagoryName(), bookShelfTabFragment);

        currentPosition = position;
        return bookShelfTabFragment;


    }

    /**
     * Page count equals the tab list size, so it changes after a rebuild once notifyDataSetChanged
     * is called.
     */
    @Override
    public int getCount() {
        return userCategorylist.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return userCategorylist.get(position).getCatagoryName();
    }

    /**
     * Inflates a fresh custom_tab layout and returns its text view without setting any text.
     */
    public TextView getTitleView(int position) {

        View customTab = LayoutInflater.from(ctx).inflate(R.layout.custom_tab, null);
        TextView tv = (TextView) customTab.findViewById(R.id.custom_text);
        return tv;
    }

    /**
     * Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and recreate all
     * pages, which lets a rebuilt tab list with shifted indices display correctly.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Builds a new custom_tab view for the tab strip from the name at position, with white text
     * for BH365 builds and black otherwise.
     */
    public View getTabView(int position) {

        View customTab = LayoutInflater.from(ctx).inflate(R.layout.custom_tab, null);
        TextView txtCategory = (TextView) customTab.findViewById(R.id.custom_text);
        if (ctx.getResources().getBoolean(R.bool.is_Navneet_Client)) {
            txtCategory.setText(userCategorylist.get(position).getCatagoryName().toUpperCase());
        } else {

            txtCategory.setText(userCategorylist.get(position).getCatagoryName());
        }
        if (ctx.getResources().getBoolean(R.bool.is_Indiannica_client)) {
            txtCategory.setAllCaps(true);
        }
        // This setText runs in every case and leaves the plain category name in the view;
        // setAllCaps from the Indiannica branch still changes how it is displayed.
        txtCategory.setText(userCategorylist.get(position).getCatagoryName());

        if (ctx.getResources().getBoolean(R.bool.is_BH365_client)) {
            txtCategory.setTextColor(ctx.getResources().getColor(R.color.white));
        } else {
            txtCategory.setTextColor(ctx.getResources().getColor(R.color.black));
        }

        return customTab;
    }

    /**
     * Looks up the fragment by the name of the last selected tab (lastTabPosition), not the
     * pager's current item; returns null when none is stored under that name.
     */
    public BookShelfTabFragment getCurrentFragment() {
        if (GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(lastTabPosition).getCatagoryName()) != null) {
            return (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(lastTabPosition).getCatagoryName());
        }
        return null;
    }

    /**
     * An empty list is returned only when the pager is missing; the dispatch itself can still
     * return null.
     */
    public ArrayList<UserCategoryVO> getUserCategoryVoListAsPerCurrentTab() {
        if (mCategoryPager != null)
            return getUserCategoryVoListForTab(mCategoryPager.getCurrentItem());
        return new ArrayList<UserCategoryVO>();
    }

    /**
     * Chooses the data source by comparing the tab name case-insensitively with string resources,
     * in this order: all_tab, four favourites labels, downloaded_tab, recently_viewd_tab, else a
     * DB category. Each branch first updates tab details on the bookShelfTabFragment field, not
     * the fragment stored for position, and nothing is loaded when that field is null.
     */
    private ArrayList<UserCategoryVO> getUserCategoryVoListForTab(int position) {
        if (userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.all_tab))) {
            if (bookShelfTabFragment != null) {
                bookShelfTabFragment.currentTabDetails(position, ctx.getResources().getString(R.string.all_tab));
                return BookShelfFragmentController.getInstance(ctx).getAllCategory(ctx, userCategorylist);
            }
        } else if (userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.favourites_book_tab)) || userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.favourites)) || userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.favorites)) || userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.My_Bookshelf))) {
            // The favorites label keeps its own name in the tab details; the other three
            // favourites labels are recorded as favourites_book_tab. A favourites fetch is started
            // on the fragment before the controller's favourite list is returned.
            if (bookShelfTabFragment != null) {
                if (userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.favorites))) {
                    bookShelfTabFragment.currentTabDetails(position, ctx.getResources().getString(R.string.favorites));
                } else {
                    bookShelfTabFragment.currentTabDetails(position, ctx.getResources().getString(R.string.favourites_book_tab));
                }
                bookShelfTabFragment.callFetchFavouriteServiceRequest();

                return BookShelfFragmentController.getInstance(ctx).getFavoriteAndRecentView(true);
            }
        } else if (userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.downloaded_tab))) {
            if (bookShelfTabFragment != null) {
                bookShelfTabFragment.currentTabDetails(position, ctx.getResources().getString(R.string.downloaded_tab));

                return BookShelfFragmentController.getInstance(ctx).getDownloadList(ctx);

            }
        } else if (userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.recently_viewd_tab))) {
            // Recently viewed uses the same controller call with false, after asking the fragment
            // to send its session or recently-viewed request.
            if (bookShelfTabFragment != null) {
                bookShelfTabFragment.currentTabDetails(position, ctx.getResources().getString(R.string.recently_viewd_tab));
                bookShelfTabFragment.callSaveSessionOrRecentlyViewedRequest();
                return BookShelfFragmentController.getInstance(ctx).getFavoriteAndRecentView(false);
            }
        } else {
            if (bookShelfTabFragment != null) {
                bookShelfTabFragment.currentTabDetails(position, userCategorylist.get(position).getCatagoryName().trim());
                // The category name is read at position, the tab this data is loaded for.
                return BookShelfFragmentController.getInstance(ctx).getDataFromInstanceAndDB(ctx, userCategorylist, userCategorylist.get(position).getCatagoryName());
            }
        }


        // Reached only when bookShelfTabFragment is null; onPageScrollStateChanged and the other
        // refresh callers pass this null straight into refreshCategoryAdapter.
        return null;

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    /**
     * Tab 0 is refreshed at once on selection with the all-category data from getAllCategory,
     * whichever tab sits at index 0; other tabs are refreshed later in onPageScrollStateChanged.
     */
    @Override
    public void onPageSelected(int position) {
        Log.e("TAG", "onPageSelected " + position);
        lastTabPosition = position;
        if (position == 0) {
            bookShelfTabFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(lastTabPosition).getCatagoryName());
            if (bookShelfTabFragment != null) {
                bookShelfTabFragment.currentTabDetails(lastTabPosition, userCategorylist.get(lastTabPosition).getCatagoryName());
                bookShelfTabFragment.refreshCategoryAdapter(BookShelfFragmentController.getInstance(ctx).getAllCategory(ctx, userCategorylist));
            }
        }
    }

    /**
     * The int received is the scroll state, not a page index. Only when scrolling settles to idle
     * is a non-zero tab's stored fragment refreshed, so tabs other than 0 load once a swipe has
     * finished rather than during it.
     */
    @Override
    public void onPageScrollStateChanged(int position) {
        if (position == ViewPager.SCROLL_STATE_IDLE) {
            if (lastTabPosition != 0) {
                bookShelfTabFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(lastTabPosition).getCatagoryName());

                if (bookShelfTabFragment != null) {
                    bookShelfTabFragment.refreshCategoryAdapter(getUserCategoryVoListForTab(lastTabPosition));
                }
            }

        }
    }

    /**
     * Forwards to the most recently assigned fragment, if any, which is not necessarily the
     * visible one.
     */
    public void downloadIntrrupted(IDownloadable mDownloadable) {
        if (bookShelfTabFragment != null) {
            bookShelfTabFragment.downloadIntrrupted(mDownloadable);
        }
    }

    /**
     * Same forwarding rule as downloadIntrrupted.
     */
    public void downloadCompleted(IBook mIBook) {
        if (bookShelfTabFragment != null) {
            bookShelfTabFragment.downloadCompleted(mIBook);

        }

    }

    /**
     * The response must be a RecentlyViewedBookshelfResponse or the cast throws
     * ClassCastException; the book list read from it is not kept.
     */
    @Override
    public void requestCompleted(IServiceResponse response) {
        ((RecentlyViewedBookshelfResponse) response).getmBookArrayList();

    }

    @Override
    public void requestErrorOccured(ServiceException serviceException) {

    }

    /**
     * The name must be a key of categoryMap: a missing name makes get return null, and unboxing it
     * for setCurrentItem throws NullPointerException.
     */
    @Override
    public void viewAllBooksUnderCategory(String categoryName) {
        if (mCategoryPager != null) {
            mCategoryPager.setCurrentItem(categoryMap.get(categoryName));
        }

    }

    /**
     * Targets the fragment of the last selected tab via getCurrentFragment; openBookFromJumpToBook
     * below targets the bookShelfTabFragment field instead.
     */
    public void openBookFromSearch(final UserBookVO mUserBookVO) {
        if (getCurrentFragment() != null) {
            getCurrentFragment().openBookFromSearch(mUserBookVO);
        }
    }

    public void openBookFromJumpToBook(final UserBookVO mUserBookVO) {
        if (bookShelfTabFragment != null) {
            bookShelfTabFragment.openBookFromJumpToBook(mUserBookVO);
        }
    }

    /**
     * Runs up to three refresh steps: the current tab when it isn't tab 0, the current tab again
     * plus locale reapplication when a selected language is set, and for AAO builds a full tab
     * rebuild and book refresh.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (bookShelfTabFragment != null && mCategoryPager.getCurrentItem() != 0) {
            ArrayList<UserCategoryVO> list = getUserCategoryVoListForTab(mCategoryPager.getCurrentItem());
            BookShelfTabFragment fragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName());

            fragment.refreshCategoryAdapter(list);
        }

        if (GlobalDataManager.getInstance().getSelectedLanguage() != null && GlobalDataManager.getInstance().getSelectedLanguage().isEmpty() == false) {

            ArrayList<UserCategoryVO> list = getUserCategoryVoListForTab(mCategoryPager.getCurrentItem());
            BookShelfTabFragment fragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName());

            if (fragment != null)
                fragment.refreshCategoryAdapter(list);
            // The stored locale is written back into the configuration and set as the JVM default
            // for is_nanoq_greenland or is_multi_lang_support builds, only when mLocale is set.
            if (ctx.getResources().getBoolean(R.bool.is_nanoq_greenland) && mLocale != null) {
                newConfig.locale = mLocale;
                Locale.setDefault(mLocale);
                ctx.getResources().updateConfiguration(newConfig, ctx.getResources().getDisplayMetrics());
            }
            if (ctx.getResources().getBoolean(R.bool.is_multi_lang_support) && mLocale != null) {
                newConfig.locale = mLocale;
                Locale.setDefault(mLocale);
                ctx.getResources().updateConfiguration(newConfig, ctx.getResources().getDisplayMetrics());
            }

        }
        // AAO builds keep database order for categories, so the tab list is rebuilt with the
        // selected tab restored by name, then the current tab's books are reloaded.
        if (ctx.getResources().getBoolean(R.bool.is_AAO)) {
            sortAllCategories();
            sortAllBooks();
        }
    }

    /**
     * Requires bookShelfTabFragment to be non-null; there is no check here.
     */
    public void deleteExpiredBook(long bookID) {
        bookShelfTabFragment.setBookForExpired(bookID);
    }


    /**
     * orderName is not read; the pager jumps to the all_tab index from categoryMap, which is 0 in
     * the non-LTPM layout and the last index in the LTPM layout.
     */
    public void moveToAllCategory(String orderName) {
        if (mCategoryPager != null) {
            mCategoryPager.setCurrentItem(categoryMap.get(ctx.getResources().getString(R.string.all_tab)));
        }
    }

    /**
     * Refreshes only when a fragment is stored under the current tab's name, so calling it before
     * that page was created does nothing.
     */
    public void refreshCurrentTabFragment() {
        if (mCategoryPager != null && userCategorylist != null) {
            if (GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName()) != null) {
                ArrayList<UserCategoryVO> list = getUserCategoryVoListForTab(mCategoryPager.getCurrentItem());
                BookShelfTabFragment fragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName());

                fragment.refreshCategoryAdapter(list);
            }
        }
    }


    /**
     * Reloads the current tab's data; a fragment must be stored for it, or refreshCategoryAdapter
     * is called on null. Outside the All tab, the last selected tab's collection preview is closed
     * too.
     */
    public void sortAllBooks() {
        BookShelfTabFragment fragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName());
        ArrayList<UserCategoryVO> list = getUserCategoryVoListForTab(mCategoryPager.getCurrentItem());
        fragment.refreshCategoryAdapter(list);
        if (!userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.all_tab))) {
            BookShelfTabFragment fragmentLast = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(lastTabPosition).getCatagoryName());
            if (fragmentLast != null)
                fragmentLast.closeCollectionPreviewLayout();
        }
    }

    /**
     * The selected name is read before the rebuild because indices shift: if art was at index 4
     * and a new category Algebra appears ahead of it, art moves to 5, and moveToOriginalCategory
     * finds 5 through the rebuilt map. notifyDataSetChanged recreates the pages since
     * getItemPosition returns POSITION_NONE.
     */
    public void sortAllCategories() {
        String selectedCategoryName = userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName();
        formCategoryListTabs();
        categoryMap = new HashMap<String, Integer>();
        for (int i = 0; i < userCategorylist.size(); i++) {
            categoryMap.put(userCategorylist.get(i).getCatagoryName(), i);
        }

        mCategoryPager.getAdapter().notifyDataSetChanged();
        moveToOriginalCategory(selectedCategoryName);
        sortCategoryBooks(mCategoryPager.getCurrentItem());
    }

    /**
     * Jumps to the All tab first (the argument is not read by moveToAllCategory), then recreates
     * every page.
     */
    public void refreshAllBookList() {
        moveToAllCategory(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName());
        notifyDataSetChanged();

    }

    /**
     * With no stored fragment, getItem is called to build and register one under the tab name; its
     * return value is dropped and no data is pushed to it here.
     */
    private void sortCategoryBooks(int position) {
        if (GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(position).getCatagoryName()) == null) {
            getItem(position);
        } else {
            if (GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(position).getCatagoryName()) != null) {
                ArrayList<UserCategoryVO> list = getUserCategoryVoListForTab(position);
                // Positions above 3 lie past the four fixed tabs of the non-LTPM layout, so an
                // empty list there means a DB category with nothing loaded, and the fragment is
                // asked to fetch that category's books from the service instead.
                if (!ctx.getResources().getBoolean(R.bool.is_ltpm_client) && position > 3 && list.size() == 0) {
                    BookShelfTabFragment fragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(position).getCatagoryName());
                    fragment.callGetBookListServiceForScrolledCategory(userCategorylist.get(position).getCatagoryName(), false);
                } else {
                    BookShelfTabFragment fragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(position).getCatagoryName());
                    fragment.refreshCategoryAdapter(list);
                    // close the previous tab book preview layout
                    if (GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(lastTabPosition).getCatagoryName()) != null) {
                        BookShelfTabFragment previousFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(lastTabPosition).getCatagoryName());
                        previousFragment.closeCollectionPreviewLayout();
                    }
                }
            }
        }


    }

    /**
     * Builds tab data straight from the database rather than through the controller, with the same
     * name-based branch order as getUserCategoryVoListForTab; books_in_a_row_count sets the row
     * width passed to the grouping calls.
     */
    private ArrayList<UserCategoryVO> getUserCategorySortVoListForTab(int position) {
        if (userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.all_tab))) {
            ArrayList<IBook> booksForUserAsPerDB = DBController.getInstance(ctx).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(ctx).getUserVO().getUserID());
            return DBController.getInstance(ctx).getManager().getAllBooksByCategoryVoOfUserID(userCategorylist, booksForUserAsPerDB);
        } else if (userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.favourites_book_tab)) || userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.favourites)) || userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.favorites)) || userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.My_Bookshelf))) {
            ArrayList<IBook> mFavoritesList = new ArrayList<IBook>();
            ArrayList<IBook> mBookFavoriteList = DBController.getInstance(ctx).getManager().getAllFavouriteBookList(UserController.getInstance(ctx).getUserVO().getUserID());
            // lastID starts at 0, so a leading book with ID 0 is also skipped; duplicates that are
            // not adjacent survive, so IDs 7, 7, 9, 7 become 7, 9, 7.
            long lastID = 0;
            // skip consecutive entries with the same book ID
            for (int i = 0; i < mBookFavoriteList.size(); i++) {
                if (lastID != mBookFavoriteList.get(i).getBookID()) {
                    lastID = mBookFavoriteList.get(i).getBookID();
                    mFavoritesList.add(mBookFavoriteList.get(i));

                }
            }
            return DBController.getInstance(ctx).getManager().getFavouriteBooklist(mFavoritesList, ctx.getResources().getInteger(R.integer.books_in_a_row_count));
        } else if (userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.downloaded_tab))) {
            ArrayList<IBook> booksForUserAsPerDB = DBController.getInstance(ctx).getManager().getAllDownloadedBooksByUserID(UserController.getInstance(ctx).getUserVO().getUserID());
            return DBController.getInstance(ctx).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(booksForUserAsPerDB, ctx.getResources().getInteger(R.integer.books_in_a_row_count));
        } else if (userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.recently_viewd_tab))) {
            ArrayList<IBook> booksForUserAsPerDB = DBController.getInstance(ctx).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(ctx).getUserVO().getUserID());
            return DBController.getInstance(ctx).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(booksForUserAsPerDB, ctx.getResources().getInteger(R.integer.books_in_a_row_count));
        } else {

            ArrayList<IBook> booksForUserAsPerDB = DBController.getInstance(ctx).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(ctx).getUserVO().getUserID(), userCategorylist.get(position).getCatagoryName(), UserController.getInstance(ctx).getUserVO().getClientUserType());
            // Also stores the category's sub-categories in userSubCategoryList; only the LTPM
            // branch groups by them, the other groups by the full tab list.
            userSubCategoryList = DBController.getInstance(ctx).getManager().getSubCategoriesForUser(UserController.getInstance(ctx).getUserVO().getUserID(), userCategorylist.get(position).getCatagoryName(), UserController.getInstance(ctx).getUserVO().getClientUserType());
            if (ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
                return DBController.getInstance(ctx).getManager().getSubCategoryBooksByCategoryVoOfUserID(userCategorylist.get(position).getCatagoryName(), booksForUserAsPerDB, userSubCategoryList);
            } else {
                return DBController.getInstance(ctx).getManager().getCategoryWiseBookshelfCategoryVO(userCategorylist, booksForUserAsPerDB, ctx.getResources().getInteger(R.integer.books_in_a_row_count));
            }


        }
    }

    /**
     * The parameter hides the static field of the same name. The jump happens only for a name
     * present in categoryMap; either way the fragment stored for the pager's current item, if any,
     * is told the requested name via currentTab.
     */
    public void moveToOriginalCategory(String currentCategoryName) {
        if (mCategoryPager != null) {
            if (categoryMap != null && categoryMap.get(currentCategoryName) != null)
                mCategoryPager.setCurrentItem(categoryMap.get(currentCategoryName));
        }
        if (GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName()) != null) {
            BookShelfTabFragment currentFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName());
            currentFragment.currentTab(currentCategoryName);
        }
    }


    public void setData() {


    }

    /**
     * FragmentStatePagerAdapter saves each page fragment under a key of "f" followed by its
     * position, so "f3" yields position 3, and the fragment is re-registered under the name now at
     * that index. The state must be a Bundle, and each such key's suffix must be a number within
     * the current list, or parsing or indexing throws.
     */
    public void restoreFragmentData(FragmentManager fm, Parcelable state) {
        Bundle mBundle = (Bundle) state;

        for (String key : mBundle.keySet()) {
            if (key.startsWith("f")) {
                int position = Integer.parseInt(key.substring(1));
                BookShelfTabFragment restoredFragment = (BookShelfTabFragment) fm.getFragment(mBundle, key);

                if (restoredFragment != null) {
                    restoredFragment.currentTabDetails(position, userCategorylist.get(position).getCatagoryName());
                    GlobalDataManager.getInstance().getStoreFragmentInstance().put(userCategorylist.get(position).getCatagoryName(), restoredFragment);

                } else {
                    Log.w("TAG", "Bad fragment at key " + key);
                }

            }
        }

        Log.w("TAG", "fragment size: " + GlobalDataManager.getInstance().getStoreFragmentInstance().size());


    }


    /**
     * Requires a fragment stored under the name at position; the data pushed in is for the pager's
     * current item rather than for position.
     */
    public void refreshAdapter(final int position) {
        bookShelfTabFragment = (BookShelfTabFragment) GlobalDataManager.getInstance()
                .getFragmentInstance(userCategorylist.get(position).getCatagoryName());
        bookShelfTabFragment.currentTabDetails(position, userCategorylist.get(position).getCatagoryName());
        bookShelfTabFragment.setAdapter();
        bookShelfTabFragment.refreshCategoryAdapter(getUserCategoryVoListAsPerCurrentTab());

    }

    private void recentlyViewedBooksAPI() {

    }


}
