/*
 * Full-screen activity that shows one link image with an optional caption and pinch zoom. It reads
 * the caption, image path and isbnNo from the intent extras, tries to decode the image through the
 * asset conversion helper first, and decodes the path directly when that yields no bitmap or
 * throws. The resulting ImageView gets a zoom attacher and fills the layout, and Back clears the
 * global popup-visible flag before finishing.
 */
package com.rentalio.bookreader.views.link;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.rentalio.bookreader.utils.encryptionFixed.ConversionUtils;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;

import ui.image.zoom.attach.ImageZoomAttacher;

import java.io.File;

public class LinkImageActivity extends AppCompatActivity {
    private String imagePath;
    private ImageView imageView;
    private RelativeLayout imageLayout;
    String caption;
    private TextView captionView;
    String isbnNo = "";

    @Override
    public void onBackPressed() {
        // Cleared before finishing so the global state shows no popup open once this screen
        // closes.
        GlobalDataManager.getInstance().setAnyPopupVisible(false);
        ActivityCompat.finishAfterTransition(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so the no-title and full-screen
        // settings come ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.imagelayout);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            caption = extras.getString("imagecaption");
            imagePath = extras.getString("imagepath");
            extras.getLong("bookId");
            isbnNo = extras.getString("isbnNo");
        }

        imageLayout = (RelativeLayout) findViewById(R.id.imagelayout);
        captionView = (TextView) findViewById(R.id.tvcaption);
        if (TextUtils.isEmpty(caption))
            captionView.setVisibility(View.GONE);
        else {
            captionView.setVisibility(View.VISIBLE);
            captionView.setText(caption);
        }

        String fontName = Utils.getFontFilePath();
        if (fontName == null || fontName.isEmpty())
            Typefaces.get(LinkImageActivity.this,
                    "kitabooread.ttf");
        else
            Typefaces.get(LinkImageActivity.this, fontName);

        try {
            // The helper gets the path and a name made of isbnNo followed by the file name, e.g.
            // "123" and "/x/fig.jpg" give "123fig.jpg"; a result that is not a File, or any
            // exception, falls to the printed catch.
            Bitmap bitmap = BitmapFactory.decodeFile(((File) ConversionUtils.getAssetFromPath(LinkImageActivity.this, imagePath, 4, isbnNo + new File(imagePath).getName())).getPath());
            if (bitmap != null) {
                imageView = new ImageView(LinkImageActivity.this);
                Drawable d = new BitmapDrawable(bitmap);
                imageView.setImageDrawable(d);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Fallback when the helper produced nothing: PNGs load as a full-size drawable, while
        // other files decode at half width and height, e.g. a 2000x1500 JPEG becomes 1000x750.
        if (imageView == null) {
            imageView = new ImageView(LinkImageActivity.this);
            if (imagePath.endsWith(".png")) {
                imageView.setImageDrawable(Drawable.createFromPath(imagePath));
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;

                Bitmap bitmap = BitmapFactory.decodeFile(imagePath,
                        options);
                Drawable d = new BitmapDrawable(bitmap);
                imageView.setImageDrawable(d);
            }
        }

        // imageView is always set by this point; the zoom attacher is bound to it before it is
        // added to fill the layout.
        if (imageView != null) {
            new ImageZoomAttacher(imageView);
            imageLayout.addView(imageView, RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }
    }
}
