/*
 * Keeps a reader theme next to the bar built by the library base class; here the theme is only
 * stored and returned, for whatever draws the bar's items.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.util.AttributeSet;

import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

/**
 * The reader's bottom action bar.
 */
public class CustomKitabooActionbar extends KitabooActionbarBuilder {
    /**
     * Null until setTheme is called.
     */
    private ReaderThemeSettingVo theme;

    public CustomKitabooActionbar(Context context) {
        super(context);
    }

    public CustomKitabooActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The reader theme the bar's items are drawn in. */
    public void setTheme(ReaderThemeSettingVo theme) {
        this.theme = theme;
    }

    public ReaderThemeSettingVo getTheme() {
        return theme;
    }
}
