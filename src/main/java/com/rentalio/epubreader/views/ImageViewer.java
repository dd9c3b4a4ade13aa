/*
 * Fills a dialog with a zoomable view of one book image, plus an optional caption and a close
 * button. The constructor dims the window behind the dialog. buildView inflates the given layout,
 * styles the close button and resolves the image through ConversionUtils.getAssetFromPath. It then
 * decodes the image at half resolution and adds it to the image layout with an ImageZoomAttacher.
 * If no image can be built the dialog is dismissed; getView returns null until buildView has run.
 */
package com.rentalio.epubreader.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.bookreader.utils.encryptionFixed.ConversionUtils;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;

import ui.image.zoom.attach.ImageZoomAttacher;

import java.io.File;

@SuppressWarnings("deprecation")
public class ImageViewer {
	private ImageView mImage;
    private ImageZoomAttacher mAttacher;
	private Context mContext;
	private RelativeLayout mView;
	private Button mClose;
	private String _isbn;
	private String mImagePath;
	private Typeface typeFace;
	private Dialog mDialog;

	public ImageViewer(Context context, Dialog dialog) {
		mContext = context;
		mDialog = dialog;
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		// FLAG_DIM_BEHIND must be added for the dimAmount to take effect.
		attributes.dimAmount = (float) 0.8; // dimAmount between 0.0f and 1.0f (0.0f completely transparent, 1.0f completely opaque)
		mDialog.getWindow().setAttributes(attributes);
		mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	public void buildView(int viewResId, String path, String isbn, String caption) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mView = (RelativeLayout) inflater.inflate(viewResId, null);
		_isbn = isbn;
		mImagePath = path;
		// These two fields are declared lower in the class; if the layout lacks these ids the
		// lookups return null and the calls below throw.
		mImageLayout = (RelativeLayout) mView.findViewById(R.id.imagelayout);
		mTvCaption = (TextView) mView.findViewById(R.id.mtvcaption);

		// TextUtils.isEmpty already covers null; an empty or missing caption hides the caption
		// view completely.
		if (caption != null && !TextUtils.isEmpty(caption)) {
			mTvCaption.setVisibility(View.VISIBLE);
			mTvCaption.setText(caption);
		}else {
			mTvCaption.setVisibility(View.GONE);
		}

		mClose = (Button) mView.findViewById(R.id.mclose);

		// setBackground was added in API 16, so older versions use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16) {
			mClose.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.close_bg));
		} else {
			mClose.setBackground(mContext.getResources().getDrawable(
					R.drawable.close_bg));
		}

		loadImageView(mClose);


		String fontsPath = Utils.getFontFilePath();
		if (fontsPath == null || fontsPath.isEmpty()) {
			typeFace = Typefaces.get(mContext, "kitabooread.ttf");
		} else {
			typeFace = Typefaces.get(mContext, fontsPath);
		}
		mClose.setAllCaps(false);
		mClose.setTypeface(typeFace);
		mClose.setText("2");
        mClose.setVisibility(View.VISIBLE);
		File img_file = null;

		// Any exception during lookup or decoding is printed, and mImage stays unset so the
		// fallback below is tried.
		try {
			File assetFile = (File) ConversionUtils.getAssetFromPath(mContext,
					mImagePath, 4, _isbn
							+ new File(mImagePath).getName());


			if (mImagePath.endsWith(".png")) {
				BitmapFactory.Options bmOptions = new BitmapFactory.Options();
				bmOptions.inJustDecodeBounds = false;
				// inSampleSize 2 halves each dimension, so a 2000x1600 image decodes at 1000x800,
				// a quarter of the pixels.
				bmOptions.inSampleSize = 2;
				Bitmap bitmap = BitmapFactory.decodeFile(assetFile.getPath(),
						bmOptions);
				mImage = new ImageView(mContext);
				Drawable d = new BitmapDrawable(bitmap);
				mImage.setImageDrawable(d);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		// Fallback: a .png is loaded straight from the raw path, and other types go through
		// getAssetFromPath again; if that yields no file, mImage stays null.
		if (mImage == null) {
			mImage = new ImageView(mContext);

			if (mImagePath.endsWith(".png")) {
				mImage.setImageDrawable(Drawable.createFromPath(mImagePath));
			} else {
				try {
					img_file = (File) ConversionUtils.getAssetFromPath(
							mContext, mImagePath, 4,
							_isbn + new File(mImagePath).getName());
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (img_file == null) {
					mImage = null;
				} else {
					BitmapFactory.Options bmOptions = new BitmapFactory.Options();
					bmOptions.inJustDecodeBounds = false;
					bmOptions.inSampleSize = 2;
					Bitmap bitmap = BitmapFactory.decodeFile(img_file.getPath(),
							bmOptions);
					mImage = new ImageView(mContext);
					Drawable d = new BitmapDrawable(bitmap);
					mImage.setImageDrawable(d);
				}
			}
		}

		// -1, -1 are MATCH_PARENT width and height; without an image the dialog is dismissed
		// instead of showing an empty viewer.
		if (mImage != null) {
			mAttacher = new ImageZoomAttacher(mImage);
			mImageLayout.addView(mImage, -1, -1);
		} else {
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}
	}

	public ImageView getImage() {
		return mImage;
	}

	public View getView() {
		return mView;
	}

	public void setData() {
	}

	private RelativeLayout mImageLayout;
	private TextView mTvCaption;


	/**
	 * Makes the given button dismiss the dialog; with a null dialog the click does nothing.
	 */
	public void loadImageView(Button mClose2) {
		mClose2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		});
	}

	public void setImage(ImageView img) {
		mImage = img;
	}

}
