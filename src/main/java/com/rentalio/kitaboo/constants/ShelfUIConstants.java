/*
 * Fixed icon texts and colours for the shelf screens. Each text is drawn in the icon font, so a
 * value only means something with that font. Constants that share a value stay separate, so
 * changing one leaves the rest unchanged.
 */
package com.rentalio.kitaboo.constants;

import android.graphics.Color;

/**
 * Icon texts of the bookshelf screens, drawn in the shelf's icon font, and the colours some of
 * those icons take.
 */
public class ShelfUIConstants {
    /**
     * These Strings are compile-time constants: other classes keep copies of them and must be
     * recompiled when a value changes.
     */
    public static final String SHELF_DEFAULT_IC_TEXT = "\u2630";
    public static final String SHELF_MORE_OPTION_ICON = "\u22ee";
    public static final String SHELF_ACADEMICS_PROFILE_ICON = "\u263a";
    public static final String SHELF_DRAWER_CATEGROY_IC_TEXT = "\u2261";
    public static final String SHELF_SORT_BY_IC_TEXT = "\u21c5";
    /**
     * Same text as SHELF_SORT_BY_IC_TEXT.
     */
    public static final String SHELF_CATEGORY_SORT_BY_IC_TEXT = "\u21c5";
    public static final String SHELF_LTPM_HELP_TEXT = "?";
    public static final String SHELF_ACCESS_CODE_IC_ENABLE_TEXT = "\u26bf";
    public static final String SHELF_ADD_SEARCH_IC_ENABLE_TEXT = "\u2315";
    public static final String SHELF_SEARCH_BACK_ENABLE_TEXT = "\u2190";
    /**
     * Same text as SHELF_ADD_SEARCH_IC_ENABLE_TEXT. The search back text likewise equals
     * SHELF_LOGIN_BACK_IC_TEXT.
     */
    public static final String BOOKSHELF_SEARCH_MAGNIFIER = "\u2315";
    public static final String BOOKSHELF_SEARCH_CANCEL = "\u2715";

    public static final String SHELF_BOOK_fAVOURITE_IC_TEXT = "\u2605";
    public static final String SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT = "\u2606";
    /**
     * The ACEP texts repeat the two shelf favourite texts above.
     */
    public static final String ACEP_FAVOURITE_ICON = "\u2605";
    public static final String ACEP_UNFAVOURITE_ICON = "\u2606";
    public static final String ACEP_VIEW_BOOK_ICON = "\u25b6";
    public static final String SHELF_BOOK_MOREINFO_IC_TEXT = "\u2139";
    /**
     * Same text as SHELF_DRAWER_CATEGROY_IC_TEXT. SHELF_DELETE_IC_TEXT repeats the book delete
     * text.
     */
    public static final String SHELF_BOOK_ANALYTICS_IC_TEXT = "\u2261";
    public static final String SHELF_BOOK_COLLECTION_IC_TEXT = "\u29c9";
    public static final String SHELF_BOOK_DELETE_IC_TEXT = "\u2716";
    public static final String SHELF_DELETE_IC_TEXT = "\u2716";
    public static final String SHELF_BOOK_UPDATE_IC_TEXT = "\u21bb";
    public static final String DOWNLOAD_IC_TEXT = "\u2b07";
    public static final String DOWNLOAD_PAUSE_IC_TEXT = "\u23f8";
    /**
     * Same text as ACEP_VIEW_BOOK_ICON.
     */
    public static final String ONLINE_VIDIEO_PLAY_IC_TEXT = "\u25b6";

    public static final String SHELF_SHIFT_UP_IC_ENABLE_TEXT = "\u25b2";
    public static final String SHELF_SHIFT_DOWN_IC_ENABLE_TEXT = "\u25bc";

    public static final String SHELF_LOGIN_IC_ENABLE_TEXT = "\u2192";
    public static final String SHELF_LOGIN_BACK_IC_TEXT = "\u2190";
    public static final String SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT = "\u25c9";
    public static final String SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT = "\u25cb";
    public static final String SHELF_PROFILE_EDIT_IC_TEXT = "\u270e";
    public static final String PROFILE_EDITPIC_IC_TEXT = "\u270e";
    public static final String PROFILE_CAMERA_IC_TEXT = "\u25a3";
    /**
     * Same text as SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT, just as PROFILE_EDITPIC_IC_TEXT repeats the
     * profile edit text.
     */
    public static final String PROFILE_PASS_PREVIEW_IC_TEXT = "\u25c9";
    public static final String PROFILE_SIGNOUT_IC_TEXT = "\u23fb";
    public static final String POWEREDBY_LOGO_IC_TEXT = "K";
    public static final String POWEREDBY_LOGO_IC_TEXT_FOR_ACEP = "K";

    /**
     * Color.WHITE is a constant too, so this value is inlined like the texts. The parseColor
     * values below are computed when the class initialises.
     */
    public static final int SHELF_BOOK_UPDATE_IC__TEXTCOLOR = Color.WHITE;
    /**
     * parseColor reads #RRGGBB as fully opaque; a malformed string would throw during class
     * initialisation.
     */
    public static final int SHELF_BOOK_UPDATE_IC__BGCOLOR = Color.parseColor("#F57C00");
    public static final int SHELF_DELETE_IC_TEXTCOLOR = Color.parseColor("#C62828");
    public static final int SHELF_LOGIN_BACK_IC__TEXTCOLOR = Color.parseColor("#424242");
    public static final int SHELF_SHIFT_UP_IC_ENABLE_TEXTCOLOR = Color.parseColor("#212121");
    /**
     * Each disable grey is lighter than its enable colour, and the up and down pairs hold equal
     * values.
     */
    public static final int SHELF_SHIFT_UP_IC_DISABLE_TEXTCOLOR = Color.parseColor("#BDBDBD");
    public static final int SHELF_SHIFT_DOWN_IC_ENABLE_TEXTCOLOR = Color.parseColor("#212121");
    public static final int SHELF_SHIFT_DOWN_IC_DISABLE_TEXTCOLOR = Color.parseColor("#BDBDBD");
}
