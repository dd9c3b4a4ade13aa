/*
 * Holds the user's feature switches and the shelf, login and side menu styling as plain fields,
 * each with one getter and one setter. Every field has an initial value, so a freshly built object
 * is a full set of defaults. A setter overwrites its value without any check, so a null or
 * malformed value set here is returned just as it was given. Colours are text in "#RRGGBB" form
 * and font sizes are numbers kept as text. Accessor names follow several patterns (getIs…, is…,
 * ism…, getIsm…, get_…), and callers must use each name as it stands.
 */
package com.rentalio.kitaboocloud.datamodel;

/**
 * The signed-in user's shelf settings: enabled features and the shelf's colours and font sizes.
 * A new object holds the defaults the screens use when the database has no settings stored.
 */
public class UserSettingVO {
    /**
     * The five feature switches start enabled, so a user with no stored settings has auto log-off,
     * UGC sharing, analytics, notes and highlights on.
     */
    private boolean isAutoLogOffEnabled = true;
    private boolean isUgcShareEnabled = true;
    private boolean isAnalyticsEnabled = true;
    private boolean isNoteEnabled = true;
    private boolean isHighlightEnabled = true;
    /**
     * The four teacher-student and student-student switches for notes and highlights also start
     * enabled. Nothing here ties them to isNoteEnabled or isHighlightEnabled, so any combining of
     * the two kinds is left to callers.
     */
    private boolean noteTeacherStudentEnable = true;
    private boolean noteStudentStudentEnable = true;
    private boolean highlightTeacherStudentEnable = true;
    private boolean highlightStudentStudentEnable = true;
    /**
     * These two flags start false and stay false until a setter turns them on.
     */
    private boolean mBookDownloadSizePopup = false;
    private boolean mOldBookShelfEnable = false;
    /** The reader starts with its sound off. */
    private boolean isAudioMute = false;
    /**
     * Text and icon colours are returned exactly as stored. Nothing here parses them, so a bad
     * value only shows up where a screen uses it.
     */
    private String bookShelfIconsColor = "#4A4A4A";
    private String bookShelfFontColor = "#212121";
    private String bookShelfUsertxt = "#212121";
    /**
     * Font sizes are numeric text, not numbers: the header default of 18 is larger than the shelf
     * default of 14 and the download default of 12. A caller must parse them before using them as
     * sizes.
     */
    private String bookShelfFontSize = "14";
    private String bookShelfHeaderFontSize = "18";
    private String downloadFontSize = "12";
    /**
     * Book grid background and border colours. The selected border default equals
     * bookshelfBookSelectionColor, loginButtonBackground and loginForgotPasswordColor, but each is
     * a separate field, so changing one leaves the others alone.
     */
    private String bookCollectionBackground = "#FFFFFF";
    private String bookSelectedBorderColor = "#1E88E5";
    private String bookUnselectedBorderColor = "#BDBDBD";
    private String bookshelfBookDetailColor = "#212121";
    private String bookshelfBookDetailBackground = "#FFFFFF";
    private String bookshelfBookSelectionColor = "#1E88E5";
    private String readerIconColor = "#4A4A4A";
    /**
     * Login screen styling. loginHeaderFontFace holds a font face value rather than a colour.
     */
    private String loginButtonBackground = "#1E88E5";
    private String loginButtonColor = "#FFFFFF";
    private String loginForgotPasswordColor = "#1E88E5";
    private String loginHeaderFontFace = "";
    private String loginInputColor = "#FFFFFF";
    private String loginInputBorderColor = "#9E9E9E";
    /**
     * Side menu colours; the sign-out default differs from the title and icon defaults.
     */
    private String sideMenuHeaderTitleColor = "#212121";
    private String sideMenuProfileSettingIconColor = "#4A4A4A";
    private String sideMenuSignOutColor = "#C62828";
    /**
     * The two link fields are plain text, with no check that they hold a URL.
     */
    private String mPrivacyPolicyLinkUrl = "";
    private String mTermsAndConditionsLinkUrl = "";

    /**
     * Each getter returns the current field and each setter overwrites it. No accessor here
     * validates input or keeps other fields in step.
     */
    public boolean getIsAutoLogOffEnabled() {
        return isAutoLogOffEnabled;
    }

    public void setIsAutoLogOffEnabled(boolean isAutoLogOffEnabled) {
        this.isAutoLogOffEnabled = isAutoLogOffEnabled;
    }

    public boolean getIsUgcShareEnabled() {
        return isUgcShareEnabled;
    }

    public void setIsUgcShareEnabled(boolean isUgcShareEnabled) {
        this.isUgcShareEnabled = isUgcShareEnabled;
    }

