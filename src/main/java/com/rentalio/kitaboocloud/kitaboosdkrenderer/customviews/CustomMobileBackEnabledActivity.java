/*
 * Hosts the thumbnail fragment full screen in a container created in code, fills it with the
 * thumbnail list and current index from the launching intent, and listens to it. Each navigation
 * choice sets an OK result and finishes: a page id under one extra key, or a history direction as
 * a string under another. The callbacks about folio navigation and about buttons and views being
 * created do nothing here.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.kitaboocloud.R;

import java.util.ArrayList;

/**
 * The thumbnails of a fixed-layout book on a phone, full screen. It returns the page chosen
 * ("thumnbnailpagenavigationresult") or a history step ("result": "Previous" or "Next").
 */
public class CustomMobileBackEnabledActivity extends AppCompatActivity implements CustomThumbnailsListner {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.thumbnailview);
        setContentView(container);
        // Runs only on first creation; after a configuration change the fragment manager restores
        // the fragment already in the container, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            ArrayList<ThumbnailVO> thumbnails = (ArrayList<ThumbnailVO>) getIntent().getSerializableExtra("thumbnaildata");
            int currentIndex = getIntent().getIntExtra("currentviewpagerindex", 0);
            // The current index fills all three index arguments, and a missing list gives a count
            // of 0.
            CustomTabThumbnailFragment fragment = CustomTabThumbnailFragment.newInstance("thumbnail", thumbnails, "",
                    currentIndex, currentIndex, currentIndex, thumbnails != null ? thumbnails.size() : 0);
            fragment.showHistoryButtons(true);
            fragment.setThumbListener(this);
            getSupportFragmentManager().beginTransaction().add(R.id.thumbnailview, fragment, "thumbnail").commit();
        }
    }

    @Override
    public void ThumbnailpageNavigation(long pageId) {
        // The long page id is narrowed to int, so ids beyond the int range would wrap.
        setResult(RESULT_OK, new Intent().putExtra("thumnbnailpagenavigationresult", (int) pageId));
        finish();
    }

    @Override
    public void NavigatePreviousPage() {
        setResult(RESULT_OK, new Intent().putExtra("result", "Previous"));
        finish();
    }

    @Override
    public void NavigateNextPage() {
        setResult(RESULT_OK, new Intent().putExtra("result", "Next"));
        finish();
    }

    @Override
    public void onGotoClick(String displayNumber) {
        // The display number must be a plain integer, e.g. "12" returns page 12; text such as
        // "xii" is only logged, and the screen stays open.
        try {
            ThumbnailpageNavigation(Integer.parseInt(displayNumber));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void navigate(String folioId) {
    }

    @Override
    public void onPageHistoryButtonsCreated(Button previousButton, Button nextButton) {
    }

    @Override
    public void onThumbnailViewCreated(View view) {
    }
}
