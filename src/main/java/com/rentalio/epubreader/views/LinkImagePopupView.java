/*
 * Builds a dialog's content: it inflates the layout, shows the decoded image file and the caption
 * (empty text when the caption is null), and dismisses the given dialog from the close view.
 * getView returns the result.
 */
package com.rentalio.epubreader.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalio.epubreader.R;

/**
 * The view of an image link's popup: the image, zoomable, with its caption and a close item.
 */
public class LinkImagePopupView {
    private final View view;

    public LinkImagePopupView(Context context, String imagePath, int layout, final Dialog dialog, String caption, String isbn) {
        view = LayoutInflater.from(context).inflate(layout, null);
        ImageView image = view.findViewById(R.id.imagelayoutepubreflow);
        // decodeFile gives null when the file cannot be read or decoded, which leaves the image
        // view empty.
        image.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        TextView captionView = view.findViewById(R.id.image_caption);
        captionView.setText(caption != null ? caption : "");
        view.findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public View getView() {
        return view;
    }
}
