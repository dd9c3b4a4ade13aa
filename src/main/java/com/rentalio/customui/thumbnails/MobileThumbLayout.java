/*
 * Builds one phone thumbnail cell: an image of the page and its folio label, coloured from the
 * theme for the selected or normal state. setData picks the image file through
 * getBookFolderPathCompat and loads it with Picasso; setSelected recolours the label and image
 * backgrounds. Both constructors inflate the same layout into the cell and look up its children,
 * so either one prepares the cell for setData and setSelected.
 */
package com.rentalio.customui.thumbnails;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class MobileThumbLayout extends FrameLayout {
    private ImageView thumbView;
    private String path;
    private TextView pageLabel;
    public static final String THUMBNAIL_PATH = "assets/images/thumbnails/";
    private FrameLayout  textContainer;
    private RelativeLayout  imageContainer;
    private ThemeUserSettingVo themeSettings;
    /**
     * Paths are joined by plain concatenation, so file must end with a separator. Example: file
     * "/b/thumbs/", page id 12 and extension ".jpg" give "/b/thumbs/12.jpg" if it exists, else the
     * folio id file such as "/b/thumbs/xii.jpg", else just "/b/thumbs/".
     */
    public static String getBookFolderPathCompat(String file,ThumbnailVO vo,String extension) {
        File imageFileNameCompat = new File(file + vo.getPageID()+ extension);
        if (imageFileNameCompat.exists()) {

            String path = file + vo.getPageID() + extension;
            return path;
        } else {
            File checkfile = new File(file + vo.getFolioID()+ extension);
            if (checkfile.exists()) {

                String path = file + vo.getFolioID() + extension;
                return path;
            } else {
                return file;
            }
        }
    }
    public MobileThumbLayout(Context context,ThemeUserSettingVo settings) {
        super(context);
        themeSettings=settings;
        LayoutInflater inflater  = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.image_thumb_view,this);
        thumbView=findViewById(R.id.thumbView);
        pageLabel=findViewById(R.id.tpageView);
        textContainer=findViewById(R.id.textcontainer);
        imageContainer=findViewById(R.id.imageContainer);
    }

    public void setData(String bookfilePath, ThumbnailVO vo, String extension){
        pageLabel.setText(vo.getFolioID());
        path=getBookFolderPathCompat(bookfilePath,vo,extension);
        // The old image is cleared first, so a reused cell shows nothing until Picasso delivers
        // the new one.
        thumbView.setImageResource(R.drawable.transparent);
       // Decoded to a square of the thumbnail item width on both sides; centerInside keeps the
       // aspect ratio inside that box.
       Picasso.with(getContext()).load(new File(path)).centerInside().resize((int)getResources().getDimension(R.dimen.book_gallery_thumbnail_item_width),
                (int)getResources().getDimension(R.dimen.book_gallery_thumbnail_item_width))
                .into(thumbView);


    }
    /**
     * Overrides View.setSelected without calling super, so only the colours here change.
     */
    public void setSelected(boolean isSelected){
       // The container lookups are done by both constructors.
       if(isSelected){
           textContainer.setBackgroundColor(Color.parseColor(themeSettings.get_reader_thumbnail_panel_selection()));
           imageContainer.setBackgroundColor(Color.parseColor(themeSettings.get_reader_tab_color()));
       }else{
           textContainer.setBackgroundColor(Color.parseColor(themeSettings.get_reader_thumbnail_panel_background()));
           // Alpha 200 of 255 leaves the unselected label background about 78% opaque.
           textContainer.getBackground().setAlpha(200);
           imageContainer.setBackgroundColor( Color.TRANSPARENT);
       }
        // The label text colour is the same in both states.
        pageLabel.setTextColor(Color.parseColor(themeSettings.get_reader_thumbnail_panel_color()));

    }

    public MobileThumbLayout(Context context, AttributeSet attrs,ThemeUserSettingVo settings) {
        super(context, attrs);
        themeSettings=settings;
        LayoutInflater inflater  = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.image_thumb_view,this);
        thumbView=findViewById(R.id.thumbView);
        pageLabel=findViewById(R.id.tpageView);
        textContainer=findViewById(R.id.textcontainer);
        imageContainer=findViewById(R.id.imageContainer);


    }
}
