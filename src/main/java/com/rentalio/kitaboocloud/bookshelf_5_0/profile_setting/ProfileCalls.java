package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.rentalio.kitaboo.views.CircleImageView;

/** What the profile settings screen does when its pictures, name, font or password change. */
public interface ProfileCalls {
    void setCoverPic(Bitmap coverPicBitmap);

    void initializeTypeface(Typeface fonts);

    void onPassWordChangedCompleted();

    void setImage(CircleImageView profilenick);

    void setUserName();
}
