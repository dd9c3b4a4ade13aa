/*
 * Builds the details pager from a book's cached preview thumbnails, one ImageView per ThumbTuple.
 * Each image is decoded from its file only when its page is created. Pages are added to and
 * removed from the container directly, and each view is itself the key object the pager tracks.
 */
package com.rentalio.kitaboocloud.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.model.ThumbTuple;

import java.util.ArrayList;

/**
 * The preview pages of a book in the details pager: one page per thumbnail of the book's cached
 * preview, each tagged "stack_<position>" so the details screen can find the page on show.
 */
public class StackAdapter extends PagerAdapter {

    private final ArrayList<ThumbTuple> mCollection;
    private final Context mContext;

    public StackAdapter(ArrayList<ThumbTuple> collection, Context context) {
        this.mCollection = collection;
        this.mContext = context;
    }

    /**
     * Returns the adapter's own list, so changes made to it alter the pages.
     */
    public ArrayList<ThumbTuple> getCollection() {
        return mCollection;
    }

    @Override
    public int getCount() {
        return mCollection.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The tag is built from the position, so page 2 is tagged "stack_2".
        imageView.setTag("stack_" + position);
        ThumbTuple tuple = mCollection.get(position);
        // Dummy tuples skip decoding. decodeFile returns null for a missing or unreadable file, so
        // both cases fall through to the placeholder.
        Bitmap bitmap = tuple.isDummy() ? null : BitmapFactory.decodeFile(tuple.getThumb());
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.placeholder);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Only an identity check is needed, because instantiateItem returns the view itself as the
        // page's key.
        return view == object;
    }
}