    public boolean getIsAnalyticsEnabled() {
        return isAnalyticsEnabled;
    }

    public void setIsAnalyticsEnabled(boolean isAnalyticsEnabled) {
        this.isAnalyticsEnabled = isAnalyticsEnabled;
    }

    public boolean getIsNoteEnabled() {
        return isNoteEnabled;
    }

    public void setIsNoteEnabled(boolean isNoteEnabled) {
        this.isNoteEnabled = isNoteEnabled;
    }

    public boolean getIsHighlightEnabled() {
        return isHighlightEnabled;
    }

    public void setIsHighlightEnabled(boolean isHighlightEnabled) {
        this.isHighlightEnabled = isHighlightEnabled;
    }

    /**
     * These four use the is… form, unlike the getIs… form of the feature switches above.
     */
    public boolean isNoteTeacherStudentEnable() {
        return noteTeacherStudentEnable;
    }

    public void setNoteTeacherStudentEnable(boolean noteTeacherStudentEnable) {
        this.noteTeacherStudentEnable = noteTeacherStudentEnable;
    }

    public boolean isNoteStudentStudentEnable() {
        return noteStudentStudentEnable;
    }

    public void setNoteStudentStudentEnable(boolean noteStudentStudentEnable) {
        this.noteStudentStudentEnable = noteStudentStudentEnable;
    }

    public boolean isHighlightTeacherStudentEnable() {
        return highlightTeacherStudentEnable;
    }

    public void setHighlightTeacherStudentEnable(boolean highlightTeacherStudentEnable) {
        this.highlightTeacherStudentEnable = highlightTeacherStudentEnable;
    }

    public boolean isHighlightStudentStudentEnable() {
        return highlightStudentStudentEnable;
    }

    public void setHighlightStudentStudentEnable(boolean highlightStudentStudentEnable) {
        this.highlightStudentStudentEnable = highlightStudentStudentEnable;
    }

    /**
     * The ism… and getIsm… names go with the m-prefixed fields; a lookup by the getIs… pattern
     * used above will not find them.
     */
    public boolean ismBookDownloadSizePopup() {
        return mBookDownloadSizePopup;
    }

    public void setmBookDownloadSizePopup(boolean mBookDownloadSizePopup) {
        this.mBookDownloadSizePopup = mBookDownloadSizePopup;
    }

    public boolean getIsmOldBookShelfEnable() {
        return mOldBookShelfEnable;
    }

    public void setIsmOldBookShelfEnable(boolean mOldBookShelfEnable) {
        this.mOldBookShelfEnable = mOldBookShelfEnable;
    }

    /** "true" or "false": the inline preview compares the setting as text. */
    public String getIsAudioMute() {
        // With the default false this gives "false"; after setIsAudioMute(true) it gives "true".
        return String.valueOf(isAudioMute);
    }

    /**
     * Takes a boolean even though the getter returns text, so the value can only read back as one
     * of those two words.
     */
    public void setIsAudioMute(boolean isAudioMute) {
        this.isAudioMute = isAudioMute;
    }

    public String getBookShelfIconsColor() {
        return bookShelfIconsColor;
    }

    /**
     * Like the other colour and size setters, this stores exactly what it is given. Setting null
     * replaces the default, and the getter then returns null.
     */
    public void setBookShelfIconsColor(String bookShelfIconsColor) {
        this.bookShelfIconsColor = bookShelfIconsColor;
    }

    public String getBookShelfFontColor() {
        return bookShelfFontColor;
    }

    public void setBookShelfFontColor(String bookShelfFontColor) {
        this.bookShelfFontColor = bookShelfFontColor;
    }

    public String getBookShelfUsertxt() {
        return bookShelfUsertxt;
    }

    public void setBookShelfUsertxt(String bookShelfUsertxt) {
        this.bookShelfUsertxt = bookShelfUsertxt;
    }

    public String getBookShelfFontSize() {
        return bookShelfFontSize;
    }

    public void setBookShelfFontSize(String bookShelfFontSize) {
        this.bookShelfFontSize = bookShelfFontSize;
    }

    public String getBookShelfHeaderFontSize() {
        return bookShelfHeaderFontSize;
    }

    public void setBookShelfHeaderFontSize(String bookShelfHeaderFontSize) {
        this.bookShelfHeaderFontSize = bookShelfHeaderFontSize;
    }

    public String getDownloadFontSize() {
        return downloadFontSize;
    }

    public void setDownloadFontSize(String downloadFontSize) {
        this.downloadFontSize = downloadFontSize;
    }

    public String getBookCollectionBackground() {
        return bookCollectionBackground;
    }

