package com.rentalio.kitaboocloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.R;

/**
 * The details pager of a book without preview pages: one page, the book's cover, loaded through
 * the shared LrImageLoader cache, on a page tagged "stack_0".
 */
public class LruStackAdapter extends PagerAdapter {

    private final long mBookID;
    private final String mThumbURI;
    private final Context mContext;
    private final LrImageLoader mLrImageLoader;

    public LruStackAdapter(long bookID, String thumbURI, Context context) {
        this.mBookID = bookID;
        this.mThumbURI = thumbURI;
        this.mContext = context;
        this.mLrImageLoader = new LrImageLoader(context);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The loader tags the image with its url, so the page's tag goes on a frame around it.
        FrameLayout page = new FrameLayout(mContext);
        page.setTag("stack_" + position);
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLrImageLoader.display(mBookID, mThumbURI, imageView, R.drawable.placeholder);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
