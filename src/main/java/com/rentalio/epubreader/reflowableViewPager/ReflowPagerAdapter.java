/*
 * Supplies one PageFragment per spine entry to a ViewPager and caches the fragments by position.
 * getItem builds a fragment on first request, and instantiateItem records whatever fragment the
 * base adapter restores or creates. destroyItem releases the fragment, strips its page layout and
 * clears its slot, so the list tracks live pages. getItemPosition reports every cached fragment as
 * POSITION_NONE, so notifyDataSetChanged rebuilds those pages.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReflowPagerAdapter extends FragmentStatePagerAdapter {
    private List<String> spines;
    private ReflowableReaderFragment reader;
    private String bookKey;
    private long timestamp;
    private ArrayList<Fragment> fragments;

    public ReflowPagerAdapter(FragmentManager fm, List<String> spines, String ISBN, long bookId, ReflowableReaderFragment reader) {
        super(fm);
        this.spines = spines;
        this.bookKey = ISBN;
        this.timestamp = bookId;
        // Pre-filled with one null per spine so set(position, ...) succeeds for any valid
        // position; spines must not be null.
        this.fragments = new ArrayList<>(Arrays.asList(new Fragment[this.spines.size()]));
        this.reader = reader;
    }

    public ArrayList<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // release is called before the null check, so object must be a non-null PageFragment here.
        PageFragment fragment = (PageFragment) object;
        fragment.release(fragment);

        if (object != null) {
            if (fragment.getPageLayout() != null) {
                ((RelativeLayout) fragment.getPageLayout()).removeAllViews();
                container.removeView(fragment.getPageLayout());
            }
        }
        super.destroyItem(container, position, object);
        // Clearing the slot makes the next getItem for this position build a fresh PageFragment.
        fragments.set(position, null);
    }

    @Override
    public int getCount() {
        return spines.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Empty spine lists and out-of-range positions return null instead of throwing.
        if (spines.size() == 0 || position < 0 || position >= spines.size()) {
            return null;
        }

        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = PageFragment.newInstance(position, bookKey, spines.get(position), timestamp, reader);
            fragments.set(position, fragment);
        }

        return fragment;
    }

    /**
     * Override to inform the FragmentStatePagerAdapter that the positions may change.
     */
    @Override
    public int getItemPosition(Object object) {
        // Cached fragments return POSITION_NONE, so the pager recreates them; fragments already
        // destroyed and cleared return POSITION_UNCHANGED.
        if (getFragments().contains(object)) {
            return POSITION_NONE;
        } else {
            return POSITION_UNCHANGED;
        }
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.set(position, fragment);
        return fragment;
    }

}
