package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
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
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;

/**
 * This activity registers itself as the listener for the player, table of contents, search, pen
 * tool, sticky note, text annotation, read aloud, review and service callbacks, so all of those
 * events arrive at this one object.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner,
		OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
		AddProtractorEventListener, SearchDialog.SearchListener,
		KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
		ColorPickerDialogDash.OnColorSelectedListener,
		ColorSizeDialogDash.OnSizeChangedListener,
		EpubSettingPanelAction.AddEpubSettingPanelListener,
		IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,
		CustomISharingSettingListner, AssesmentControlListener,
		AddFixedEpubStickyNoteCallback, OnDialogOkActionListner,
		IServiceResponseListener, OnMarkupIconClicked,
		DialogInterface.OnDismissListener, View.OnClickListener,
		IEpubSettingPanelListner,AddUGCAcceptRejectListener,AddStickcyNoteActionListeners,ProfilePicStatus,FIBCallbackListener,KeyboardHeightObserver,TextAnnotationKeyboardHeightObserver,TextAnnotationRecyclerItemClick,
		AddActivateTextAnnotationOnTouchListener,DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController,ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner,BoomarkActionListner {
	/**
	 * Read by the phone landscape FIXEDKITABOO submit check through IsClassAssociated(), so it
	 * must be set before that path runs.
	 */
	private IBook bookVo;
	private Context mContext;
	/**
	 * Decides whether an instructor on a voyger client gets the review button in phone portrait
	 * and on tablets; phone landscape asks bookVo instead.
	 */
	private boolean isClassAccociated;
	/**
	 * Compared with equals("INSTRUCTOR") whenever the submit button is considered, so it must be
	 * non-null there. The match is case-sensitive, and any other value, including an empty one,
	 * takes the student path.
	 */
	private String accountType;
	/**
	 * Selects which set of bottom bar items is built. Reader types other than FIXEDKITABOO,
	 * REFLOWEPUB and FIXEDEPUB get at most the sparkCapital home button.
	 */
	private EBookType mReaderType;
	/**
	 * The layout method passes this field to setBottomActionbar but never assigns it, so it has to
	 * be set before the REFLOWEPUB layouts are built.
	 */
	KitabooActionItemView mEpubSettingPanel;
	/**
	 * Assigned from the parameter only on the REFLOWEPUB media overlay paths; on other paths it
	 * keeps whatever value it had before.
	 */
	KitabooActionItemView mReadAloudIcon;
	/**
	 * Assigned only when the student review button is configured, never on the instructor paths.
	 */
	KitabooActionItemView mSubmitButton;
	/**
	 * Assigned only on the FIXEDEPUB paths.
	 */
	KitabooActionItemView mthumbnailIcon;
	/**
	 * Assigned only when enable_TeacherReview_clearAll is true.
	 */
	KitabooActionItemView mClearAllButton;
	/**
	 * Tint for ordinary bottom bar items. Clear-all uses mPentoolToolbarItemColor instead.
	 */
	private int mBottomActionBarItemColor;
	private int mPentoolToolbarItemColor;
	/**
	 * The protractor button is added only when this equals "yes", ignoring case. Null or any other
	 * value leaves it out.
	 */
	private String protractorenable;
	/**
	 * True selects the phone layouts, which branch first on orientation. False selects the tablet
	 * layouts, which branch first on reader type.
	 */
	boolean isMobile;
	
	
	// Builds the bottom action bar items for the current reader type, device type and orientation.
	private void addMenuItemsToTheActionbar(KitabooActionItemView mHomeButton, KitabooActionItemView mTocButton, KitabooActionItemView mMyDataIncomeing,
			KitabooActionItemView mSearchButton,KitabooActionItemView mReadAloudIcon,KitabooActionItemView mNoteIcon,KitabooActionItemView mthumbnailIcon,KitabooActionItemView mSubmitButton, KitabooActionItemView mClearAllButton) {

		// A new protractor view is created on every call but is passed to setBottomActionbar only
		// when protractorenable is "yes". Otherwise it is never used.
		KitabooActionItemView mProtractorButton = new KitabooActionItemView(
				this);
		
		// Every item gets the same third-from-last argument, 3, except the font settings item on
		// portrait phone REFLOWEPUB without media overlay, which passes 5 with a margin of 5.
		if (isMobile) {
			
			// The orientation is read from the current configuration when the method is called, so
			// the layout matches that orientation only. A rotation needs another call to get the
			// other layout.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

				// In phone portrait the sparkCapital home button is added before the reader type
				// is checked, so it appears for every reader type.
				if (this.getResources().getBoolean(R.bool.is_sparkCapital_client)) {
					// Config Home button

					setBottomActionbar(mHomeButton, R.id.action_home,
							"A",
							CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
							mBottomActionBarItemColor,
							3,
							0,
							getResources().getInteger(
									R.integer.action_icon_size));
				}

				// Phone portrait FIXEDKITABOO items all use a zero margin, unlike the
				// width-derived or resource margins in the other layouts.
				if (mReaderType == EBookType.FIXEDKITABOO) {

					if (!this.getResources().getBoolean(R.bool.is_sparkCapital_client)) {
						// Config TOC button

						setBottomActionbar(mTocButton, R.id.action_toc,
								"B",
								CustomPlayerUIConstants.ACTION_TOC_TEXT,
								mBottomActionBarItemColor,
								3,
								0,
								getResources().getInteger(
										R.integer.action_icon_size));
					}
				
					// Config My Data button

					setBottomActionbar(
							mMyDataIncomeing,
							R.id.action_my_data,
							"C",
							CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
							mBottomActionBarItemColor,
							3,
							0,
							getResources().getInteger(
									R.integer.action_icon_size));

					
					// Config Search Button

					setBottomActionbar(
							mSearchButton,
							R.id.action_search,
							"D",
							CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
							mBottomActionBarItemColor,
							3,
							0,
							getResources().getInteger(
									R.integer.action_icon_size));

					// Config Pen Button

					setBottomActionbar(
							mReadAloudIcon,
							R.id.action_pen,
							"E",
							CustomPlayerUIConstants.ACTION_PEN_TEXT,
							mBottomActionBarItemColor,
							3,
							0,
							getResources().getInteger(
									R.integer.action_icon_size));
					
					// Config Sticky Note Icon

					setBottomActionbar(
							mNoteIcon,
							R.id.action_sticky_note,
							"B",
							CustomPlayerUIConstants.NOTE_ICON_TEXT,
							mBottomActionBarItemColor,
							3,
							0,
							getResources().getInteger(
									R.integer.action_icon_size));
					
					// Config Thumbnail Icon

					setBottomActionbar(
							mthumbnailIcon,
							R.id.action_thumbnail,
							"9",
							CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,							
							mBottomActionBarItemColor,
							3,
							0,
							getResources().getInteger(
									R.integer.action_icon_size));
					
					// Clear-all is stored in the field before it is configured, and only while the
					// flag is on.
					if (this.getResources().getBoolean(R.bool.enable_TeacherReview_clearAll)) {
						
						this.mClearAllButton = mClearAllButton;
						setBottomActionbar(mClearAllButton, R.id.teacher_review_clear_all,
								"",CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL,
								mPentoolToolbarItemColor,
								3,
								0,
								getResources().getInteger(
										R.integer.action_icon_size));
					}
					
					// Config Submit Button
					if (getResources().getBoolean(R.bool.show_data_submit) && UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {

						// The submit button appears only when show_data_submit is set and the user
						// settings enable UGC sharing. This needs UserController to resolve
						// settings from mContext.
						if (accountType.equals("INSTRUCTOR"))
						{
							// On voyger clients an instructor gets the review button only when the
							// book is associated with a class. Other clients always show it to
							// instructors.
							if(this.getResources().getBoolean(R.bool.is_voyger_client)) {
										if (isClassAccociated)
										{
											setBottomActionbar(mSubmitButton,
													R.id.topbar_review, "G",
													PlayerUIConstants.TB_TEACHER_IC_TEXT,
													mBottomActionBarItemColor,
													3,
													0,
													getResources()
															.getInteger(R.integer.action_icon_size));

										}
											}
			            	        else
			            	        {
										setBottomActionbar(mSubmitButton,
												R.id.topbar_review, "G",
												PlayerUIConstants.TB_TEACHER_IC_TEXT,
												mBottomActionBarItemColor,
												3,
												0,
												getResources()
														.getInteger(R.integer.action_icon_size));
			            	        }

						}
						else
						{
							setBottomActionbar(mSubmitButton,
									R.id.topbar_review,
									("G"),
									PlayerUIConstants.TB_STUDENT_IC_TEXT,
									mBottomActionBarItemColor,
									3,
									0,
									getResources().getInteger(
											R.integer.action_icon_size));
							// Here the field is assigned after configuration, while the landscape
							// student path assigns it before. Either order leaves the same view in
							// the field.
							this.mSubmitButton=mSubmitButton;
						}
					}
					
					// Checked after submit, so when present the protractor is configured last
					// among the FIXEDKITABOO items.
					if(protractorenable!=null && protractorenable.equalsIgnoreCase("yes")){
					// Config Protractor Button
					setBottomActionbar(
							mProtractorButton,
							R.id.text_protractor,
							"p",
							PlayerUIConstants.TB_PROTRACTOR_IC_TEXT,
							mBottomActionBarItemColor,
							3,
							0,
							getResources().getInteger(
									R.integer.action_icon_size));
					}
					
				}  else if (mReaderType == EBookType.REFLOWEPUB) {
					// The margins below are a fraction of the default display width in pixels.
					// With a 1080 px wide display each item gets 1080/12 = 90 px.
					DisplayMetrics displaymetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
					int screenWidth =  (int) (displaymetrics.widthPixels);
					// Only with media overlay does the bar include read aloud and use width-based
					// margins. Without it, margins come from integer resources and there is no
					// read aloud item.
					if(SDKManager.getInstance().isMediaOverlay())
					{
					
					// Config Toc Button
					
					setBottomActionbar(mTocButton, R.id.action_toc, "B",
							CustomPlayerUIConstants.ACTION_TOC_TEXT,
							mBottomActionBarItemColor, 3,
							(screenWidth/12), getResources().getInteger(
									R.integer.action_icon_size));

					// Config My Data button
					setBottomActionbar(
							mMyDataIncomeing,
							R.id.action_my_data,
							"C",
							CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
							mBottomActionBarItemColor,
							3,
							(screenWidth/12),getResources().getInteger(
									R.integer.action_icon_size));
					
					// Config Search Button
					setBottomActionbar(mSearchButton, R.id.action_search, "E",
							CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
							mBottomActionBarItemColor, 3,
							(screenWidth/12),getResources().getInteger(
									R.integer.action_icon_size));

					
					// Config Read Aloud
					setBottomActionbar(mReadAloudIcon, R.id.read_aloud,
							"D",
							CustomPlayerUIConstants.READ_AUDIO_EPUB,
							mBottomActionBarItemColor, 3,
							(screenWidth/12), getResources().getInteger(
									R.integer.action_icon_size));

					
					// The field is set before disableReadAloudIcon() runs. Moving the assignment
					// after that call would leave the field holding the previous view while it
					// runs.
					this.mReadAloudIcon = mReadAloudIcon;
					disableReadAloudIcon();

					// Config Font Settings
					setBottomActionbar(mEpubSettingPanel, R.id.action_font_settings,
							"F",
							CustomPlayerUIConstants.ACTION_FONT_SETTING,
							mBottomActionBarItemColor, 3,
							(screenWidth/12),getResources().getInteger(
									R.integer.action_icon_size));

				}
					else
					{

						// Without media overlay, sparkCapital clients get no TOC here. My Data,
						// search and font settings are still added.
						if (!this.getResources().getBoolean(R.bool.is_sparkCapital_client)) {
						// Config Toc Button
						setBottomActionbar(mTocButton, R.id.action_toc, "B",
								CustomPlayerUIConstants.ACTION_TOC_TEXT,
								mBottomActionBarItemColor, 3,
								getResources().getInteger(
										R.integer.mobile_bottombar_epub_toc_margin),
								getResources().getInteger(
										R.integer.action_icon_size));}
						
						// Config My Data button
						setBottomActionbar(
								mMyDataIncomeing,
								R.id.action_my_data,
								"C",
								CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
								mBottomActionBarItemColor,
								3,
								getResources().getInteger(
										R.integer.mobile_bottombar_epub_common_margin),
								getResources().getInteger(
										R.integer.action_icon_size));

						// Config Search Button
						setBottomActionbar(mSearchButton, R.id.action_search, "D",
								CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
								mBottomActionBarItemColor, 3,
								getResources().getInteger(
										R.integer.mobile_bottombar_epub_search_margin),
								getResources().getInteger(
										R.integer.action_icon_size));
						
						// Config Font Settings
						setBottomActionbar(mEpubSettingPanel, R.id.action_font_settings,
								"C",
								CustomPlayerUIConstants.ACTION_FONT_SETTING,
								mBottomActionBarItemColor, 5,
								5,
								getResources().getInteger(
										R.integer.action_icon_size));
					}

				} else if (mReaderType == EBookType.FIXEDEPUB) {
					// Width-derived margins use integer division and truncate. A 1080 px width
					// gives 1080/25 = 43 px, not 43.2.
					DisplayMetrics displaymetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
					int screenWidth =  (int) (displaymetrics.widthPixels);
					// The TOC entry is configured on the view passed as mHomeButton, using the
					// action_toc id. This branch is taken only when sparkCapital is false, and the
					// home button is configured only when it is true, so that view is set up once
					// either way.
					if (!this.getResources().getBoolean(R.bool.is_sparkCapital_client)) {
						if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		
						// Config Toc Button
						
						setBottomActionbar(mHomeButton, R.id.action_toc, "B",
								CustomPlayerUIConstants.ACTION_TOC_TEXT,
								mBottomActionBarItemColor,
								3,
										screenWidth/25,
								getResources().getInteger(
										R.integer.action_icon_size));
							} else {

							setBottomActionbar(mHomeButton, R.id.action_toc, "B",
									CustomPlayerUIConstants.ACTION_TOC_TEXT,
									mBottomActionBarItemColor,
									3,
									screenWidth/5,
									getResources().getInteger(
											R.integer.action_icon_size));

						}

					}

					// Config My Data button
					setBottomActionbar(
							mMyDataIncomeing,
							R.id.action_my_data,
							"C",
							CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
							mBottomActionBarItemColor,
							3,
							(screenWidth/25),
							getResources().getInteger(
									R.integer.action_icon_size));

					// Config Search Button
					setBottomActionbar(mSearchButton, R.id.action_search, "D",
							CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
							mBottomActionBarItemColor, 3,
							(screenWidth/25),
							getResources().getInteger(
									R.integer.action_icon_size));


					// Config Pen Button

					setBottomActionbar(
							mReadAloudIcon,
							R.id.action_pen,
							"E",
							CustomPlayerUIConstants.ACTION_PEN_TEXT,
							mBottomActionBarItemColor,
							3,
							(screenWidth/25),
							getResources().getInteger(
									R.integer.action_icon_size));

					// Config Sticky Note Icon

					setBottomActionbar(
							mNoteIcon,
							R.id.action_sticky_note,
							"B",
							CustomPlayerUIConstants.NOTE_ICON_TEXT,
							mBottomActionBarItemColor,
							3,
							(screenWidth/25),
							getResources().getInteger(
									R.integer.action_icon_size));

					// This phone portrait FIXEDEPUB path keeps the thumbnail in the field but does
					// not call disableThumbnailIcon(), unlike phone landscape and tablet
					// FIXEDEPUB.
					this.mthumbnailIcon=mthumbnailIcon;
						// Config Thumbnail Icon

					setBottomActionbar(
								mthumbnailIcon,
								R.id.action_thumbnail,
								"9",
								CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
								mBottomActionBarItemColor,
								3,
								(screenWidth/25),
								getResources().getInteger(
										R.integer.action_icon_size));

				}
			}
			else if(mReaderType == EBookType.FIXEDKITABOO)
			{	
				// landscape
				if(this.getResources().getBoolean(R.bool.is_sparkCapital_client)) {
					// Config Home button
					setBottomActionbar(mHomeButton, R.id.action_home,
							"A",
							CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
							mBottomActionBarItemColor,
							3,
							getResources().getInteger(
									R.integer.mobile_bottombar_left_margin),
							getResources().getInteger(
									R.integer.action_icon_size));
				}
				// Phone landscape FIXEDKITABOO adds the home button on sparkCapital clients and
				// the TOC otherwise. Margins come from integer resources, with zero margins for My
				// Data through thumbnail.
				if (!this.getResources().getBoolean(R.bool.is_sparkCapital_client)) {

					setBottomActionbar(mTocButton, R.id.action_toc, "B",
							"b",
							mBottomActionBarItemColor,
							3,
							getResources().getInteger(
									R.integer.mobile_bottombar_pdf_land_margin),
							getResources().getInteger(
									R.integer.action_icon_size));
						}
					// Config My Data button
					setBottomActionbar(
							mMyDataIncomeing,
							R.id.action_my_data,
							"C",
							CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
							mBottomActionBarItemColor,
							3,
							0,
							getResources().getInteger(
									R.integer.action_icon_size));

				// Config Search Button
					setBottomActionbar(mSearchButton,
							R.id.action_search,
							"D",
							CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
							mBottomActionBarItemColor,
							3,
							0,
							getResources().getInteger(
									R.integer.action_icon_size));


				// Config Pen Button
						setBottomActionbar(
							mReadAloudIcon,
							R.id.action_pen,
							"E",
							CustomPlayerUIConstants.ACTION_PEN_TEXT,
							mBottomActionBarItemColor,
							3,
							0,
							getResources().getInteger(
									R.integer.action_icon_size));
							
					// Config Sticky Note Icon

	  			setBottomActionbar(
						mNoteIcon,
						R.id.action_sticky_note,
						"B",
						CustomPlayerUIConstants.NOTE_ICON_TEXT,
						mBottomActionBarItemColor,
						3,
						0,
						getResources().getInteger(
								R.integer.action_icon_size));


				// Config Thumbnail Icon

				setBottomActionbar(
						mthumbnailIcon,
						R.id.action_thumbnail,
						"9",
						CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
						mBottomActionBarItemColor,
						3,
						0,
						getResources().getInteger(
								R.integer.action_icon_size));
				
		
				// Stored in the field only while the flag is on, and tinted with
				// mPentoolToolbarItemColor rather than the bottom bar color.
				if (this.getResources().getBoolean(R.bool.enable_TeacherReview_clearAll)) {
						
						this.mClearAllButton = mClearAllButton;
				    setBottomActionbar(mClearAllButton,R.id.teacher_review_clear_all,
				    		"",CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL,
							mPentoolToolbarItemColor, 3,
							getResources().getInteger(
									R.integer.mobile_bottombar_pdf_common_margin),
							getResources().getInteger(R.integer.action_icon_size));
				}

						// Config Submit Button
					if (getResources().getBoolean(R.bool.show_data_submit)
							&& UserController.getInstance(mContext)
							.getUserSettings().getIsUgcShareEnabled()) {

							// Same instructor/student split as in portrait. A null accountType
							// throws here once the submit conditions hold.
							if (accountType.equals("INSTRUCTOR"))
							{
								if(this.getResources().getBoolean(R.bool.is_voyger_client)) {
									// This path reads the class association from bookVo rather
									// than the isClassAccociated field, so bookVo must be non-null
									// for instructors on voyger clients.
									if (bookVo.IsClassAssociated())
									{
										setBottomActionbar(mSubmitButton,
												R.id.topbar_review, "G",
												PlayerUIConstants.TB_TEACHER_IC_TEXT,
												mBottomActionBarItemColor,
												3,
												getResources()
														.getInteger(R.integer.mobile_bottombar_pdf_common_margin),
												getResources()
														.getInteger(R.integer.action_icon_size));

									}
								}
			            	    else
			            	    {
									setBottomActionbar(mSubmitButton,
											R.id.topbar_review, "G",
											PlayerUIConstants.TB_TEACHER_IC_TEXT,
											mBottomActionBarItemColor,
											3,
											getResources()
													.getInteger(R.integer.mobile_bottombar_pdf_common_margin),
											getResources()
													.getInteger(R.integer.action_icon_size));
			            	    }

							}
							else
							{
								// Only the student branch keeps the submit view in the field.
								// Instructor branches configure it without storing it.
								this.mSubmitButton=mSubmitButton;
								setBottomActionbar(mSubmitButton,
										R.id.topbar_review, "G",
										PlayerUIConstants.TB_STUDENT_IC_TEXT,
										mBottomActionBarItemColor,
										3,
										getResources()
												.getInteger(R.integer.mobile_bottombar_pdf_common_margin),
										getResources()
												.getInteger(R.integer.action_icon_size));


							}
						}
						
					// Unlike the other layouts, the protractor margin here is the literal 30, not
					// a resource value.
					if(protractorenable!=null && protractorenable.equalsIgnoreCase("yes")){
					// Config Protractor Button

					setBottomActionbar(
							mProtractorButton,
							R.id.text_protractor,
							"p",
							PlayerUIConstants.TB_PROTRACTOR_IC_TEXT,
							mBottomActionBarItemColor,
							3,
							30,
							getResources().getInteger(
									R.integer.action_icon_size));
				}
		}
			
			else if (mReaderType == EBookType.REFLOWEPUB) {

						
						// On sparkCapital clients the home button is the only item this REFLOWEPUB
						// landscape layout adds. Every other item sits inside the negated
						// sparkCapital checks below.
						if(this.getResources().getBoolean(R.bool.is_sparkCapital_client)) {
							setBottomActionbar(mHomeButton, R.id.action_home,
									"A",
									CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
									mBottomActionBarItemColor,
									3,
									getResources().getInteger(
											R.integer.mobile_bottombar_left_margin),
									getResources().getInteger(
											R.integer.action_icon_size));
						}
						// With media overlay, read aloud takes its margin from
						// mobile_bottombar_aduioSync_common_margin, while its neighbours use the
						// common landscape margin.
						if(SDKManager.getInstance().isMediaOverlay())
						{
							// This negated check also encloses read aloud and font settings, so
							// sparkCapital clients get neither.
							if (!this.getResources().getBoolean(R.bool.is_sparkCapital_client)) {
							setBottomActionbar(mTocButton, R.id.action_toc, "B",
									"b",
									mBottomActionBarItemColor,
									3,
									getResources().getInteger(
											R.integer.mobile_bottombar_epub_land_toc_margin),
									getResources().getInteger(
											R.integer.action_icon_size));

							setBottomActionbar(mMyDataIncomeing, R.id.action_my_data,
									"C",
									CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
									mBottomActionBarItemColor,
									3,
									getResources().getInteger(
											R.integer.mobile_bottombar_epub_land_common_margin),
									getResources().getInteger(
											R.integer.action_icon_size));

							setBottomActionbar(mSearchButton, R.id.action_search, "D",
									CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
									mBottomActionBarItemColor,
									3,
									getResources().getInteger(
											R.integer.mobile_bottombar_epub_land_common_margin),
									getResources().getInteger(
											R.integer.action_icon_size));

							setBottomActionbar(mReadAloudIcon, R.id.read_aloud, "E",
									CustomPlayerUIConstants.READ_AUDIO_EPUB,
									mBottomActionBarItemColor,
									3,
									getResources().getInteger(
											R.integer.mobile_bottombar_aduioSync_common_margin),
									getResources().getInteger(
											R.integer.action_icon_size));

							// Same order as in portrait: the field is assigned first, then
							// disableReadAloudIcon() runs.
							this.mReadAloudIcon = mReadAloudIcon;
							disableReadAloudIcon();
							
							setBottomActionbar(mEpubSettingPanel, R.id.action_font_settings,
									"F",
									CustomPlayerUIConstants.ACTION_FONT_SETTING,
									mBottomActionBarItemColor,
									3,
									getResources().getInteger(
											R.integer.mobile_bottombar_epub_land_common_margin),
									getResources().getInteger(
											R.integer.action_icon_size));}
						}
						else
						{
							// Without media overlay, sparkCapital clients get no TOC, My Data,
							// search or font settings here.
							if (!this.getResources().getBoolean(R.bool.is_sparkCapital_client)) {

							setBottomActionbar(mTocButton, R.id.action_toc, "B",
									"b",
									mBottomActionBarItemColor,
									3,
									getResources().getInteger(
											R.integer.mobile_bottombar_epub_land_toc_margin),
									getResources().getInteger(
											R.integer.action_icon_size));

							setBottomActionbar(mMyDataIncomeing, R.id.action_my_data,
									"C",
									CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
									mBottomActionBarItemColor,
									3,
									getResources().getInteger(
											R.integer.mobile_bottombar_epub_land_common_margin),
									getResources().getInteger(
											R.integer.action_icon_size));

							setBottomActionbar(mSearchButton, R.id.action_search, "D",
									CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
									mBottomActionBarItemColor,
									3,
									getResources().getInteger(
											R.integer.mobile_bottombar_epub_land_common_margin),
									getResources().getInteger(
											R.integer.action_icon_size));
							
							setBottomActionbar(mEpubSettingPanel, R.id.action_font_settings,
									"C",
									CustomPlayerUIConstants.ACTION_FONT_SETTING,
									mBottomActionBarItemColor,
									3,
									getResources().getInteger(
											R.integer.mobile_bottombar_epub_land_common_margin),
									getResources().getInteger(
											R.integer.action_icon_size));}
						}
						
						
				} else if (mReaderType == EBookType.FIXEDEPUB) {
					// Phone landscape FIXEDEPUB uses its own left margin resource for the
					// sparkCapital home button.
					if(this.getResources().getBoolean(R.bool.is_sparkCapital_client)) {
						setBottomActionbar(mHomeButton, R.id.action_home,
								"A",
								CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
								mBottomActionBarItemColor,
								3,
								getResources().getInteger(
										R.integer.mobile_bottombar_left_margin_fixed_epub),
								getResources().getInteger(
										R.integer.action_icon_size));
					}
					// Home and TOC are mutually exclusive: exactly one of them is added, depending
					// on the sparkCapital flag.
					if(!this.getResources().getBoolean(R.bool.is_sparkCapital_client)) {

						setBottomActionbar(mTocButton, R.id.action_toc, "B",
								"b",
								mBottomActionBarItemColor,
								3,
								getResources().getInteger(
										R.integer.mobile_bottombar_epub_land_margin),
								getResources().getInteger(
										R.integer.action_icon_size));
					}

					setBottomActionbar(mMyDataIncomeing, R.id.action_my_data,
							"C",
							CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
							mBottomActionBarItemColor,
							3,
							getResources().getInteger(
									R.integer.mobile_bottombar_epub_land_common_margin),
							getResources().getInteger(
									R.integer.action_icon_size));

					setBottomActionbar(mSearchButton, R.id.action_search, "D",
							CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
							mBottomActionBarItemColor,
							3,
							getResources().getInteger(
									R.integer.mobile_bottombar_epub_land_common_margin),
							getResources().getInteger(
									R.integer.action_icon_size));
					
					setBottomActionbar(mReadAloudIcon, R.id.action_pen, "E",
							CustomPlayerUIConstants.ACTION_PEN_TEXT,
							mBottomActionBarItemColor,
							3,
							getResources().getInteger(
									R.integer.mobile_bottombar_epub_land_common_margin),
							getResources().getInteger(
									R.integer.action_icon_size));

						// Config Sticky Note Icon
						setBottomActionbar(
							mNoteIcon,
							R.id.action_sticky_note,
							"B",
							CustomPlayerUIConstants.NOTE_ICON_TEXT,
							mBottomActionBarItemColor,
							3,
							getResources().getInteger(
									R.integer.mobile_bottombar_epub_land_common_margin),
							getResources().getInteger(
									R.integer.action_icon_size));
						
					// Stored before configuration so that disableThumbnailIcon() runs after both
					// the field and the view are set up.
					this.mthumbnailIcon=mthumbnailIcon;
					setBottomActionbar(
							mthumbnailIcon,
							R.id.action_thumbnail,
							"9",
							CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
							mBottomActionBarItemColor,
							3,
							getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin),
							getResources().getInteger(
									R.integer.action_icon_size));
					// The thumbnail starts disabled in this layout. Whatever re-enables it has to
					// act on the view now held in mthumbnailIcon.
					disableThumbnailIcon();

				
					} 
			
		} 
		else 

				{
			//pad

			// Config Home button
			if (mReaderType == EBookType.FIXEDKITABOO) {
				// Tablet: the sparkCapital home button margin depends on reader type and
				// orientation. FIXEDKITABOO uses the pdf margins, portrait REFLOWEPUB uses the
				// epub margin, other portrait types use the fixed epub margin, and landscape
				// non-FIXEDKITABOO uses the common margin.
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					if (this.getResources().getBoolean(R.bool.is_sparkCapital_client)) {
						setBottomActionbar(mHomeButton, R.id.action_home,
								"A",
								CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
								mBottomActionBarItemColor,
								3,
								getResources().getInteger(
										R.integer.action_bar_bottom_pdf_margin),
								getResources().getInteger(
										R.integer.action_icon_size));
					}
				} else if (this.getResources().getBoolean(R.bool.is_sparkCapital_client)) {
					setBottomActionbar(mHomeButton, R.id.action_home,
							"A",
							CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
							mBottomActionBarItemColor,
							3,
							getResources().getInteger(
									R.integer.action_bar_bottom_pdf_land_margin),
							getResources().getInteger(
									R.integer.action_icon_size));
				}
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Reached only for tablets in portrait with a reader type other than FIXEDKITABOO.
				if (mReaderType == EBookType.REFLOWEPUB) {
					if (this.getResources().getBoolean(R.bool.is_sparkCapital_client)) {
						setBottomActionbar(mHomeButton, R.id.action_home,
								"A",
								CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
								mBottomActionBarItemColor,
								3,
								getResources().getInteger(
										R.integer.action_bar_bottom_epub_margin),
								getResources().getInteger(
										R.integer.action_icon_size));
					}
				} else if (this.getResources().getBoolean(R.bool.is_sparkCapital_client)) {
					setBottomActionbar(mHomeButton, R.id.action_home,
							"A",
							CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
							mBottomActionBarItemColor,
							3,
							getResources().getInteger(
									R.integer.action_bar_bottom_epub_margin_fixed),
							getResources().getInteger(
									R.integer.action_icon_size));
				}
			} else if (this.getResources().getBoolean(R.bool.is_sparkCapital_client)) {
				setBottomActionbar(mHomeButton, R.id.action_home,
						"A",
						CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
						mBottomActionBarItemColor,
						3,
						getResources().getInteger(
								R.integer.action_bar_bottom_common_margin),
						getResources().getInteger(
								R.integer.action_icon_size));
			}

			// Tablet FIXEDKITABOO: the TOC entry reuses the mHomeButton view with the action_toc
			// id. This happens only when sparkCapital is false, while the home button above
			// requires it to be true, so the view is configured once.
			if (mReaderType == EBookType.FIXEDKITABOO) {
				if (!this.getResources().getBoolean(R.bool.is_sparkCapital_client)) {
					// Config Toc Button
					if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						setBottomActionbar(mHomeButton, R.id.action_toc, "B",
								CustomPlayerUIConstants.ACTION_TOC_TEXT,
								mBottomActionBarItemColor,
								3,
								getResources().getInteger(
										R.integer.action_bar_bottom_common_margin),
								getResources().getInteger(
										R.integer.action_icon_size));
					} else {
						setBottomActionbar(mHomeButton, R.id.action_toc, "B",
								CustomPlayerUIConstants.ACTION_TOC_TEXT,
								mBottomActionBarItemColor,
								3,
								getResources().getInteger(
										R.integer.action_bar_bottom_pdf_land_margin),
								getResources().getInteger(
										R.integer.action_icon_size));
					}
				}

				// Config My Data button
				setBottomActionbar(
						mMyDataIncomeing,
						R.id.action_my_data,
						"C",
						CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
						mBottomActionBarItemColor,
						3,
						getResources().getInteger(
								R.integer.action_bar_bottom_common_margin),
						getResources().getInteger(
								R.integer.action_icon_size));

				// Config Search Button
				setBottomActionbar(mSearchButton,
						R.id.action_search,
						"D",
						CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
						mBottomActionBarItemColor,
						3,
						getResources().getInteger(
								R.integer.action_bar_bottom_common_margin),
						getResources().getInteger(
								R.integer.action_icon_size));

				// Config Pen Button
				setBottomActionbar(
						mReadAloudIcon,
						R.id.action_pen,
						"E",
						CustomPlayerUIConstants.ACTION_PEN_TEXT,
						mBottomActionBarItemColor,
						3,
						getResources().getInteger(
								R.integer.action_bar_bottom_common_margin),
						getResources().getInteger(
								R.integer.action_icon_size));

				// Config Sticky Note Icon
				setBottomActionbar(
						mNoteIcon,
						R.id.action_sticky_note,
						"B",
						CustomPlayerUIConstants.NOTE_ICON_TEXT,
						mBottomActionBarItemColor,
						3,
						getResources().getInteger(
								R.integer.action_bar_bottom_common_margin),
						getResources().getInteger(
								R.integer.action_icon_size));

				// Config Thumbnail Icon
				setBottomActionbar(
						mthumbnailIcon,
						R.id.action_thumbnail,
						"9",
						CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
						mBottomActionBarItemColor,
						3,
						getResources().getInteger(
								R.integer.action_bar_bottom_common_margin),
						getResources().getInteger(
								R.integer.action_icon_size));

				// Clear-all, submit and protractor on tablets take their margin from the mobile
				// pdf common margin resource, not from the action_bar_bottom resources used by the
				// items above.
				if (this.getResources().getBoolean(R.bool.enable_TeacherReview_clearAll)) {

					this.mClearAllButton = mClearAllButton;
					setBottomActionbar(mClearAllButton, R.id.teacher_review_clear_all,
							"",CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL,
							mPentoolToolbarItemColor, 3,
							getResources().getInteger(
									R.integer.mobile_bottombar_pdf_common_margin),
							getResources().getInteger(R.integer.action_icon_size));
				}

				// Config Submit Button
				if (getResources().getBoolean(R.bool.show_data_submit)
						&& UserController.getInstance(mContext)
						.getUserSettings().getIsUgcShareEnabled()) {

					// A null accountType throws here once show_data_submit and UGC sharing are
					// both on.
					if (accountType.equals("INSTRUCTOR"))
					{
						if(this.getResources().getBoolean(R.bool.is_voyger_client)) {
							// Tablets read the isClassAccociated field, as phone portrait does.
							if (isClassAccociated)
							{
								setBottomActionbar(mSubmitButton,
										R.id.topbar_review, "G",
										PlayerUIConstants.TB_TEACHER_IC_TEXT,
										mBottomActionBarItemColor,
										3,
										getResources()
												.getInteger(R.integer.mobile_bottombar_pdf_common_margin),
										getResources()
												.getInteger(R.integer.action_icon_size));
							}
						}
						else
						{
							setBottomActionbar(mSubmitButton,
									R.id.topbar_review, "G",
									PlayerUIConstants.TB_TEACHER_IC_TEXT,
									mBottomActionBarItemColor,
									3,
									getResources()
											.getInteger(R.integer.mobile_bottombar_pdf_common_margin),
									getResources()
											.getInteger(R.integer.action_icon_size));
						}
					}
					else
					{
						setBottomActionbar(mSubmitButton,
								R.id.topbar_review, "G",
								PlayerUIConstants.TB_STUDENT_IC_TEXT,
								mBottomActionBarItemColor,
								3,
								getResources()
										.getInteger(R.integer.mobile_bottombar_pdf_common_margin),
								getResources()
										.getInteger(R.integer.action_icon_size));
						// The field is assigned after configuration, as in phone portrait.
						// Instructor paths leave it untouched.
						this.mSubmitButton=mSubmitButton;
					}
				}

				if(protractorenable!=null && protractorenable.equalsIgnoreCase("yes")){
					// Config Protractor Button
					setBottomActionbar(
							mProtractorButton,
							R.id.text_protractor,
							"p",
							PlayerUIConstants.TB_PROTRACTOR_IC_TEXT,
							mBottomActionBarItemColor,
							3,
							getResources().getInteger(
									R.integer.mobile_bottombar_pdf_common_margin),
							getResources().getInteger(
									R.integer.action_icon_size));
				}
			} else {
				// For FIXEDEPUB this else block does nothing. That type is handled in the separate
				// block that follows.
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				int screenHeight = displaymetrics.heightPixels;
				int screenWidth =  (int) (displaymetrics.widthPixels);
				if (mReaderType == EBookType.REFLOWEPUB) {
					// Tablet REFLOWEPUB with media overlay: the TOC margin is width/7 in portrait
					// and width/5 in landscape, and the other items use width/13. On a 1600 px
					// wide display that gives 228, 320 and 123 px.
					if(SDKManager.getInstance().isMediaOverlay())
					{
						if (!this.getResources().getBoolean(R.bool.is_sparkCapital_client)) {
							// Config Toc Button
							if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
								setBottomActionbar(mHomeButton, R.id.action_toc, "B",
										CustomPlayerUIConstants.ACTION_TOC_TEXT,
										mBottomActionBarItemColor,
										3,
										screenWidth/7,
										getResources().getInteger(
												R.integer.action_icon_size));
							} else {
								setBottomActionbar(mHomeButton, R.id.action_toc, "B",
										CustomPlayerUIConstants.ACTION_TOC_TEXT,
										mBottomActionBarItemColor,
										3,
										screenWidth/5,
										getResources().getInteger(
												R.integer.action_icon_size));
							}
						}

						// Config My Data button
						setBottomActionbar(
								mMyDataIncomeing,
								R.id.action_my_data,
								"C",
								CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
								mBottomActionBarItemColor,
								3,
								(screenWidth/13),
								getResources().getInteger(
										R.integer.action_icon_size));

						// Config Search Button
						setBottomActionbar(mSearchButton, R.id.action_search, "D",
								CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
								mBottomActionBarItemColor, 3,
								(screenWidth/13),
								getResources().getInteger(
										R.integer.action_icon_size));

						// Config Read Aloud
						setBottomActionbar(mReadAloudIcon, R.id.read_aloud,
								"E",
								CustomPlayerUIConstants.READ_AUDIO_EPUB,
								mBottomActionBarItemColor, 3,
								(screenWidth/13),
								getResources().getInteger(
										R.integer.action_icon_size));

						// The field is assigned before disableReadAloudIcon() runs, so read aloud
						// starts disabled here just as it does on phones.
						this.mReadAloudIcon = mReadAloudIcon;
						disableReadAloudIcon();

						// Config Font Settings
						setBottomActionbar(mEpubSettingPanel, R.id.action_font_settings,
								"F",
								CustomPlayerUIConstants.ACTION_FONT_SETTING,
								mBottomActionBarItemColor, 3,
								(screenWidth/13),
								getResources().getInteger(
										R.integer.action_icon_size));
					}
					else
					{
						// Without media overlay the TOC margin is width/5 in both orientations,
						// and the other items use width/10, for example 160 px on a 1600 px
						// display.
						if (!this.getResources().getBoolean(R.bool.is_sparkCapital_client)) {
							// Config Toc Button
							if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
								setBottomActionbar(mHomeButton, R.id.action_toc, "B",
										CustomPlayerUIConstants.ACTION_TOC_TEXT,
										mBottomActionBarItemColor,
										3,
										screenWidth/5,
										getResources().getInteger(
												R.integer.action_icon_size));
							} else {
								setBottomActionbar(mHomeButton, R.id.action_toc, "B",
										CustomPlayerUIConstants.ACTION_TOC_TEXT,
										mBottomActionBarItemColor,
										3,
										screenWidth/5,
										getResources().getInteger(
												R.integer.action_icon_size));
							}
						}

						// Config My Data button
						setBottomActionbar(
								mMyDataIncomeing,
								R.id.action_my_data,
								"C",
								CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
								mBottomActionBarItemColor,
								3,
								(screenWidth/10),
								getResources().getInteger(
										R.integer.action_icon_size));

						// Config Search Button
						setBottomActionbar(mSearchButton, R.id.action_search, "D",
								CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
								mBottomActionBarItemColor, 3,
								(screenWidth/10),
								getResources().getInteger(
										R.integer.action_icon_size));

						// Config Font Settings
						setBottomActionbar(mEpubSettingPanel, R.id.action_font_settings,
								"C",
								CustomPlayerUIConstants.ACTION_FONT_SETTING,
								mBottomActionBarItemColor, 3,
								(screenWidth/10),
								getResources().getInteger(
										R.integer.action_icon_size));
					}
				}
			}

			// Runs after the FIXEDKITABOO/else chain, so only FIXEDEPUB tablets reach it. The
			// display metrics are read again here.
			if (mReaderType == EBookType.FIXEDEPUB) {
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				int screenHeight = displaymetrics.heightPixels;
				int screenWidth =  (int) (displaymetrics.widthPixels);
				if (mReaderType == EBookType.FIXEDEPUB) {
					if (!this.getResources().getBoolean(R.bool.is_sparkCapital_client)) {
						// Config Toc Button
						if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							// The TOC margin is width/8 in portrait and width/5 in landscape, and
							// the later items use width/20. A 1600 px display gives 200, 320 and
							// 80 px.
							setBottomActionbar(mHomeButton, R.id.action_toc, "B",
									CustomPlayerUIConstants.ACTION_TOC_TEXT,
									mBottomActionBarItemColor,
									3,
									screenWidth/8,
									getResources().getInteger(
											R.integer.action_icon_size));
						} else {
							setBottomActionbar(mHomeButton, R.id.action_toc, "B",
									CustomPlayerUIConstants.ACTION_TOC_TEXT,
									mBottomActionBarItemColor,
									3,
									screenWidth/5,
									getResources().getInteger(
											R.integer.action_icon_size));
						}
					}

					// Config My Data button
					setBottomActionbar(
							mMyDataIncomeing,
							R.id.action_my_data,
							"C",
							CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
							mBottomActionBarItemColor,
							3,
							(screenWidth/20),
							getResources().getInteger(
									R.integer.action_icon_size));

					// Config Search Button
					setBottomActionbar(mSearchButton, R.id.action_search, "D",
							CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
							mBottomActionBarItemColor, 3,
							(screenWidth/20),
							getResources().getInteger(
									R.integer.action_icon_size));

					// Config Pen Button
					setBottomActionbar(
							mReadAloudIcon,
							R.id.action_pen,
							"E",
							CustomPlayerUIConstants.ACTION_PEN_TEXT,
							mBottomActionBarItemColor,
							3,
							(screenWidth/20),
							getResources().getInteger(
									R.integer.action_icon_size));

					// Config Sticky Note Icon
					setBottomActionbar(
							mNoteIcon,
							R.id.action_sticky_note,
							"B",
							CustomPlayerUIConstants.NOTE_ICON_TEXT,
							mBottomActionBarItemColor,
							3,
							(screenWidth/20),
							getResources().getInteger(
									R.integer.action_icon_size));

					// Assigned before disableThumbnailIcon() is called, matching the phone
					// landscape FIXEDEPUB order.
					this.mthumbnailIcon=mthumbnailIcon;
					// Config Thumbnail Icon
					setBottomActionbar(
							mthumbnailIcon,
							R.id.action_thumbnail,
							"9",
							CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
							mBottomActionBarItemColor,
							3,
							(screenWidth/20),
							getResources().getInteger(
									R.integer.action_icon_size));
					// The thumbnail starts disabled on tablet FIXEDEPUB, as it does on phone
					// landscape.
					disableThumbnailIcon();
				}
			}
		}
	
	}

}
