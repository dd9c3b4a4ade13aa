/*
 * Holds the shelf theme as a tree of plain classes that Gson fills by reflection. Each private
 * field receives the JSON value whose key is spelled exactly like the field, nested objects become
 * the nested classes, and keys with no matching field are ignored. Every leaf is kept as a String,
 * so colour and opacity values arrive as text. Any key missing from the JSON leaves its field
 * null, so callers must check each level before reading deeper. ThemeParserAsyncTask runs the
 * parse on a worker thread and hands the root, or null, to the callback on the main thread.
 */
package com.rentalio.kitaboocloud;

import android.os.AsyncTask;

import com.google.gson.Gson;

/**
 * The shelf theme (assets/bookshelftheme.json): colours of the sign-in, shelf, profile and
 * analytics screens, read with Gson into ThemeParent.
 */
public class ThemeParser {
	/**
	 * Root of the theme: its five fields match the top-level keys analytics, bookshelf, login,
	 * profile and profilePopup. The classes have only getters because Gson writes the private
	 * fields directly. Renaming a field therefore changes the JSON key it reads, and a mismatch
	 * silently leaves the field null.
	 */
	public static class ThemeParent {
		private Analytics analytics;
		private Bookshelf bookshelf;
		private Login login;
		private Profile profile;
		private ProfilePopup profilePopup;
		public Analytics getAnalytics() { return analytics; }
		public Bookshelf getBookshelf() { return bookshelf; }
		public Login getLogin() { return login; }
		public Profile getProfile() { return profile; }
		public ProfilePopup getProfilePopup() { return profilePopup; }
	}

	/**
	 * Read from profile.profileEdit.actionButton.
	 */
	public static class ActionButton {
		private String background;
		private String textColor;
		public String getBackground() { return background; }
		public String getTextColor() { return textColor; }
	}

	/**
	 * Read from the top-level analytics object. Apart from its two panels, every field here is a
	 * String, including the average and bookOpenedAssigned entries.
	 */
	public static class Analytics {
		private AnalyticsSidePanel analyticsSidePanel;
		private AnalyticsTopPanel analyticsTopPanel;
		private String averageHighlightsSharedCreated;
		private String averageNotesSharedCreated;
		private String averagePagesRead;
		private String averagePagesReadSession;
		private String averageReadingSessions;
		private String averageReadingTime;
		private String averageReadingTimeSession;
		private String averageResourcesViewedAvailable;
		private String background;
		private String bookOpenedAssigned;
		private String card;
		private String descriptionTextColor;
		private String iconsColor;
		private String titleTextColor;
		public AnalyticsSidePanel getAnalyticsSidePanel() { return analyticsSidePanel; }
		public AnalyticsTopPanel getAnalyticsTopPanel() { return analyticsTopPanel; }
		public String getAverageHighlightsSharedCreated() { return averageHighlightsSharedCreated; }
		public String getAverageNotesSharedCreated() { return averageNotesSharedCreated; }
		public String getAveragePagesRead() { return averagePagesRead; }
		public String getAveragePagesReadSession() { return averagePagesReadSession; }
		public String getAverageReadingSessions() { return averageReadingSessions; }
		public String getAverageReadingTime() { return averageReadingTime; }
		public String getAverageReadingTimeSession() { return averageReadingTimeSession; }
		public String getAverageResourcesViewedAvailable() { return averageResourcesViewedAvailable; }
		public String getBackground() { return background; }
		public String getBookOpenedAssigned() { return bookOpenedAssigned; }
		public String getCard() { return card; }
		public String getDescriptionTextColor() { return descriptionTextColor; }
		public String getIconsColor() { return iconsColor; }
		public String getTitleTextColor() { return titleTextColor; }
	}

	/**
	 * Read from analytics.analyticsSidePanel.
	 */
	public static class AnalyticsSidePanel {
		private String arrowColor;
		private String classTextColor;
		private String metadataTextColor;
		private String titleTextColor;
		private String typeTextColor;
		public String getArrowColor() { return arrowColor; }
		public String getClassTextColor() { return classTextColor; }
		public String getMetadataTextColor() { return metadataTextColor; }
		public String getTitleTextColor() { return titleTextColor; }
		public String getTypeTextColor() { return typeTextColor; }
	}

	/**
	 * Read from analytics.analyticsTopPanel.
	 */
	public static class AnalyticsTopPanel {
		private String background;
		private String iconsColor;
		public String getBackground() { return background; }
		public String getIconsColor() { return iconsColor; }
	}

