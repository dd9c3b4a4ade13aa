package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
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
import com.rentalio.database.datamodel.JWTokenResponseVO;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

/**
 * This activity is the callback target for the reader's toolbars, dialogs, panels and service
 * calls, so every interface listed here routes its events into this one instance.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
		CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick,
		KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener,
		KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
		ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
		IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner,
		AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener,
		OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner,
		AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
		TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
		DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
		StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
		ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
		ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner
{
	/**
	 * First list of help entries; it is final and is only ever cleared, so the size checks at the
	 * end of helpScreenViewsLandscape can always read it.
	 */
	private final ArrayList<HelpVo> _collOfHelp_1;
	/**
	 * Second list of help entries. It is not final because the generic-account path sets it to
	 * null, and nothing in this method assigns it again.
	 */
	private ArrayList<HelpVo> _collOfHelp_2;
	/**
	 * Chooses which position formula the bookmark help entry uses.
	 */
	boolean isMobile;
	/**
	 * Subtracted from most x positions and from some y positions before they are passed to HelpVo.
	 */
	private int notificationBarHeight;
	private String accountType;
	private Context mContext;
	private JWTokenResponseVO jwTokenDetails;
	private EBookType mReaderType;
	/**
	 * Recomputed on every helpScreenViewsLandscape call; used in place of the measured y for
	 * bottom-bar items in the default branch.
	 */
	private int bottomActionbarYCords;
	private CustomKitabooActionbar bottomActionbar;
	private CustomKitabooTopActionbar topActionbar;

	// Collects the help-screen entries for the reader's toolbar items and opens the help screen
	// once the expected entries are present.
	private void helpScreenViewsLandscape()
	{

		// Both lists are cleared before refilling. The size checks below expect exact counts, so
		// entries left over from an earlier call would stop the help screen from opening.
		if (_collOfHelp_1 != null)
		{
			_collOfHelp_1.clear();
		}

		if (_collOfHelp_2 != null)
		{
			_collOfHelp_2.clear();
		}

		// Display height in pixels minus a fixed 160. For example, a height of 1920 gives 1760.
		// This comes from the system display metrics, not from this window.
		bottomActionbarYCords = Resources.getSystem().getDisplayMetrics().heightPixels - 160;

		// There are three layouts, chosen by boolean resources: Infobase client, worldbook, and
		// the default. Each layout fills the lists differently and has its own size checks further
		// down.
		if (getResources().getBoolean(R.bool.is_Infobase_Client))
		{
			// The match is case-insensitive. jwTokenDetails and its user type must be non-null
			// here.
			if (jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount"))
			{
				View view = null;

				// getItem may return null when the item is not on the bar. Such items are skipped,
				// which lowers the list sizes checked at the end.
				view = topActionbar.getItem(R.id.action_home);
				if (view != null)
				{
					int[] coordinates = new int[2];
					// Fills coordinates with the view's screen position. The numbers only mean
					// something once the view has been laid out.
					view.getLocationOnScreen(coordinates);
					// Top-bar items pass false as the first flag, and bottom-bar items pass true.
					// The same pattern holds in every branch.
					_collOfHelp_1.add(new HelpVo(R.string.home, view.getPivotX(), view.getPivotY(),
							(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
							view.getMinimumHeight(), CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, 22.0f, false, false));
				}

				view = topActionbar.getItem(R.id.action_profile_image);
				if (view != null)
				{
					int[] coordinates = new int[2];
					view.getLocationOnScreen(coordinates);
					// Only the label changes with is_Academic_Approach; the position and size are
					// the same in both cases.
					if (getResources().getBoolean(R.bool.is_Academic_Approach))
						_collOfHelp_1.add(new HelpVo(R.string.profile_setting_app_info, view.getPivotX(),
								view.getPivotY(), (int) (coordinates[0] - notificationBarHeight), (int) coordinates[1],
								view.getMinimumWidth(), view.getMinimumHeight(), "", 22.0f, false, false));

					else
						_collOfHelp_1.add(new HelpVo(R.string.profile, view.getPivotX(), view.getPivotY(),
								(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
								view.getMinimumHeight(), "", 22.0f, false, false));
				}

				view = bottomActionbar.getItem(R.id.action_toc);
				if (view != null)
				{
					int[] coordinates = new int[2];
					view.getLocationOnScreen(coordinates);
					_collOfHelp_1.add(new HelpVo(R.string.toc, view.getPivotX(), view.getPivotY(),
							(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
							view.getMinimumHeight(), CustomPlayerUIConstants.ACTION_TOC_TEXT, 22.0f, true, false));
				}
				view = bottomActionbar.getItem(R.id.action_search);
				if (view != null)
				{
					int[] coordinates = new int[2];
					view.getLocationOnScreen(coordinates);
					_collOfHelp_1.add(new HelpVo(R.string.search, view.getPivotX(), view.getPivotY(),
							(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
							view.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, 22.0f, true, false));
				}
				view = bottomActionbar.getItem(R.id.action_font_settings);
				if (view != null)
				{
					int[] coordinates = new int[2];
					view.getLocationOnScreen(coordinates);
					_collOfHelp_1.add(new HelpVo(R.string.font_setting, view.getPivotX(), view.getPivotY(),
							(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
							view.getMinimumHeight(), CustomPlayerUIConstants.ACTION_FONT_SETTING, 22.0f, true, false));
				}
			}
			else
			{
				View view = topActionbar.getItem(R.id.action_home);
				if (view != null)
				{
					int[] coordinates = new int[2];
					view.getLocationOnScreen(coordinates);
					_collOfHelp_1.add(new HelpVo(R.string.home, view.getPivotX(), view.getPivotY(),
							(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
							view.getMinimumHeight(), CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, 22.0f, false, false));
				}

				view = topActionbar.getItem(R.id.action_profile_image);
				if (view != null)
				{
					int[] coordinates = new int[2];
					view.getLocationOnScreen(coordinates);
					_collOfHelp_1.add(new HelpVo(R.string.profile, view.getPivotX(), view.getPivotY(),
							(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
							view.getMinimumHeight(), "", 22.0f, false, false));
				}

				view = bottomActionbar.getItem(R.id.action_toc);
				if (view != null)
				{
					int[] coordinates = new int[2];
					view.getLocationOnScreen(coordinates);
					_collOfHelp_1.add(new HelpVo(R.string.toc, view.getPivotX(), view.getPivotY(),
							(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
							view.getMinimumHeight(), CustomPlayerUIConstants.ACTION_TOC_TEXT, 22.0f, true, false));
				}
				view = bottomActionbar.getItem(R.id.action_my_data);

				if (view != null)
				{
					int[] coordinates = new int[2];
					view.getLocationOnScreen(coordinates);
					_collOfHelp_1.add(new HelpVo(R.string.my_data, view.getPivotX(), view.getPivotY(),
							(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
							view.getMinimumHeight(), CustomPlayerUIConstants.ACTION_MYDATA_TEXT, 22.0f, true, false));
				}
				view = bottomActionbar.getItem(R.id.action_font_settings);
				if (view != null)
				{
					int[] coordinates = new int[2];
					view.getLocationOnScreen(coordinates);
					// In this branch font settings goes to the second list, while the
					// generic-account branch puts it in the first. The expected counts at the end
					// rely on this split.
					_collOfHelp_2.add(new HelpVo(R.string.font_setting, view.getPivotX(), view.getPivotY(),
							(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
							view.getMinimumHeight(), CustomPlayerUIConstants.ACTION_FONT_SETTING, 22.0f, true, false));
				}
				// Reflowable books put search in the second list, and other types put it in the
				// first. The per-type counts checked below depend on this.
				if (mReaderType == EBookType.REFLOWEPUB)
				{
					view = bottomActionbar.getItem(R.id.action_search);
					if (view != null)
					{
						int[] coordinates = new int[2];
						view.getLocationOnScreen(coordinates);
						_collOfHelp_2.add(new HelpVo(R.string.search, view.getPivotX(), view.getPivotY(),
								(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
								view.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, 22.0f, true, false));
					}
				}
				else
				{
					view = bottomActionbar.getItem(R.id.action_search);
					if (view != null)
					{
						int[] coordinates = new int[2];
						view.getLocationOnScreen(coordinates);
						_collOfHelp_1.add(new HelpVo(R.string.search, view.getPivotX(), view.getPivotY(),
								(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
								view.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, 22.0f, true, false));
					}
				}
				view = bottomActionbar.getItem(R.id.action_pen);
				if (view != null)
				{
					int[] coordinates = new int[2];
					view.getLocationOnScreen(coordinates);
					_collOfHelp_1.add(new HelpVo(R.string.pen, view.getPivotX(), view.getPivotY(),
							(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
							view.getMinimumHeight(), CustomPlayerUIConstants.ACTION_PEN_TEXT, 22.0f, true, false));
				}
				if (isMobile)
				{
					view = topActionbar.getItem(R.id.action_profile_image);
					if (view != null)
					{
						int[] coordinates = new int[2];
						view.getLocationOnScreen(coordinates);
						if (_collOfHelp_2 != null)
						{
							// The bookmark entry is placed using the profile item's getX(), which
							// is relative to its parent, plus 10. Its y is the top bar's height.
							// For example, getX 900, notificationBarHeight 60 and bar height 120
							// give x 850 and y 120.
							_collOfHelp_2.add(new HelpVo(R.string.bookMark, coordinates[0],
									(float) 0, (int) (view.getX() + 10) - notificationBarHeight,
									(int) topActionbar.getHeight(), view.getMinimumWidth(), view.getMinimumHeight(),
									"", 22.0f, false, false));
						}
					}
				}
				else
				{
					view = topActionbar.getItem(R.id.action_profile_image);
					if (view != null)
					{
						int[] coordinates = new int[2];
						view.getLocationOnScreen(coordinates);
						if (_collOfHelp_2 != null)
						{
							// On larger screens the x is moved left by half the bar height
							// instead. getHeight()/2 is integer division. For example, getX 900,
							// bar height 120 and notificationBarHeight 60 give 900 - 60 - 60 =
							// 780.
							_collOfHelp_2.add(new HelpVo(R.string.bookMark, coordinates[0],
									(float) 0, (int) (view.getX() - topActionbar.getHeight() / 2) - notificationBarHeight,
									(int) topActionbar.getPivotY(), view.getMinimumWidth(), view.getMinimumHeight(),
									"", 22.0f, false, false));
						}
					}
				}

				// The review entry is added only when both the resource flag and the user's
				// UGC-share setting are on. Whether it is present changes the size of the second
				// list.
				if (getResources().getBoolean(R.bool.show_data_submit) && UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled())
				{
					// This is an exact, case-sensitive match, and accountType must be non-null.
					// Any other value takes the student text.
					if (accountType.equals("INSTRUCTOR"))
					{

						view = bottomActionbar.getItem(R.id.topbar_review);
						if (view != null)
						{
							int[] coordinates = new int[2];
							view.getLocationOnScreen(coordinates);
							// Both account types use R.string.settings; only the text constant
							// differs.
							_collOfHelp_2.add(new HelpVo(R.string.settings, view.getPivotX(), view.getPivotY(),
									(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1],
									view.getMinimumWidth(), view.getMinimumHeight(), PlayerUIConstants.TB_TEACHER_IC_TEXT,
									22.0f, true, false));
						}
					}
					else
					{
						view = bottomActionbar.getItem(R.id.topbar_review);
						if (view != null)
						{
							int[] coordinates = new int[2];
							view.getLocationOnScreen(coordinates);
							_collOfHelp_2.add(new HelpVo(R.string.settings, view.getPivotX(), view.getPivotY(),
									(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1],
									view.getMinimumWidth(), view.getMinimumHeight(),
									PlayerUIConstants.TB_STUDENT_IC_TEXT, 22.0f, true, false));
						}
					}
				}
				view = bottomActionbar.getItem(R.id.action_thumbnail);
				if (view != null)
				{
					int[] coordinates = new int[2];
					view.getLocationOnScreen(coordinates);
					_collOfHelp_2.add(new HelpVo(R.string.thumbnail, view.getPivotX(), view.getPivotY(),
							(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
							view.getMinimumHeight(), CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, 22.0f, true, false));
				}
				view = bottomActionbar.getItem(R.id.action_sticky_note);
				if (view != null)
				{
					int[] coordinates = new int[2];
					view.getLocationOnScreen(coordinates);
					_collOfHelp_2.add(new HelpVo(R.string.addnote, view.getPivotX(), view.getPivotY(),
							(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
							view.getMinimumHeight(), CustomPlayerUIConstants.NOTE_ICON_TEXT, 22.0f, true, false));
				}
			}
		}
		else if (getResources().getBoolean(R.bool.is_it_worldbook))
		{
			View view = topActionbar.getItem(R.id.action_home);
			if (view != null)
			{
				int[] coordinates = new int[2];
				view.getLocationOnScreen(coordinates);
				_collOfHelp_1.add(new HelpVo(R.string.home, view.getPivotX(), view.getPivotY(),
						(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
						view.getMinimumHeight(), CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, 22.0f, false, false));
			}

			view = topActionbar.getItem(R.id.action_profile_image);
			if (view != null)
			{
				int[] coordinates = new int[2];
				view.getLocationOnScreen(coordinates);
				_collOfHelp_1.add(new HelpVo(R.string.profile, view.getPivotX(), view.getPivotY(),
						(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
						view.getMinimumHeight(), "", 22.0f, false, false));
			}

			view = bottomActionbar.getItem(R.id.action_toc);
			if (view != null)
			{
				int[] coordinates = new int[2];
				view.getLocationOnScreen(coordinates);
				_collOfHelp_1.add(new HelpVo(R.string.toc, view.getPivotX(), view.getPivotY(),
						(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
						view.getMinimumHeight(), CustomPlayerUIConstants.ACTION_TOC_TEXT, 22.0f, true, false));
			}
			view = bottomActionbar.getItem(R.id.action_my_data);

			if (view != null)
			{
				int[] coordinates = new int[2];
				view.getLocationOnScreen(coordinates);
				_collOfHelp_1.add(new HelpVo(R.string.my_data, view.getPivotX(), view.getPivotY(),
						(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
						view.getMinimumHeight(), CustomPlayerUIConstants.ACTION_MYDATA_TEXT, 22.0f, true, false));
			}
			if (mReaderType == EBookType.REFLOWEPUB)
			{
				view = bottomActionbar.getItem(R.id.action_font_settings);
				if (view != null)
				{
					int[] coordinates = new int[2];
					view.getLocationOnScreen(coordinates);
					_collOfHelp_2.add(new HelpVo(R.string.font_setting, view.getPivotX(), view.getPivotY(),
							(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
							view.getMinimumHeight(), CustomPlayerUIConstants.ACTION_FONT_SETTING, 22.0f, true, false));
				}
				view = bottomActionbar.getItem(R.id.action_search);
				if (view != null)
				{
					int[] coordinates = new int[2];
					view.getLocationOnScreen(coordinates);
					_collOfHelp_2.add(new HelpVo(R.string.search, view.getPivotX(), view.getPivotY(),
							(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
							view.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, 22.0f, true, false));
				}
			}
			else
			{
				view = bottomActionbar.getItem(R.id.action_search);
				if (view != null)
				{
					int[] coordinates = new int[2];
					view.getLocationOnScreen(coordinates);
					_collOfHelp_1.add(new HelpVo(R.string.search, view.getPivotX(), view.getPivotY(),
							(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
							view.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, 22.0f, true, false));
				}
			}
			view = bottomActionbar.getItem(R.id.action_pen);
			if (view != null)
			{
				int[] coordinates = new int[2];
				view.getLocationOnScreen(coordinates);
				_collOfHelp_1.add(new HelpVo(R.string.pen, view.getPivotX(), view.getPivotY(),
						(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
						view.getMinimumHeight(), CustomPlayerUIConstants.ACTION_PEN_TEXT, 22.0f, true, false));
			}
			if (isMobile)
			{
				view = topActionbar.getItem(R.id.action_profile_image);
				if (view != null)
				{
					int[] coordinates = new int[2];
					view.getLocationOnScreen(coordinates);
					if (_collOfHelp_2 != null)
					{
						_collOfHelp_2.add(new HelpVo(R.string.bookMark, coordinates[0],
								(float) 0, (int) (view.getX() + 10) - notificationBarHeight,
								(int) topActionbar.getHeight(), view.getMinimumWidth(), view.getMinimumHeight(),
								"", 22.0f, false, false));
					}
				}
			}
			else
			{
				view = topActionbar.getItem(R.id.action_profile_image);
				if (view != null)
				{
					int[] coordinates = new int[2];
					view.getLocationOnScreen(coordinates);
					if (_collOfHelp_2 != null)
					{
						_collOfHelp_2.add(new HelpVo(R.string.bookMark, coordinates[0],
								(float) 0, (int) (view.getX() - topActionbar.getHeight() / 2) - notificationBarHeight,
								(int) topActionbar.getPivotY(), view.getMinimumWidth(), view.getMinimumHeight(),
								"", 22.0f, false, false));
					}
				}
			}

			view = bottomActionbar.getItem(R.id.action_thumbnail);
			if (view != null)
			{
				int[] coordinates = new int[2];
				view.getLocationOnScreen(coordinates);
				_collOfHelp_2.add(new HelpVo(R.string.thumbnail, view.getPivotX(), view.getPivotY(),
						(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
						view.getMinimumHeight(), CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, 22.0f, true, false));
			}
			view = bottomActionbar.getItem(R.id.action_sticky_note);
			if (view != null)
			{
				int[] coordinates = new int[2];
				view.getLocationOnScreen(coordinates);
				_collOfHelp_2.add(new HelpVo(R.string.addnote, view.getPivotX(), view.getPivotY(),
						(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
						view.getMinimumHeight(), CustomPlayerUIConstants.NOTE_ICON_TEXT, 22.0f, true, false));
			}
		}
		else
		{
			View view = topActionbar.getItem(R.id.action_home);
			if (view != null)
			{
				int[] coordinates = new int[2];
				view.getLocationOnScreen(coordinates);
				_collOfHelp_1.add(new HelpVo(R.string.home, view.getPivotX(), view.getPivotY(),
						(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
						view.getMinimumHeight(), CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, 22.0f, false, false));
			}

			view = topActionbar.getItem(R.id.action_profile_image);
			if (view != null)
			{
				int[] coordinates = new int[2];
				view.getLocationOnScreen(coordinates);
				_collOfHelp_1.add(new HelpVo(R.string.profile, view.getPivotX(), view.getPivotY(),
						(int) (coordinates[0] - notificationBarHeight), (int) coordinates[1], view.getMinimumWidth(),
						view.getMinimumHeight(), "", 22.0f, false, false));
			}

			view = bottomActionbar.getItem(R.id.action_toc);
			if (view != null)
			{
				int[] coordinates = new int[2];
				view.getLocationOnScreen(coordinates);
				// In the default branch, TOC and my-data use the raw screen position and the
				// view's real width and height. They do not subtract notificationBarHeight or use
				// the minimum size.
				_collOfHelp_1.add(new HelpVo(R.string.toc, view.getPivotX(), view.getPivotY(),
						(int) (coordinates[0]), (int) coordinates[1], view.getWidth(),
						view.getHeight(), CustomPlayerUIConstants.ACTION_TOC_TEXT, 22.0f, true, false));
			}
			view = bottomActionbar.getItem(R.id.action_my_data);
			if (view != null)
			{
				int[] coordinates = new int[2];
				view.getLocationOnScreen(coordinates);
				_collOfHelp_1.add(new HelpVo(R.string.my_data, view.getPivotX(), view.getPivotY(),
						(int) (coordinates[0]), (int) coordinates[1], view.getWidth(),
						view.getHeight(), CustomPlayerUIConstants.ACTION_MYDATA_TEXT, 22.0f, true, false));
			}
			view = bottomActionbar.getItem(R.id.action_font_settings);
			if (view != null)
			{
				int[] coordinates = new int[2];
				view.getLocationOnScreen(coordinates);
				// From here on, bottom-bar entries use the fixed bottomActionbarYCords as their y
				// instead of the measured coordinates[1].
				_collOfHelp_2.add(new HelpVo(R.string.font_setting, view.getPivotX(), view.getPivotY(),
						(int) (coordinates[0] - notificationBarHeight), (int) bottomActionbarYCords,
						view.getWidth(), view.getHeight(), CustomPlayerUIConstants.ACTION_FONT_SETTING, 22.0f, true, false));
			}
			if (mReaderType == EBookType.REFLOWEPUB)
			{
				view = bottomActionbar.getItem(R.id.action_search);
				if (view != null)
				{
					int[] coordinates = new int[2];
					view.getLocationOnScreen(coordinates);

					_collOfHelp_2.add(new HelpVo(R.string.search, view.getPivotX(), view.getPivotY(),
							(int) (coordinates[0] - notificationBarHeight), (int) bottomActionbarYCords,
							view.getWidth(), view.getHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, 22.0f, true, false));
				}
			}
			else
			{
				view = bottomActionbar.getItem(R.id.action_search);
				if (view != null)
				{
					int[] coordinates = new int[2];
					view.getLocationOnScreen(coordinates);

					_collOfHelp_1.add(new HelpVo(R.string.search, view.getPivotX(), view.getPivotY(),
							(int) (coordinates[0] - notificationBarHeight), (int) bottomActionbarYCords,
							view.getWidth(), view.getHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, 22.0f, true, false));
				}
			}
			view = bottomActionbar.getItem(R.id.action_pen);
			if (view != null)
			{
				int[] coordinates = new int[2];
				view.getLocationOnScreen(coordinates);

				// Fixed EPUB puts the pen entry in the second list, and other types put it in the
				// first. Its y is bottomActionbarYCords minus notificationBarHeight, for example
				// 1760 - 60 = 1700.
				if (mReaderType == EBookType.FIXEDEPUB)
				{
					_collOfHelp_2.add(new HelpVo(R.string.pen, view.getPivotX(), view.getPivotY(),
							(int) (coordinates[0]), (int) (bottomActionbarYCords - notificationBarHeight),
							view.getWidth(), view.getHeight(), CustomPlayerUIConstants.ACTION_PEN_TEXT, 22.0f, true, false));

				}
				else
				{
					_collOfHelp_1.add(new HelpVo(R.string.pen, view.getPivotX(), view.getPivotY(),
							(int) (coordinates[0]), (int) (bottomActionbarYCords - notificationBarHeight),
							view.getWidth(), view.getHeight(), CustomPlayerUIConstants.ACTION_PEN_TEXT, 22.0f, true, false));
				}
			}
			if (isMobile)
			{
				view = topActionbar.getItem(R.id.action_profile_image);
				if (view != null)
				{
					int[] coordinates = new int[2];
					view.getLocationOnScreen(coordinates);
					if (_collOfHelp_2 != null)
					{
						if (mReaderType == EBookType.FIXEDKITABOO)
						{
							if (getResources().getBoolean(R.bool.show_data_submit) && UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled())
							{
								// The x is taken from the review item's getX(), which here is read
								// without a null check. The y is the top bar's height.
								_collOfHelp_2.add(new HelpVo(R.string.bookMark, coordinates[0],
										(float) 0, (int) (bottomActionbar.getItem(R.id.topbar_review).getX()) - notificationBarHeight,
										(int) topActionbar.getHeight(), view.getMinimumWidth(), view.getMinimumHeight(),
										"", 22.0f, false, false));
							}
							else
							{
								// Without the review item, the x is the thumbnail item's getX()
								// plus three times notificationBarHeight, and the y is the bar
								// height minus notificationBarHeight. For example, getX 500,
								// notificationBarHeight 60 and bar height 120 give x 680 and y 60.
								_collOfHelp_2.add(new HelpVo(R.string.bookMark, coordinates[0],
										(float) 0, (int) (bottomActionbar.getItem(R.id.action_thumbnail).getX()) +
										notificationBarHeight * 3, (int) topActionbar.getHeight() -
										notificationBarHeight, view.getMinimumWidth(), view.getMinimumHeight(),
										"", 22.0f, false, false));
							}
						}
						else
						{
							// For other book types, the x is getX() + 10 with no
							// notificationBarHeight offset, the y is 0, and the height is
							// increased by 20.
							_collOfHelp_2.add(new HelpVo(R.string.bookMark, coordinates[0],
									(float) 0, (int) (view.getX() + 10), 0,
									view.getMinimumWidth(), view.getMinimumHeight() + 20,
									"", 22.0f, false, false));
						}

					}
				}
			}
			else
			{
				view = topActionbar.getItem(R.id.action_profile_image);
				if (view != null)
				{
					int[] coordinates = new int[2];
					view.getLocationOnScreen(coordinates);
					if (_collOfHelp_2 != null)
					{
						// On larger screens the bookmark position depends on orientation.
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
						{
							_collOfHelp_2.add(new HelpVo(R.string.bookMark, coordinates[0],
									(float) 0, (int) (view.getX() - topActionbar.getHeight() / 2),
									(int) topActionbar.getPivotY() - notificationBarHeight, view.getMinimumWidth(),
									view.getMinimumHeight(), "", 22.0f, false, false));

						}
						else
						{
							// In landscape the x is getX - bar height - 30 -
							// notificationBarHeight, and the y is double the bar's pivot Y. For
							// example, 1500 - 120 - 30 - 60 = 1290.
							_collOfHelp_2.add(new HelpVo(R.string.bookMark, coordinates[0],
									(float) 0, (int) (view.getX() - topActionbar.getHeight()) - 30 -
									notificationBarHeight, (int) topActionbar.getPivotY() * 2,
									view.getMinimumWidth(), view.getMinimumHeight(),
									"", 22.0f, false, false));
						}
					}
				}
			}
			if (getResources().getBoolean(R.bool.show_data_submit) && UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled())
			{
				if (accountType.equals("INSTRUCTOR"))
				{

					view = bottomActionbar.getItem(R.id.topbar_review);
					if (view != null)
					{
						int[] coordinates = new int[2];
						view.getLocationOnScreen(coordinates);

						_collOfHelp_2.add(new HelpVo(R.string.settings, view.getPivotX(), view.getPivotY(),
								(int) (coordinates[0] - notificationBarHeight), (int) bottomActionbarYCords,
								view.getWidth(), view.getHeight(), PlayerUIConstants.TB_TEACHER_IC_TEXT,
								22.0f, true, false));
					}
				}
				else
				{
					view = bottomActionbar.getItem(R.id.topbar_review);
					if (view != null)
					{
						int[] coordinates = new int[2];
						view.getLocationOnScreen(coordinates);

						_collOfHelp_2.add(new HelpVo(R.string.settings, view.getPivotX(), view.getPivotY(),
								(int) (coordinates[0] - notificationBarHeight), (int) bottomActionbarYCords,
								view.getWidth(), view.getHeight(), PlayerUIConstants.TB_STUDENT_IC_TEXT,
								22.0f, true, false));

					}
				}
			}

			// The clear-all entry exists only for FIXEDKITABOO books, so it only counts toward
			// that type's second list.
			if (mReaderType == EBookType.FIXEDKITABOO)
			{
				view = bottomActionbar.getItem(R.id.teacher_review_clear_all);
				if (view != null)
				{
					int[] coordinates = new int[2];
					view.getLocationOnScreen(coordinates);

					_collOfHelp_2.add(new HelpVo(R.string.clearall, view.getPivotX(), view.getPivotY(),
							(int) (coordinates[0]), (int) bottomActionbarYCords, view.getWidth(), view.getHeight(),
							CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL, 22.0f, true, false));

				}
			}

			view = bottomActionbar.getItem(R.id.action_thumbnail);
			if (view != null)
			{
				int[] coordinates = new int[2];
				view.getLocationOnScreen(coordinates);

				_collOfHelp_2.add(new HelpVo(R.string.thumbnail, view.getPivotX(), view.getPivotY(),
						(int) (coordinates[0] - notificationBarHeight), (int) bottomActionbarYCords, view.getWidth(),
						view.getHeight(), CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, 22.0f, true, false));
			}
			view = bottomActionbar.getItem(R.id.action_sticky_note);
			if (view != null)
			{
				int[] coordinates = new int[2];
				view.getLocationOnScreen(coordinates);

				// The height gets an extra 20, as does the mobile bookmark entry above.
				_collOfHelp_2.add(new HelpVo(R.string.addnote, view.getPivotX(), view.getPivotY(),
						(int) (coordinates[0] - notificationBarHeight), (int) bottomActionbarYCords, view.getWidth(),
						view.getHeight() + 20, CustomPlayerUIConstants.NOTE_ICON_TEXT, 22.0f, true, false));
			}

		}
		// The help screen opens only when the list sizes match these exact counts for the reader
		// type. Adding, removing or moving an entry between lists above requires updating the
		// matching count here.
		if (getResources().getBoolean(R.bool.is_Infobase_Client))
		{
			if (jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount"))
			{
				if (_collOfHelp_2 != null)
				{
					// The generic-account path never adds to the second list. Setting it to null
					// makes only the first list count, and it stays null for this instance.
					_collOfHelp_2 = null;
				}

				if (mReaderType == EBookType.FIXEDKITABOO)
				{
					if (_collOfHelp_1 != null && _collOfHelp_1.size() == 4)
					{
						startHelpScreenActivity("Reader");
					}
				}
				else if (mReaderType == EBookType.FIXEDEPUB)
				{
					if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6)
					{
						startHelpScreenActivity("Reader");
					}
				}
				else if (mReaderType == EBookType.REFLOWEPUB)
				{
					// The generic path can add at most five entries (home, profile, TOC, search,
					// font settings), so 5 means every item was found.
					if (_collOfHelp_1 != null && _collOfHelp_1.size() == 5)
					{

						startHelpScreenActivity("Reader");
					}
				}
			}
			else
			{
				// Non-generic Infobase accounts need both lists to match. The counts differ by
				// type because search and pen move between the lists above.
				if (mReaderType == EBookType.FIXEDKITABOO)
				{
					if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6)
					{
						if (_collOfHelp_2 != null && _collOfHelp_2.size() == 3)
						{
							startHelpScreenActivity("Reader");
						}
					}
				}
				else if (mReaderType == EBookType.FIXEDEPUB)
				{
					if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6)
					{
						if (_collOfHelp_2 != null && _collOfHelp_2.size() == 2)
						{
							startHelpScreenActivity("Reader");
						}
					}
				}
				else if (mReaderType == EBookType.REFLOWEPUB)
				{
					if (_collOfHelp_1 != null && _collOfHelp_1.size() == 4)
					{
						if (_collOfHelp_2 != null && _collOfHelp_2.size() == 3)
						{
							startHelpScreenActivity("Reader");
						}
					}
				}
			}
		}
		else if (getResources().getBoolean(R.bool.is_it_worldbook))
		{

			// Worldbook uses the same counts as non-generic Infobase accounts.
			if (mReaderType == EBookType.FIXEDKITABOO)
			{
				if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6)
				{
					if (_collOfHelp_2 != null && _collOfHelp_2.size() == 3)
					{
						startHelpScreenActivity("Reader");
					}
				}
			}
			else if (mReaderType == EBookType.FIXEDEPUB)
			{
				if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6)
				{
					if (_collOfHelp_2 != null && _collOfHelp_2.size() == 2)
					{
						startHelpScreenActivity("Reader");
					}
				}
			}
			else if (mReaderType == EBookType.REFLOWEPUB)
			{
				if (_collOfHelp_1 != null && _collOfHelp_1.size() == 4)
				{
					if (_collOfHelp_2 != null && _collOfHelp_2.size() == 3)
					{
						startHelpScreenActivity("Reader");
					}
				}
			}
		}
		else
		{
			if (mReaderType == EBookType.FIXEDKITABOO)
			{
				if (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled())
				{
					if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6)
					{
						if (_collOfHelp_2 != null && _collOfHelp_2.size() == 3)
						{

						}
					}
				}
				else
				{
					if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6)
					{
						if (_collOfHelp_2 != null && _collOfHelp_2.size() == 3)
						{

						}
					}
				}
				startHelpScreenActivity("Reader");
			}
			else if (mReaderType == EBookType.FIXEDEPUB)
			{
				// Fixed EPUB in the default layout checks only that both lists exist, not their
				// sizes.
				if (_collOfHelp_1 != null && _collOfHelp_2 != null)
				{
					startHelpScreenActivity("Reader");
				}
			}
			else if (mReaderType == EBookType.REFLOWEPUB)
			{
				if (_collOfHelp_1 != null && _collOfHelp_1.size() == 4)
				{
					if (_collOfHelp_2 != null && _collOfHelp_2.size() == 3)
					{
						startHelpScreenActivity("Reader");
					}
				}
			}
		}
		// This flag is written as true on every call, whether or not the help screen was started.
		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(this, "reviewfirsttime", true);
	}

}
