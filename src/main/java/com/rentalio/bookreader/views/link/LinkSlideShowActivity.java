/*
 * Builds its screen in code: a black FrameLayout holds a ViewPager, which makes one ImageView per
 * entry of the image list. A caption bar is pinned to the bottom only when a caption is given.
 * pathOf turns each entry into a file path: used as given when isFullUrl is set, otherwise joined
 * to the book's folder. Each page decodes its bitmap when the pager creates it and loses it when
 * the pager removes the view. Going back clears the shared popup-visible flag before the activity
 * finishes.
 */
package com.rentalio.bookreader.views.link;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.Utils;

/**
 * A slide show of images, one per page: a book's preview pages from the book details ("imagelist"
 * of full paths with "isFullUrl", opened at "position"), or a slide show link of a book in the
 * reader ("imagelist" of paths inside the book's folder, given by "bookid" and "isbn", with an
 * "imagecaption").
 */
public class LinkSlideShowActivity extends AppCompatActivity {

    private String[] mImageList;
    private String mBookFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // When the extra is missing, mImageList is null and getCount reports no pages.
        mImageList = extras.getStringArray("imagelist");
        // When isFullUrl is absent or false, mBookFolder is set and pathOf prefixes it. Otherwise
        // mBookFolder stays null and entries are used as given.
        if (!extras.getBoolean("isFullUrl", false)) {
            // bookid is read as a long and reads as 0 when absent.
            mBookFolder = Utils.getBookFolderPathCompat(String.valueOf(extras.getLong("bookid")), extras.getString("isbn"));
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        // Without layout XML the pager has no id, so one is generated; this lets the pager's state
        // be saved and restored.
        pager.setId(View.generateViewId());
        pager.setAdapter(new SlidesAdapter());
        // Set after the adapter so the count is known; ViewPager clamps a position outside 0 to
        // count - 1.
        pager.setCurrentItem(extras.getInt("position", 0));
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String caption = extras.getString("imagecaption");
        if (!TextUtils.isEmpty(caption)) {
            TextView captionView = new TextView(this);
            captionView.setText(caption);
            captionView.setTextColor(Color.WHITE);
            // 0x99 alpha is about 60 percent, so the slide stays visible behind the caption.
            captionView.setBackgroundColor(0x99000000);
            captionView.setPadding(24, 16, 24, 16);
            root.addView(captionView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        // Cleared before super, so the flag is already down when the activity finishes.
        GlobalDataManager.getInstance().setAnyPopupVisible(false);
        super.onBackPressed();
    }

    private String pathOf(int position) {
        // Example: folder /books/12 and entry img/1.jpg give /books/12/img/1.jpg.
        return mBookFolder == null ? mImageList[position] : mBookFolder + "/" + mImageList[position];
    }

    private class SlidesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImageList == null ? 0 : mImageList.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(LinkSlideShowActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Bitmap bitmap = BitmapFactory.decodeFile(pathOf(position));
            // A file that is missing or can't be decoded leaves an empty page rather than failing.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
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
            // instantiateItem returns the ImageView itself as the page key, so comparing identity
            // is enough.
            return view == object;
        }
    }
}