	/**
	 * Read from the top-level bookshelf object. Seven of its fields are nested objects;
	 * background, linkTextColor and shelfCategoryTextColor are plain Strings.
	 */
	public static class Bookshelf {
		private String background;
		private BottomPanel bottomPanel;
		private Card card;
		private Collection collection;
		private String linkTextColor;
		private Moreinfo moreinfo;
		private OtherPopups otherPopups;
		private Search search;
		private String shelfCategoryTextColor;
		private TopPanel topPanel;
		public String getBackground() { return background; }
		public BottomPanel getBottomPanel() { return bottomPanel; }
		public Card getCard() { return card; }
		public Collection getCollection() { return collection; }
		public String getLinkTextColor() { return linkTextColor; }
		public Moreinfo getMoreinfo() { return moreinfo; }
		public OtherPopups getOtherPopups() { return otherPopups; }
		public Search getSearch() { return search; }
		public String getShelfCategoryTextColor() { return shelfCategoryTextColor; }
		public TopPanel getTopPanel() { return topPanel; }
	}

	/**
	 * Read from login.loginScreen.bottom, whose only child is panel, so its text colour sits at
	 * login.loginScreen.bottom.panel.textColor.
	 */
	public static class Bottom {
		private Panel panel;
		public Panel getPanel() { return panel; }
	}

	/**
	 * Read from bookshelf.bottomPanel.
	 */
	public static class BottomPanel {
		private String background;
		private String iconsColor;
		private String textColor;
		public String getBackground() { return background; }
		public String getIconsColor() { return iconsColor; }
		public String getTextColor() { return textColor; }
	}

	/**
	 * Read from bookshelf.card. Analytics also has a card entry, but there it is a plain String,
	 * not this class.
	 */
	public static class Card {
		private String background;
		private String iconsColor;
		private String titleTextColor;
		private String typeTextColor;
		public String getBackground() { return background; }
		public String getIconsColor() { return iconsColor; }
		public String getTitleTextColor() { return titleTextColor; }
		public String getTypeTextColor() { return typeTextColor; }
	}

	/**
	 * Read from profile.changePassword; its profileMailid uses the shared ProfileMailid class.
	 */
	public static class ChangePassword {
		private String background;
		private String hintTextColor;
		private String iconsColor;
		private String inputTextColor;
		private ProfileMailid profileMailid;
		public String getBackground() { return background; }
		public String getHintTextColor() { return hintTextColor; }
		public String getIconsColor() { return iconsColor; }
		public String getInputTextColor() { return inputTextColor; }
		public ProfileMailid getProfileMailid() { return profileMailid; }
	}

	/**
	 * Read from bookshelf.collection. It holds two separate link colours, under
	 * linkTextColorActivated and linkTextColorDownload.
	 */
	public static class Collection {
		private String background;
		private String dividerColor;
		private String iconsColor;
		private String itemsTextColor;
		private String linkTextColorActivated;
		private String linkTextColorDownload;
		private String titleTextColor;
		public String getBackground() { return background; }
		public String getDividerColor() { return dividerColor; }
		public String getIconsColor() { return iconsColor; }
		public String getItemsTextColor() { return itemsTextColor; }
		public String getLinkTextColorActivated() { return linkTextColorActivated; }
		public String getLinkTextColorDownload() { return linkTextColorDownload; }
		public String getTitleTextColor() { return titleTextColor; }
	}

	/**
	 * Read from login.forgotPassword. Here inputPanel is an object, while inputPanelSelected
	 * beside it is a plain String.
	 */
	public static class ForgotPassword {
		private String buttonColor;
		private String buttonTextColor;
		private String cancelButtonColor;
		private String cancelButtonTextColor;
		private String descriptionTextColor;
		private String hintTextColor;
		private InputPanel inputPanel;
		private String inputPanelSelected;
		private String inputTextColorSelected;
		private String lineColor;
		private String titleTextColor;
		public String getButtonColor() { return buttonColor; }
		public String getButtonTextColor() { return buttonTextColor; }
		public String getCancelButtonColor() { return cancelButtonColor; }
		public String getCancelButtonTextColor() { return cancelButtonTextColor; }
		public String getDescriptionTextColor() { return descriptionTextColor; }
		public String getHintTextColor() { return hintTextColor; }
		public InputPanel getInputPanel() { return inputPanel; }
		public String getInputPanelSelected() { return inputPanelSelected; }
		public String getInputTextColorSelected() { return inputTextColorSelected; }
		public String getLineColor() { return lineColor; }
		public String getTitleTextColor() { return titleTextColor; }
	}

