/*
 * Supplies a ViewPager with one DualPageContainer per page spread and tears those containers down
 * again. initialize stores the host page data and page lists, rebuildSpreads turns them into
 * spreads of one or two PageInfo entries, and getCount and instantiateItem read those spreads, so
 * initialize must run before rebuildSpreads. Live containers are tracked by position so
 * getPageView can return the one currently built.
 */
package com.rentalio.epubreader.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.PageInfo;
import com.rentalio.epubreader.fixedepubreader.Interfaces.PageEventListener;
import com.rentalio.epubreader.fixedepubreader.Views.DualPageContainer;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubReaderFragment;
import com.rentalio.epubreader.fixedepubreader.enums.PageOrientation;
import com.rentalio.epubreader.model.ChapterPair;
import com.rentalio.epubreader.model.PageData;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class NotePagerAdapter extends PagerAdapter {
    private PageData host;
    private Context context;
    private PageEventListener listener;
    /**
     * Gains the host reference on every instantiateItem call and is passed, shared, to each
     * container created.
     */
    private final ArrayList<PageData> pageHolders = new ArrayList<>();
    private ArrayList<DualPageContainer> pageViewList;
    /**
     * Maps position to container for items currently instantiated; destroyItem removes entries, so
     * getPageView returns null for pages outside the pager's window.
     */
    private LinkedHashMap<Integer, DualPageContainer> viewsByPosition;
    private ArrayList<PageInfo[]> pageSpreads;
    ArrayList<PageInfo> pageInfos;
    ArrayList<ChapterPair> pages;

    public NotePagerAdapter(Context context) {
        FixedEpubReaderFragment fixedEpubReaderFragment =new FixedEpubReaderFragment();
        this.context = context;
        pageViewList = new ArrayList<>();
        viewsByPosition = new LinkedHashMap<>();
        pageSpreads = new ArrayList<>();
    }

    public void setListener(PageEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Loading is cancelled first, then both web views are paused, emptied and destroyed so a
        // page leaving the pager's window releases its WebView; clearCache(true) also clears disk
        // files.
        DualPageContainer dualPageContainer = (DualPageContainer) object;
        dualPageContainer.cancelPageLoad(dualPageContainer);
        pageViewList.remove(object);
        viewsByPosition.remove(position);
        if(dualPageContainer.getmFirstEpubPageView() != null) {
            dualPageContainer.getmFirstEpubPageView().clearHistory();
            dualPageContainer.getmFirstEpubPageView().clearCache(true);
            dualPageContainer.getmFirstEpubPageView().onPause();
            dualPageContainer.getmFirstEpubPageView().removeAllViews();
            dualPageContainer.getmFirstEpubPageView().destroyDrawingCache();
            dualPageContainer.getmFirstEpubPageView().destroy();
        }
        if(dualPageContainer.getmSecondEpubPageView() != null) {
            dualPageContainer.getmSecondEpubPageView().clearHistory();
            dualPageContainer.getmSecondEpubPageView().clearCache(true);
            dualPageContainer.getmSecondEpubPageView().onPause();
            dualPageContainer.getmSecondEpubPageView().removeAllViews();
            dualPageContainer.getmSecondEpubPageView().destroyDrawingCache();
            dualPageContainer.getmSecondEpubPageView().destroy();
        }
        dualPageContainer.removeAllViews();
        container.removeView((View) object);


    }
    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The item object returned by instantiateItem is the view itself, so identity comparison
        // suffices.
        return view == o;
    }

    @Override
    public int getCount() {
        return (pageSpreads != null) ? pageSpreads.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        pageHolders.add(host);
        DualPageContainer pageView = new DualPageContainer(container.getContext(),listener, container, pageHolders, pageSpreads.get(position),position, host);
        pageView.setPagePosition(position);
        pageViewList.add(pageView);
        viewsByPosition.put(position,pageView);
        container.addView(pageView);
        return pageView;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every item on notifyDataSetChanged,
        // so a rebuilt spread list is always shown fresh.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void initialize(PageData host, ArrayList<ChapterPair> pages, ArrayList<PageInfo> pageInfos, Long book_id, BookVO mBook) {
        this.host = host;
        this.pages = pages;
        this.pageInfos = pageInfos;
    }
    /**
     * Rebuilds the spread list in place; call notifyDataSetChanged afterwards so the pager picks
     * up the new count.
     */
    public void rebuildSpreads() {
        if(pageSpreads != null) {
            pageSpreads.clear();
        }

        // Two-page spreads only on non-mobile devices in page mode 2
        if(Utils.isDeviceTypeMobile(context) || ReaderSession.getInstance().getPageMode() != 2){
            // One spread per PageInfo here, e.g. 10 pages give 10 items; the dual branch makes one
            // two-page spread per ChapterPair, so 5 pairs give 5 items.
            for (int i = 0; i < pageInfos.size(); i++) {
                PageInfo[] pageInfo = new PageInfo[1];
                pageInfo[0] = pageInfos.get(i);
                pageSpreads.add(pageInfo);
            }
        }else{
            for (int i = 0; i < pages.size(); i++) {
                PageInfo pageInfo[] = new PageInfo[2];
                pageInfo[0] = pages.get(i).getLeft();
                pageInfo[1] = pages.get(i).getRight();

                pageSpreads.add(pageInfo);
            }
        }
    }
    public DualPageContainer getPageView(int position) {
        return viewsByPosition.get(position);
    }
    public void attachNoteView(PageOrientation orientation) {

    }
}
