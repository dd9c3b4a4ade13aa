package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.IScrollBarVisibilty;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.PageDetailsSeekBarHint;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomCompoundView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner,
        AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener,
        OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner,
        AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener,
        KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
        ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {
    // Picasso keeps targets only weakly, so this field is what keeps the profile-picture callback
    // alive until the load completes.
    private final Target target;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private int mTopActionBarItemColor;
    private ArrayList<ThumbnailVO> mPageDetailsSeekBarColl;
    private int mZoomText;
    private PageDetailsSeekBarHint seekBar;
    private TextView mTextChapterTitle;
    private ImageView mProfileImage;
    private Bitmap mBitmap;
    private Renderer renderView;
    private CustomKitabooActionbar bottomActionbar;
    private CustomKitabooTopActionbar topActionbar;
    boolean isMobile;


    private void setBottomActionbar(KitabooActionItemView actionItem, int actionItemViewId, String uniqueName, String qualifyingChar,
                                    int type, int position, int leftMargin, int textSize) {
        actionItem.setId(actionItemViewId, actionItem);
        actionItem.setUniqueName(uniqueName);
        actionItem.setCharatorManningChar(qualifyingChar);

        actionItem.setTextColor(type);
        actionItem.setGravity(Gravity.CENTER);
        Typeface fontFace = null;
        // The review-done and zoom-percentage items keep a null typeface, which means the system
        // default. Every other item uses the action bar font.
        if (actionItemViewId != R.id.teacher_review_done && actionItemViewId != R.id.action_page_zoom_percentage) {
            fontFace = topActionbar.defaultActionbarTypeface(this);
        }
        actionItem.setTypeface(fontFace);
        actionItem.setAllCaps(false);
        actionItem.setTextSize(textSize);
        actionItem.setLeftMargin(leftMargin);

        if (actionItemViewId == R.id.action_page_zoom_percentage) {
            actionItem.setText(qualifyingChar + String.format(getString(R.string.add_percentage)));
            // For the zoom item, qualifyingChar must be a plain integer string, or parseInt throws
            // NumberFormatException. The label becomes that number followed by the percent suffix.
            mZoomText = Integer.parseInt(qualifyingChar);
        }

        // Minimum width comes from resources on mobile, with a separate width for the green and
        // red review icons. Other devices use a fixed 100 px.
        if (isMobile) {
            if (actionItem.getId() == R.id.teacher_review_green || actionItem.getId() == R.id.teacher_review_red) {
                actionItem.setMinimumWidth(getResources().getInteger(R.integer.action_icon_min_width));
            } else {
                actionItem.setMinimumWidth(getResources().getInteger(R.integer.actionbar_menu_width_mobile));
            }
        } else {
            actionItem.setMinimumWidth(100);
        }
        // The theme is set before the item is added. This activity is registered as the event
        // callback again on every call.
        bottomActionbar.setTheme(readerThemeSettingVo);
        bottomActionbar.addActionItem(actionItem, position);
        bottomActionbar.addEventCallback(this);
    }

    private void setCustomViewActionbar(View customView, int actionItemViewId, String uniqueName,
                                        int type, int position, int leftMargin) {
        customView.setId(actionItemViewId);
        if (customView instanceof CustomCompoundView) {
            ((CustomCompoundView) customView).setLeftMargin(leftMargin);
        }

        if (customView instanceof TextView) {
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            ((TextView) customView).setMaxWidth(displayMetrics.widthPixels - 300);
            pageNumberDetailsTextView(((TextView) customView), type);
        }

        if (customView instanceof ImageView) {
            // Image items get a 100 px minimum touch size on mobile and 80 px elsewhere.
            if (isMobile) {
                customView.setMinimumWidth(100);
                customView.setMinimumHeight(100);
            } else {
                customView.setMinimumWidth(80);
                customView.setMinimumHeight(80);
            }
        }
        topActionbar.addActionItem(customView, position);
        topActionbar.addEventCallback(this);

    }

     // This is the same as the overload above, except that the target bar is given and its theme
     // is applied before adding.
     private void setCustomViewActionbar(View customView, int actionItemViewId, String uniqueName,
                                        int type, int position, int leftMargin, CustomKitabooActionbar customKitabooActionbar) {
        customView.setId(actionItemViewId);
        if (customView instanceof CustomCompoundView) {
            ((CustomCompoundView) customView).setLeftMargin(leftMargin);
        }

        if (customView instanceof TextView) {
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            ((TextView) customView).setMaxWidth(displayMetrics.widthPixels - 300);
            pageNumberDetailsTextView(((TextView) customView), type);
        }

        if (customView instanceof ImageView) {
            if (isMobile) {
                customView.setMinimumWidth(100);
                customView.setMinimumHeight(100);
            } else {
                customView.setMinimumWidth(80);
                customView.setMinimumHeight(80);
            }
        }
        customKitabooActionbar.setTheme(readerThemeSettingVo);
        customKitabooActionbar.addActionItem(customView, position);
        customKitabooActionbar.addEventCallback(this);

    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {

        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = null;
        try {
            // A ColorDrawable has no intrinsic size, so a 1x1 bitmap is enough to hold its single
            // colour.
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            } else {
                // Apart from ColorDrawable, the drawable must have a positive intrinsic size. Only
                // OutOfMemoryError is caught here, and it yields null.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

        } catch (OutOfMemoryError e) {
            bitmap = null;
        }

        return bitmap;

    }

    private void getBitmap() {
        if (!UserController.getInstance(this).getUserVO().getProfilePic().isEmpty()) {
            // The bypassed disk and memory caches mean a changed profile picture is always fetched
            // again. The result arrives asynchronously through target. The user VO and its picture
            // string must be non-null, because isEmpty is called on them.
            Picasso.with(this)
                    .load(UserController.getInstance(this).getUserVO().getProfilePic())
                    .networkPolicy(NetworkPolicy.NO_STORE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(target);

        }

    }


    // Picture priority is as follows. The academic build always shows the round launcher icon.
    // Otherwise a picture URL is used when present, then the locally stored picture cropped to a
    // circle, and finally the default round avatar.
    private void drawImage() {
        if (mProfileImage != null) {
            if (getResources().getBoolean(R.bool.is_Academic_Approach)) {

                mProfileImage.setImageDrawable(getRoundDrawble());

            } else {
                if (UserController.getInstance(this).getUserVO() != null && UserController.getInstance(this).getUserVO().getProfilePic() != null && !UserController.getInstance(this).getUserVO().getProfilePic().isEmpty()) {
                    loadImage(UserController.getInstance(this).getUserVO().getProfilePic());
                } else {
                    if (mProfileImage != null && getProfilePic() != null) {
                        mProfileImage
                                .setImageBitmap(com.rentalio.kitaboo.constants.utils.Utils.getCroppedBitmap(getProfilePic()));
                    } else if (mProfileImage != null) {
                        mProfileImage.setImageDrawable(getRoundDrawble());
                    }
                }
            }
        }
    }

    private RoundedBitmapDrawable getRoundDrawble() {
        Paint paint = new Paint();

        // The default avatar bitmap is decoded once and cached in mBitmap. The academic flag
        // replaces it with the launcher icon on every call.
        if (mBitmap == null) {
            mBitmap = getBitmapFromDrawable(getResources().getDrawable(R.drawable.default_user));
        }
        if (getResources().getBoolean(R.bool.is_Academic_Approach)) {
            mBitmap = getBitmapFromDrawable(getResources().getDrawable(R.drawable.ic_launcher));

        }
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        int radius = Math.min(width, height);
        // Worked example for a 100x80 bitmap: radius is 80 and radius2 is 130, so the canvas is
        // 150x130. The bitmap is drawn at (15, 25), which centres it in a 130 px square rather
        // than in the 20 px wider canvas.
        int radius2 = radius + 50;
        Bitmap backgroundBmp = Bitmap.createBitmap(radius2 + 20, radius2, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(backgroundBmp);

        canvas.drawBitmap(mBitmap, (radius2 - width) / 2, (radius2 - height) / 2, null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(50);


        // parseColor throws IllegalArgumentException if the theme's icon colour is not a valid
        // colour string.
        paint.setColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain()
                .getToolbar().getTop().getIconsColor()));


        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // The ring is centred at half the canvas size with radius half the width, so half of its
        // 50 px stroke lies outside the canvas and is cut off. In the example the centre is (75,
        // 65) and the radius is 75.
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, canvas.getWidth() / 2, paint);


        paint.setColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain()
                .getToolbar().getTop().getIconsColor()));

        paint.setStrokeWidth(10);


        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(this.getResources(), backgroundBmp);
        // setCircular clips the drawable to a circle whose diameter is the shorter canvas side,
        // which is 130 in the example, so the edges of the ring are trimmed again.
        roundedBitmapDrawable.setCircular(true);
        roundedBitmapDrawable.setAntiAlias(true);
        return roundedBitmapDrawable;

    }


    // chapterTitle must not be null when the client and mobile flags are both set, because its
    // length is read.
    private void setChapterTitleOnTopBar(String chapterTitle) {

        /*
        * for this client long chapter names are cut on mobile in portrait, so the top bar
        * shows only the first 26 characters followed by "..."
        * */
        if (getResources().getBoolean(R.bool.is_Oup_client) && isMobile) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (chapterTitle.length() > 26) {
                    // For example, a 30-character title becomes its first 26 characters plus
                    // "...", 29 characters in all.
                    mTextChapterTitle.setText(chapterTitle.substring(0, 26) + "...");
                } else {
                    mTextChapterTitle.setText(chapterTitle);
                }
            } else {
                mTextChapterTitle.setText(chapterTitle);
            }
        } else {
            mTextChapterTitle.setText(chapterTitle);
        }
    }

    private void pageNumberDetailsTextView(TextView textView, int color) {
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setTextColor(color);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        // A single ellipsized line relies on the maximum width set by the caller to keep long page
        // labels inside the bar.
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }


    private void pageDetailsSeekBarComponent(PageDetailsSeekBarHint seekBar, final int color) {
        seekBar.setThumb(getSeekBarGradient(color));
        seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // Max is size minus one, so every progress value is a valid index into
        // mPageDetailsSeekBarColl. The hint listener relies on this. A null list gives max 0.
        seekBar.setMax(mPageDetailsSeekBarColl == null ? 0 : mPageDetailsSeekBarColl.size() - 1);
        seekBar.setProgress(0);
        seekBar.setIndeterminate(false);
        seekBar.setMinimumWidth(getSeekBarWidth());
        View v = seekBar.getHintView();
        // Without a hint view the seek listeners are never attached, so dragging does not
        // navigate.
        if (v == null) {
            return;
        }
        v.findViewById(R.id.cv_seekbar_hint_popup).setBackgroundColor(color);
        TextView textChapterTitle = v.findViewById(R.id.textChapterTitle);
        textChapterTitle.setTextColor(Color.WHITE);

        TextView textChapterPage = v.findViewById(R.id.textChapterPage);
        textChapterPage.setTextColor(Color.WHITE);

        progressChangeListener();
    }

    private void progressChangeListener() {

        seekBar.setOnProgressChangeListener(new PageDetailsSeekBarHint.OnSeekBarHintProgressChangeListener() {
            @Override
            public String onHintTextChanged(PageDetailsSeekBarHint seekBar, int progress) {
                // The progress is used directly as a list index, which is valid only while max
                // stays at size minus one.
                if (PlayerActivity.this.seekBar.getHintView() == null || mPageDetailsSeekBarColl == null) {
                    return null;
                }
                TextView textChapterTitle = PlayerActivity.this.seekBar.getHintView().findViewById(R.id.textChapterTitle);
                textChapterTitle.setText(getResources().getString(R.string.ugc_mydata_chapter_label) + mPageDetailsSeekBarColl.get(progress).getChapterName());

                TextView textChapterPage = PlayerActivity.this.seekBar.getHintView().findViewById(R.id.textChapterPage);
                // This shows the folio of the selected entry over the total entry count, for
                // example page label plus "12/240".
                textChapterPage.setText(getResources().getString(R.string.pages) + mPageDetailsSeekBarColl.get(progress).getFolioID() + "/" + mPageDetailsSeekBarColl.size());
                return null;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                TextView hintView = new TextView(seekBar.getContext());
                hintView.setText(getResources().getString(R.string.ugc_mydata_page_label) + seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (renderView != null) {
                    if (isMobile) {
                        renderView.navigatePage(seekBar.getProgress(), "", "", true, true);
                    } else {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // Portrait tablets navigate one past the seek position, while mobile
                            // passes the position unchanged.
                            renderView.navigatePage(seekBar.getProgress() + 1, "", "", true, true);
                        } else {
                            int pageDivider = seekBar.getProgress();
                            // Landscape tablets show two pages per spread, so the progress is
                            // halved. Integer division truncates before Math.round sees the value,
                            // so progress 7 gives page 3.
                            renderView.navigatePage(Math.round(pageDivider / 2), "", "", true, true);
                        }

                    }

                }
            }

        });
    }

    private GradientDrawable getSeekBarGradient(int color) {
        // Both gradient stops and the 4 px stroke use the same colour, so the thumb is a solid dot
        // sized from a single resource value in both directions.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color});
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setSize(getResources().getInteger(R.integer.seekbar_thumb_size), getResources().getInteger(R.integer.seekbar_thumb_size));
        gradientDrawable.setStroke(4, color);
        return gradientDrawable;
    }

    private int getSeekBarWidth() {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For example, a 1080 px wide screen gives a minimum width of 696 px.
        return (int) ((double) displayMetrics.widthPixels / 1.55);
    }

    private void changeWidthOfSeekBarOnConfigurationChanged() {
        // This applies only on mobile. A seekbar that is not yet created or attached leaves the
        // layout unchanged.
        if (isMobile && seekBar != null && bottomActionbar != null) {

            // remove the seekbar from its old parent and add it to the action bar again on configuration change
            ViewGroup parent = (ViewGroup) seekBar.getParent();
            // A view still attached to a parent cannot be added to another ViewGroup, so it is
            // removed first. If it has no parent, nothing is re-added.
            if (parent != null) {
                parent.removeView(seekBar);
                // The six-argument overload puts the seekbar into topActionbar at position 1
                // without applying the theme. The bottom bar is rebuilt afterwards.
                setCustomViewActionbar(seekBar, R.id.action_seekbar, "", mTopActionBarItemColor, 1, 0);
                bottomActionbar.build();

            }

        }
    }
}