	/**
	 * Shared by login.forgotPassword.inputPanel and login.loginScreen.inputPanel, so a field added
	 * here is read in both places.
	 */
	public static class InputPanel {
		private String background;
		private String opacity;
		public String getBackground() { return background; }
		public String getOpacity() { return opacity; }
	}

	/**
	 * Read from the top-level login object, which holds the forgot-password and sign-in screens.
	 */
	public static class Login {
		private ForgotPassword forgotPassword;
		private LoginScreen loginScreen;
		public ForgotPassword getForgotPassword() { return forgotPassword; }
		public LoginScreen getLoginScreen() { return loginScreen; }
	}

	/**
	 * Read from login.loginScreen. As in ForgotPassword, inputPanel is an object and
	 * inputPanelSelected is a String.
	 */
	public static class LoginScreen {
		private Bottom bottom;
		private String buttonColor;
		private String descriptionTextColor;
		private String hintTextColor;
		private InputPanel inputPanel;
		private String inputPanelSelected;
		private String inputTextColorSelected;
		private String lineColor;
		private String tabSelected;
		private String titleDeselected;
		private String titleSelected;
		public Bottom getBottom() { return bottom; }
		public String getButtonColor() { return buttonColor; }
		public String getDescriptionTextColor() { return descriptionTextColor; }
		public String getHintTextColor() { return hintTextColor; }
		public InputPanel getInputPanel() { return inputPanel; }
		public String getInputPanelSelected() { return inputPanelSelected; }
		public String getInputTextColorSelected() { return inputTextColorSelected; }
		public String getLineColor() { return lineColor; }
		public String getTabSelected() { return tabSelected; }
		public String getTitleDeselected() { return titleDeselected; }
		public String getTitleSelected() { return titleSelected; }
	}

	/**
	 * Read from bookshelf.moreinfo, which only wraps popup.
	 */
	public static class Moreinfo {
		private Popup popup;
		public Popup getPopup() { return popup; }
	}

	/**
	 * Read from bookshelf.otherPopups.
	 */
	public static class OtherPopups {
		private String actionButtonTextColor;
		private String buttonTextColor;
		private String popupBackground;
		public String getActionButtonTextColor() { return actionButtonTextColor; }
		public String getButtonTextColor() { return buttonTextColor; }
		public String getPopupBackground() { return popupBackground; }
	}

	/**
	 * Reached only through Bottom, at login.loginScreen.bottom.panel.
	 */
	public static class Panel {
		private String textColor;
		public String getTextColor() { return textColor; }
	}

	/**
	 * Read from bookshelf.moreinfo.popup.
	 */
	public static class Popup {
		private String background;
		private String buttonTextColor;
		private String descriptionTextColor;
		private String metadataTextColor;
		private String moreinfoTextColor;
		private String titleTextColor;
		private String typeTextColor;
		public String getBackground() { return background; }
		public String getButtonTextColor() { return buttonTextColor; }
		public String getDescriptionTextColor() { return descriptionTextColor; }
		public String getMetadataTextColor() { return metadataTextColor; }
		public String getMoreinfoTextColor() { return moreinfoTextColor; }
		public String getTitleTextColor() { return titleTextColor; }
		public String getTypeTextColor() { return typeTextColor; }
	}

	/**
	 * Read from the top-level profile object, which groups the change-password, edit and
	 * edit-popup sections.
	 */
	public static class Profile {
		private ChangePassword changePassword;
		private ProfileEdit profileEdit;
		private ProfileEditPopup profileEditPopup;
		public ChangePassword getChangePassword() { return changePassword; }
		public ProfileEdit getProfileEdit() { return profileEdit; }
		public ProfileEditPopup getProfileEditPopup() { return profileEditPopup; }
	}

	/**
	 * Read from profile.profileEdit. Its profileBorder is a String, as is the one in ProfilePopup.
	 */
	public static class ProfileEdit {
		private ActionButton actionButton;
		private String background;
		private String hintTextColor;
		private String inputTextColor;
		private String profileBorder;
		private ProfileImageEdit profileImageEdit;
		private ProfileMailid profileMailid;
		public ActionButton getActionButton() { return actionButton; }
		public String getBackground() { return background; }
		public String getHintTextColor() { return hintTextColor; }
		public String getInputTextColor() { return inputTextColor; }
		public String getProfileBorder() { return profileBorder; }
		public ProfileImageEdit getProfileImageEdit() { return profileImageEdit; }
		public ProfileMailid getProfileMailid() { return profileMailid; }
	}