    public void setBookCollectionBackground(String bookCollectionBackground) {
        this.bookCollectionBackground = bookCollectionBackground;
    }

    public String getBookSelectedBorderColor() {
        return bookSelectedBorderColor;
    }

    public void setBookSelectedBorderColor(String bookSelectedBorderColor) {
        this.bookSelectedBorderColor = bookSelectedBorderColor;
    }

    public String getBookUnselectedBorderColor() {
        return bookUnselectedBorderColor;
    }

    public void setBookUnselectedBorderColor(String bookUnselectedBorderColor) {
        this.bookUnselectedBorderColor = bookUnselectedBorderColor;
    }

    /**
     * The get_… and set_… pairs keep snake_case names while their fields are camelCase, so callers
     * have to use these exact names.
     */
    public String get_bookshelf_book_detail_color() {
        return bookshelfBookDetailColor;
    }

    public void set_bookshelf_book_detail_color(String bookshelfBookDetailColor) {
        this.bookshelfBookDetailColor = bookshelfBookDetailColor;
    }

    public String get_bookshelf_book_detail_background() {
        return bookshelfBookDetailBackground;
    }

    public void set_bookshelf_book_detail_background(String bookshelfBookDetailBackground) {
        this.bookshelfBookDetailBackground = bookshelfBookDetailBackground;
    }

    public String get_bookshelf_book_selection_color() {
        return bookshelfBookSelectionColor;
    }

    public void set_bookshelf_book_selection_color(String bookshelfBookSelectionColor) {
        this.bookshelfBookSelectionColor = bookshelfBookSelectionColor;
    }

    public String get_reader_icon_color() {
        return readerIconColor;
    }

    public void set_reader_icon_color(String readerIconColor) {
        this.readerIconColor = readerIconColor;
    }

    public String getLoginButtonBackground() {
        return loginButtonBackground;
    }

    public void setLoginButtonBackground(String loginButtonBackground) {
        this.loginButtonBackground = loginButtonBackground;
    }

    public String getLoginButtonColor() {
        return loginButtonColor;
    }

    public void setLoginButtonColor(String loginButtonColor) {
        this.loginButtonColor = loginButtonColor;
    }

    public String getLoginForgotPasswordColor() {
        return loginForgotPasswordColor;
    }

    public void setLoginForgotPasswordColor(String loginForgotPasswordColor) {
        this.loginForgotPasswordColor = loginForgotPasswordColor;
    }

    public String getLoginHeaderFontFace() {
        return loginHeaderFontFace;
    }

    public void setLoginHeaderFontFace(String loginHeaderFontFace) {
        this.loginHeaderFontFace = loginHeaderFontFace;
    }

    public String getLoginInputColor() {
        return loginInputColor;
    }

    public void setLoginInputColor(String loginInputColor) {
        this.loginInputColor = loginInputColor;
    }

    public String getLoginInputBorderColor() {
        return loginInputBorderColor;
    }

    public void setLoginInputBorderColor(String loginInputBorderColor) {
        this.loginInputBorderColor = loginInputBorderColor;
    }

    public String getSideMenuHeaderTitleColor() {
        return sideMenuHeaderTitleColor;
    }

    public void setSideMenuHeaderTitleColor(String sideMenuHeaderTitleColor) {
        this.sideMenuHeaderTitleColor = sideMenuHeaderTitleColor;
    }

    public String getSideMenuProfileSettingIconColor() {
        return sideMenuProfileSettingIconColor;
    }

    public void setSideMenuProfileSettingIconColor(String sideMenuProfileSettingIconColor) {
        this.sideMenuProfileSettingIconColor = sideMenuProfileSettingIconColor;
    }

    public String getSideMenuSignOutColor() {
        return sideMenuSignOutColor;
    }

    public void setSideMenuSignOutColor(String sideMenuSignOutColor) {
        this.sideMenuSignOutColor = sideMenuSignOutColor;
    }

    public String getmPrivacyPolicyLinkUrl() {
        return mPrivacyPolicyLinkUrl;
    }

    public void setmPrivacyPolicyLinkUrl(String mPrivacyPolicyLinkUrl) {
        this.mPrivacyPolicyLinkUrl = mPrivacyPolicyLinkUrl;
    }

    public String getmTermsAndConditionsLinkUrl() {
        return mTermsAndConditionsLinkUrl;
    }

    /**
     * Like every setter here, this overwrites the default with no check.
     */
    public void setmTermsAndConditionsLinkUrl(String mTermsAndConditionsLinkUrl) {
        this.mTermsAndConditionsLinkUrl = mTermsAndConditionsLinkUrl;
    }
}