	/**
	 * Read from profile.profileEditPopup.
	 */
	public static class ProfileEditPopup {
		private String textColor;
		public String getTextColor() { return textColor; }
	}

	/**
	 * Read from profile.profileEdit.profileImageEdit.
	 */
	public static class ProfileImageEdit {
		private String iconsColor;
		private String textColor;
		public String getIconsColor() { return iconsColor; }
		public String getTextColor() { return textColor; }
	}

	/**
	 * Shared by three places: profile.changePassword.profileMailid,
	 * profile.profileEdit.profileMailid and profilePopup.profileMailid. A change here affects all
	 * three.
	 */
	public static class ProfileMailid {
		private String opacity;
		private String textColor;
		public String getOpacity() { return opacity; }
		public String getTextColor() { return textColor; }
	}

	/**
	 * Read from the top-level profilePopup, which is a sibling of profile, not part of it. Its
	 * profileName is a String, not an object.
	 */
	public static class ProfilePopup {
		private String backgroundBottom;
		private String backgroundTop;
		private String changePasswordLinkTextColor;
		private String iconsColor;
		private String linkTextColor;
		private String profileBorder;
		private ProfileMailid profileMailid;
		private String profileName;
		private Signout signout;
		private String textColor;
		public String getBackgroundBottom() { return backgroundBottom; }
		public String getBackgroundTop() { return backgroundTop; }
		public String getChangePasswordLinkTextColor() { return changePasswordLinkTextColor; }
		public String getIconsColor() { return iconsColor; }
		public String getLinkTextColor() { return linkTextColor; }
		public String getProfileBorder() { return profileBorder; }
		public ProfileMailid getProfileMailid() { return profileMailid; }
		public String getProfileName() { return profileName; }
		public Signout getSignout() { return signout; }
		public String getTextColor() { return textColor; }
	}

	/**
	 * Read from bookshelf.search.
	 */
	public static class Search {
		private String closeIconColor;
		private String hintTextColor;
		private String iconsColor;
		private String inputPanelBackground;
		private String inputTextColor;
		private String instancesTextColor;
		public String getCloseIconColor() { return closeIconColor; }
		public String getHintTextColor() { return hintTextColor; }
		public String getIconsColor() { return iconsColor; }
		public String getInputPanelBackground() { return inputPanelBackground; }
		public String getInputTextColor() { return inputTextColor; }
		public String getInstancesTextColor() { return instancesTextColor; }
	}

	/**
	 * Read from profilePopup.signout.
	 */
	public static class Signout {
		private String background;
		private String iconsColor;
		public String getBackground() { return background; }
		public String getIconsColor() { return iconsColor; }
	}

	/**
	 * Read from bookshelf.topPanel, the last of the bookshelf sections.
	 */
	public static class TopPanel {
		private String background;
		private String categoriesTextColor;
		private String categoriesTextSelectedBar;
		private String categoriesTextSelectedColor;
		private String iconsColor;
		public String getBackground() { return background; }
		public String getCategoriesTextColor() { return categoriesTextColor; }
		public String getCategoriesTextSelectedBar() { return categoriesTextSelectedBar; }
		public String getCategoriesTextSelectedColor() { return categoriesTextSelectedColor; }
		public String getIconsColor() { return iconsColor; }
	}

	/**
	 * Parses the theme JSON off the main thread and hands the result to the callback; a JSON that
	 * can't be read gives null.
	 */
	public static class ThemeParserAsyncTask extends AsyncTask<String, Void, ThemeParent> {
		/**
		 * Called once with the parse result. It must not be null, as onPostExecute calls it
		 * without a check.
		 */
		private final AddThemeParseCallback mCallback;

		public ThemeParserAsyncTask(AddThemeParseCallback callback) {
			mCallback = callback;
		}

		@Override
		protected ThemeParent doInBackground(String... json) {
			try {
				// The whole JSON document is json[0], and a null text gives null. A value of the
				// wrong kind, such as an object where a String field is expected, makes Gson
				// throw. That lands in the catch below and loses the whole theme, not just one
				// field.
				return new Gson().fromJson(json[0], ThemeParent.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ThemeParent parent) {
			// Runs on the main thread with the root or null, so the callback must handle a missing
			// theme.
			mCallback.onThemeParseCompleted(parent);
		}
	}
}
