/*
 * Runs a password-reset screen: the user types an email address, it is checked locally, and it is
 * then sent to the reset-password service with this activity as the response listener. onCreate
 * picks one of two layout families from the LoginScreen_V2 flag and then calls initView, which
 * looks up the views and styles them from the theme in GlobalDataManager and from the user
 * settings. The listeners that onCreate adds afterwards rely on initView having already assigned
 * the email field. Submit goes through clickOnSubmit and checkValidation and disables the buttons
 * while the request is out; requestCompleted or requestErrorOccured turns them back on and shows
 * the outcome. Cancel, back and the success dialog all leave through openLoginActivity.
 */
package com.rentalio.kitaboocloud;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.response.ResetPasswordServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.lang.reflect.Field;

/**
 * Acts as its own click listener for submit and cancel and as the listener passed to
 * resetPasswordOfUser, so button clicks and network replies both arrive on this instance.
 */
public class NewForgotScreen extends Activity implements
OnClickListener, IServiceResponseListener {

/**
 * object of controls in layout
 */
private Button _btnSubmit;

/**
 * Cancel button of the V2 layouts, looked up from cancelforgot; it stays null in the older layout,
 * which uses _txtCancel instead.
 */
private Button btncancel;
/**
 * Dialog container that setParams resizes; it is looked up in both layout families.
 */
private LinearLayout _forgotPassword;
private TextView _tvCloseButton;
private ImageView mLogo;

/**
 * Description, title and divider views are found only in the V2 branch of initView and are null
 * otherwise, which is why the shared styling code checks them for null.
 */
private TextView descriptionText;
private TextView forgotPasswordText;
private View line;
/**
 * Floating label above the email field in V2 layouts; the focus listener shows and animates it
 * while the field is focused and empty.
 */
private TextView forgot;

/**
 * Rounded panel behind the email field; the V2 focus listener repaints its background on every
 * focus change.
 */
private RelativeLayout forgotrelative;
private EditText _edtEmailid;
/**
 * Back control of the older layout, found by the btncancel id; in V2 it is assigned the same
 * cancelforgot view as btncancel.
 */
private TextView _txtCancel;
/**
 * Application context, set first in onCreate and then used for resources, the phone-or-tablet
 * check and animation loading.
 */
private Context mContext;
private TextView mtvPowerByID;
private TextView mkitabooLogo;
/**
 * Maximum length, in characters, of the trimmed email that checkValidation accepts; the same
 * number is formatted into the too-long error text.
 */
private final int FORGET_PASSWORD_CHARACTER_UPER_LIMIT = 255;

/**
 * Font loaded in initView from the asset named by text_font_style and applied to the screen's text
 * views; the user settings object beside it supplies border and button colours.
 */
Typeface mTypeface;
UserSettingVO mUserSettingVO;

/**
 * Order matters here: Android requires the no-title feature to be requested before any
 * setContentView, and initView must run before the listeners are attached because initView is what
 * assigns _edtEmailid.
 */
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Utils.setSecureWindowFlags(this);
	mContext = getApplicationContext();

	requestWindowFeature(Window.FEATURE_NO_TITLE);

	// Phones are held in portrait (sensor portrait, so upside-down portrait is allowed too);
	// tablets keep free rotation.
	if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}
	// The V2 flag picks the layout family. Teach-stone builds get the white overlay layout, other
	// builds a phone or tablet variant; without V2 the single older dialog layout in the else
	// branch is used.
	if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
		if (getResources().getBoolean(R.bool.is_teach_stone)) {
			setContentView(R.layout.whiteoverlay_forgotpass_scrn);
		} else {

			if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(this)) {
				setContentView(R.layout.forgotpassworddialog_new);
			} else {
				setContentView(R.layout.forgotpassworddialog_new_tab);
			}

		}
		
		// Fills the window and sets centred gravity with the background dimmed to half on the
		// window attributes.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.5f;
		initView();
		// V2 only: imitates a floating label. Gaining focus hides the hint and, for an empty
		// field, shows the forgot label with an animation. Losing focus while empty restores the
		// hint and hides the label; losing focus with text keeps the value and only restyles.
		_edtEmailid.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					forgot.setVisibility(View.INVISIBLE);
					_edtEmailid.setHint("");

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

						// Both API paths build the same rounded panel, with all eight corner radii
						// set to 20 and the theme's input-panel colour passed twice; only the
						// setter differs, because setBackground needs API 16.
						forgotrelative.setBackground(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance()
								.getTheme().getLogin().getForgotPassword().getInputPanel().getBackground()),
								new float[] { 20, 20, 20, 20, 20, 20, 20, 20 }, 2, Color.parseColor(GlobalDataManager
										.getInstance().getTheme().getLogin().getForgotPassword().getInputPanel().getBackground())));
					} else {
						forgotrelative.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance()
								.getTheme().getLogin().getForgotPassword().getInputPanel().getBackground()),
								new float[] { 20, 20, 20, 20, 20, 20, 20, 20 }, 2, Color.parseColor(GlobalDataManager
										.getInstance().getTheme().getLogin().getForgotPassword().getInputPanel().getBackground())));

					}
					forgotrelative.setAlpha(0.7f);

					// The label appears only for an empty field, so a field that already holds
					// text shows just its value when focused.
					if (_edtEmailid.getText().toString().isEmpty()) {
						forgot.setVisibility(View.VISIBLE);
						Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.sequential);
						forgot.startAnimation(animation);

					}
				} else {
					if (!_edtEmailid.getText().toString().isEmpty()) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							forgotrelative.setBackground(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance()
									.getTheme().getLogin().getForgotPassword().getInputPanel().getBackground()),
									new float[] { 20, 20, 20, 20, 20, 20, 20, 20 }, 2, Color.parseColor(GlobalDataManager
											.getInstance().getTheme().getLogin().getForgotPassword().getInputPanel().getBackground())));
						} else {
							forgotrelative.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager
									.getInstance().getTheme().getLogin().getForgotPassword().getInputPanel().getBackground()),
									new float[] { 20, 20, 20, 20, 20, 20, 20, 20 }, 2, Color.parseColor(GlobalDataManager
											.getInstance().getTheme().getLogin().getForgotPassword().getInputPanel().getBackground())));
						}
						_edtEmailid.setAlpha(0.7f);
					} else {
						// Empty on blur: the hint text returns in white and the field drops to
						// opacity 0.6.
						_edtEmailid.setHint(getResources().getString(R.string.dialog_login_username_hint_text));
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
							forgotrelative.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance()
									.getTheme().getLogin().getForgotPassword().getInputPanel().getBackground()),
									new float[] { 20, 20, 20, 20, 20, 20, 20, 20 }, 2, Color.parseColor(GlobalDataManager
											.getInstance().getTheme().getLogin().getForgotPassword().getInputPanel().getBackground())));
							_edtEmailid.setAlpha(0.6f);
							_edtEmailid.setHintTextColor(Color.WHITE);
						} else {
							forgotrelative.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance()
									.getTheme().getLogin().getForgotPassword().getInputPanel().getBackground()),
									new float[] { 20, 20, 20, 20, 20, 20, 20, 20 }, 2, Color.parseColor(GlobalDataManager
											.getInstance().getTheme().getLogin().getForgotPassword().getInputPanel().getBackground())));

							_edtEmailid.setAlpha(0.6f);
							_edtEmailid.setHintTextColor(Color.WHITE);
						}

						// Stops the label animation started on focus before the label is hidden.
						forgot.clearAnimation();
						forgot.setVisibility(View.INVISIBLE);
						// The email field itself stays visible when it loses focus while empty.
						_edtEmailid.setVisibility(View.VISIBLE);

					}
				}

			}
		});

		// Clears any validation error once the user types and rejects a leading space: if the
		// first character is a space, the whole field is emptied. For example, typing a space into
		// an empty field, or a space before existing text, leaves an empty field. setText
		// re-enters this watcher with empty text, which only clears the error; initView's watcher
		// sees the same empty text and disables submit.
		_edtEmailid.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				if (cs.length() > 0)
					_edtEmailid.setError(null);
				if (cs.length() > 0
						&& cs.subSequence(0, 1).toString()
						.equalsIgnoreCase(" ")) {
					_edtEmailid.setText("");
					_edtEmailid.setError(null);
				} else if (cs.toString().equals(""))
					_edtEmailid.setError(null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// use the app's own cursor drawable for the email field
		try {
			// If the private field is missing or cannot be written, the exception is printed and
			// the platform's default cursor stays in place.
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(_edtEmailid, R.drawable.cursor);
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}

	} else {

		// Older layout path: the same full-window sizing and half dim as V2, but no focus styling.
		setContentView(R.layout.forgotpassworddialog);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.5f;
		initView();
		// Same leading-space and error-clearing rule as the V2 watcher; submit enabling comes from
		// the watcher that initView added.
		_edtEmailid.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				if (cs.length() > 0)
					_edtEmailid.setError(null);
				if (cs.length() > 0
						&& cs.subSequence(0, 1).toString()
						.equalsIgnoreCase(" ")) {
					_edtEmailid.setText("");
					_edtEmailid.setError(null);
				} else if (cs.toString().equals(""))
					_edtEmailid.setError(null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// use the app's own cursor drawable for the email field
		try {
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(_edtEmailid, R.drawable.cursor);
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}

	}

}

/**
 * register the ui-components to onClick event and do the required operations
 *
 */
private void initView() {

	// Settings and fonts are loaded before the branches, because both branches read them;
	// mEpubfont supplies the back-arrow glyph used only by the older layout.
	mUserSettingVO = UserController.getInstance(this).getUserSettings();
	mTypeface = Typeface.createFromAsset(mContext.getAssets(),
			getResources().getString(R.string.text_font_style));
	Typeface mEpubfont = Typefaces.get(this, getApplicationContext()
			.getResources().getString(R.string.kitabooreader_font_file_name));
	// Older layout: the email field gets a square-cornered panel using the user's border colour,
	// and submit starts disabled until text is typed.
	if (!mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
		findViewById(R.id.forgetPassowrdContainer).setBackgroundColor(
				Color.WHITE);

		_edtEmailid = (EditText) findViewById(R.id.edtemailid);
		_edtEmailid.setTextSize(16);
		_edtEmailid.setHint(getResources().getString(
				R.string.dialog_login_username_hint_text));
		_edtEmailid.getBackground().setColorFilter(
				Color.parseColor(UserController.getInstance(this)
						.getUserSettings().getBookShelfIconsColor()),
						PorterDuff.Mode.SRC_ATOP);

		_edtEmailid.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance()
				.getTheme().getLogin().getForgotPassword().getInputPanel().getBackground()),
				new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2, Color.parseColor(mUserSettingVO.getLoginInputBorderColor())));
		_edtEmailid.setAlpha(0.6f);

		_edtEmailid.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
		// Submit is enabled only while the field holds at least one character; for example,
		// deleting the last character disables it again at alpha 0.5.
		_edtEmailid.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				if (cs.length() > 0) {
					_btnSubmit.setEnabled(true);
					_btnSubmit.setAlpha(1);
				} else {
					_btnSubmit.setEnabled(false);
					_btnSubmit.setAlpha(0.5f);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The back control displays an icon glyph, so its typeface must be the reader icon font
		// loaded above.
		_txtCancel = (TextView) findViewById(R.id.btncancel);
		_txtCancel.setTypeface(mEpubfont);
		_txtCancel.setAllCaps(false);
		_txtCancel.setText(ShelfUIConstants.SHELF_LOGIN_BACK_IC_TEXT);
		_txtCancel.setTextColor(Color.parseColor(UserController.getInstance(
				this).getUserSettings().getBookShelfIconsColor()));
		_txtCancel.setBackgroundColor(Color.parseColor(UserController
				.getInstance(this).getUserSettings().getBookShelfIconsColor()));
		mLogo = (ImageView) findViewById(R.id.logo);

		// Logo source: is_SVG_logo renders a raw SVG as a picture drawable on a software layer,
		// is_svgVector uses vector drawables, and otherwise bitmap drawables are used; each option
		// has a phone and a tablet resource.
		if (getResources().getBoolean(R.bool.is_SVG_logo)) {

			if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
				SVG svg = SVGParser.getSVGFromResource(getResources(),
						R.raw.login_logo_mobile);
				if(mLogo != null){
					mLogo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					mLogo.setImageDrawable(svg.createPictureDrawable());
				}
			} else {
				SVG svg = SVGParser.getSVGFromResource(getResources(),
						R.raw.login_logo_tab);
				mLogo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				mLogo.setImageDrawable(svg.createPictureDrawable());
			}

		} else if (getResources().getBoolean(R.bool.is_svgVector)) {
			if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {

				mLogo.setBackgroundResource(R.drawable.ic_login_logo_mobile);
			} else {
				mLogo.setBackgroundResource(R.drawable.ic_login_logo_tab);
			}
		} else {
			if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
				mLogo.setBackgroundResource(R.drawable.kitab_logo_mobile);
			} else {
				mLogo.setBackgroundResource(R.drawable.kitab_logo);
			}
		}

		// _btnSubmit is assigned only here, after the watcher that uses it was added. This works
		// because the watcher fires only on later text changes; any text change made earlier in
		// initView would reach a null button.
		_btnSubmit = (Button) findViewById(R.id.btnaccesssubmit);
		_forgotPassword = (LinearLayout) findViewById(R.id.forgotPassword);

		_btnSubmit.setOnClickListener(this);
		_txtCancel.setOnClickListener(this);

		_btnSubmit.setEnabled(false);
		_btnSubmit.setAlpha(0.5f);
		// setParams runs only for the older layout, so V2 dialogs keep the width their layout
		// defines.
		setParams();
	} else {
		if (getApplicationContext().getResources().getBoolean(
				R.bool.LoginScreen_V2)) {
			// V2: the email panel starts as a translucent grey rounded box, and the focus listener
			// later repaints it from the theme.
			forgotrelative = (RelativeLayout) findViewById(R.id.forgotidlayout);
			forgot = (TextView) findViewById(R.id.forgot_hint);
			forgotrelative.setAlpha(0.6f);
			forgotrelative.setBackground(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor("#999999"), 
					new float[]{20,20,20,20,20,20,20,20},2,Color.parseColor("#999999")));

			_edtEmailid = (EditText) findViewById(R.id.edtemailid);
			_edtEmailid.setHint(getResources().getString(
					R.string.dialog_login_username_hint_text));
			_edtEmailid.setTextSize(16);
			_edtEmailid.getBackground().setColorFilter(
					Color.parseColor(UserController.getInstance(this)
							.getUserSettings().getBookShelfIconsColor()),
							PorterDuff.Mode.SRC_ATOP);


			_edtEmailid.setFocusable(false);
			_edtEmailid.setFocusableInTouchMode(true);
			mLogo = (ImageView) findViewById(R.id.logo);

			if (getResources().getBoolean(R.bool.is_SVG_logo)) {

				if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
					SVG svg = SVGParser.getSVGFromResource(getResources(),
							R.raw.login_logo_mobile);
					if(mLogo != null){
						mLogo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
						mLogo.setImageDrawable(svg.createPictureDrawable());
					}
				} else {
					SVG svg = SVGParser.getSVGFromResource(getResources(),
							R.raw.login_logo_tab);
					mLogo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					mLogo.setImageDrawable(svg.createPictureDrawable());
				}

			} else if (getResources().getBoolean(R.bool.is_svgVector)) {
				if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {

					mLogo.setBackgroundResource(R.drawable.ic_login_logo_mobile);
				} else {
					mLogo.setBackgroundResource(R.drawable.ic_login_logo_tab);
				}
			} else {
				if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
					mLogo.setBackgroundResource(R.drawable.kitab_logo_mobile);
				} else {
					mLogo.setBackgroundResource(R.drawable.kitab_logo);
				}
			}
		} else {
			forgotrelative = (RelativeLayout) findViewById(R.id.forgotidlayout);
			forgotrelative.setAlpha(0.3f);
			forgotrelative.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager
					.getInstance().getTheme().getLogin().getForgotPassword()
					.getInputPanelSelected()), new float[] { 20, 20, 20, 20,
					20, 20, 20, 20 }, 2, Color.parseColor(GlobalDataManager
							.getInstance().getTheme().getLogin().getForgotPassword()
							.getInputPanelSelected())));

			_edtEmailid = (EditText) findViewById(R.id.edtemailid);
			_edtEmailid.getBackground().setColorFilter(
					Color.parseColor(UserController.getInstance(this)
							.getUserSettings().getBookShelfIconsColor()),
							PorterDuff.Mode.SRC_ATOP);
			_edtEmailid.setFocusable(false);
			_edtEmailid.setFocusableInTouchMode(true);
		}
		// Same enable rule as the older layout: submit is active only while the field is not
		// empty.
		_edtEmailid.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				if (cs.length() > 0) {
					_btnSubmit.setEnabled(true);
					_btnSubmit.setAlpha(1);
				} else {
					_btnSubmit.setEnabled(false);
					_btnSubmit.setAlpha(0.5f);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// In V2, _txtCancel and btncancel both come from cancelforgot, so onClick sends a cancel
		// through onBackPressed.
		_txtCancel = (TextView) findViewById(R.id.cancelforgot);
		_txtCancel.setTextColor(Color.parseColor(UserController
				.getInstance(this).getUserSettings().getBookShelfUsertxt()));

		_btnSubmit = (Button) findViewById(R.id.btnaccesssubmit);

		forgotPasswordText = (TextView) findViewById(R.id.registration_msg);
		line = findViewById(R.id.line);
		descriptionText = (TextView) findViewById(R.id.txtloginid);

		btncancel = (Button) findViewById(R.id.cancelforgot);
		// On API 16 and later, submit is filled with the theme button colour. On older devices it
		// is filled from the user setting's login button colour, with the theme colour as the
		// second colour argument. Cancel is white with the theme cancel colour as its second
		// argument on both paths.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			_btnSubmit.setBackground(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin()
					.getForgotPassword().getButtonColor()), new float[] { 20, 20, 20, 20, 20, 20, 20, 20},
					2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword()
							.getButtonColor())));

			btncancel.setBackground(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(mContext.getResources().getColor(R.color.white),
					new float[] { 20, 20, 20, 20, 20, 20, 20, 20},
					2, 
					Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword()
							.getCancelButtonColor())));


		} else {
			_btnSubmit.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(
					Color.parseColor(mUserSettingVO.getLoginButtonBackground()), 
					new float[] { 20, 20, 20, 20, 20, 20, 20, 20},
					2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword()
							.getButtonColor())));

			btncancel.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(mContext.getResources().getColor(R.color.white), 
					new float[] { 20, 20, 20, 20, 20, 20, 20, 20},
					2, 
					Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword()
							.getCancelButtonColor())));

		}

		_forgotPassword = (LinearLayout) findViewById(R.id.forgotPassword);

		_btnSubmit.setOnClickListener(this);
		btncancel.setOnClickListener(this);

		// Submit starts disabled until the watcher sees text; cancel stays enabled so the user can
		// always leave.
		_btnSubmit.setEnabled(false);
		_btnSubmit.setAlpha(0.5f);
		btncancel.setEnabled(true);

	}

	// The statements from here on run for both layout families, so views that only the V2 branch
	// assigns are checked for null.
	if(forgotPasswordText != null){
		forgotPasswordText.setTextColor(Color.parseColor(GlobalDataManager
				.getInstance().getTheme().getLogin().getForgotPassword()
				.getTitleTextColor()));
	}
	if (line != null)
		line.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance()
				.getTheme().getLogin().getForgotPassword().getLineColor()));
	if (descriptionText != null)
		descriptionText.setTextColor(Color.parseColor(GlobalDataManager
				.getInstance().getTheme().getLogin().getForgotPassword()
				.getDescriptionTextColor()));
	_edtEmailid.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
			.getTheme().getLogin().getForgotPassword().getHintTextColor()));
	_edtEmailid.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getInputTextColorSelected()));
	_edtEmailid.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
	_btnSubmit.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
			.getTheme().getLogin().getForgotPassword().getButtonTextColor()));
	// Outside teach-stone builds, these flat colours replace any rounded backgrounds set earlier,
	// so the rounded button shapes remain only in teach-stone builds.
	if (!getResources().getBoolean(R.bool.is_teach_stone)) {
		_btnSubmit.setBackgroundColor(Color.parseColor(GlobalDataManager
				.getInstance().getTheme().getLogin().getForgotPassword()
				.getButtonColor()));
		if (btncancel != null)
			btncancel.setBackgroundColor(Color.parseColor(GlobalDataManager
					.getInstance().getTheme().getLogin().getForgotPassword()
					.getCancelButtonColor()));
	}
	if (btncancel != null)
		btncancel.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
				.getTheme().getLogin().getForgotPassword()
				.getCancelButtonTextColor()));
	// The forgot label exists only in V2. Teach-stone builds colour its hint with the login hint
	// colour; other builds use the selected input-panel colour.
	if (forgot != null && getResources().getBoolean(R.bool.is_teach_stone)) {
		forgot.setHintTextColor(Color.parseColor(GlobalDataManager
				.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
	} else if (forgot != null) {
		forgot.setHintTextColor(Color.parseColor(GlobalDataManager
				.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()));
	}

	mtvPowerByID = (TextView) findViewById(R.id.tvPowerByID);
	mkitabooLogo = (TextView) findViewById(R.id.kitabooLogo);
	// The powered-by text and logo are shown or removed together, based on the build flag.
	if (getResources().getBoolean(R.bool.show_powered_by_kitaboo)) {
		mtvPowerByID.setVisibility(View.VISIBLE);
		mkitabooLogo.setVisibility(View.VISIBLE);
	} else {
		mtvPowerByID.setVisibility(View.GONE);
		mkitabooLogo.setVisibility(View.GONE);
	}

	// The logo is an icon-font glyph, not an image. It defaults to white, and the branches below
	// then override that colour.
	Typeface iconicTypeface = Typefaces.get(this, getResources().getString(
			R.string.kitaboo_font_file_name));
	mkitabooLogo.setTypeface(iconicTypeface);
	mkitabooLogo.setAllCaps(false);
	mkitabooLogo.setText(ShelfUIConstants.POWEREDBY_LOGO_IC_TEXT);
	mkitabooLogo.setTextColor(Color.WHITE);

	// Colour precedence: teach-stone applies the bottom panel text colour to both views; otherwise
	// main_color colours only the logo from a resource; otherwise both views use the login
	// description colour.
	if (getResources().getBoolean(R.bool.is_teach_stone)) {
		mkitabooLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getBottom().getPanel().getTextColor()));
		mtvPowerByID.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getBottom().getPanel().getTextColor()));
	} else if (getResources().getBoolean(R.bool.main_color)) {
		mkitabooLogo.setTextColor(getResources().getColor(
				R.color.kitaboo_main_color));
	} else {
		mkitabooLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getDescriptionTextColor()));
		mtvPowerByID.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getDescriptionTextColor()));
	}

	// Views that exist only in one layout family are null-checked before the typeface is applied;
	// submit, the email field and the powered-by text exist in both.
	mtvPowerByID.setTypeface(mTypeface, Typeface.NORMAL);
	if (forgotPasswordText != null) forgotPasswordText.setTypeface(mTypeface, Typeface.NORMAL);
	if (descriptionText != null) descriptionText.setTypeface(mTypeface, Typeface.NORMAL);
	if (btncancel != null) btncancel.setTypeface(mTypeface, Typeface.NORMAL);
	_btnSubmit.setTypeface(mTypeface, Typeface.NORMAL);

	if (forgot != null) forgot.setTypeface(mTypeface, Typeface.NORMAL);
	_edtEmailid.setTypeface(mTypeface, Typeface.NORMAL);

}

/**
 * Whenever clicking on ui-controls this method handles actions accordingly
 *
 */
@Override
public void onClick(View view) {

	// Routes clicks by view id. The submit id starts validation. btncancel, the older layout's
	// back control, goes straight to openLoginActivity. cancelforgot, the V2 cancel, goes through
	// onBackPressed, which also reapplies the portrait lock on phones.
	int id = view.getId();
	if (id == R.id.btnaccesssubmit) {
		clickOnSubmit();
	} else if (id == R.id.btncancel) {
		openLoginActivity();
	} else if (id == R.id.cancelforgot) {
		onBackPressed();
	}

}

/**
 * This callback will be called when any service completes response
 *
 */
@Override
public void requestCompleted(IServiceResponse response) {

	// Only forgot-password and reset-password replies are handled, and both are cast to
	// ResetPasswordServiceResponse; replies of other types skip straight to the re-enable lines at
	// the end.
	if (response.getResponseRequestType().equals(
			Constants.SERVICETYPES.FORGOT_PASSWORD_REQUEST)|| response.getResponseRequestType().equals(Constants.SERVICETYPES.RESET_PASSWORD_REQUEST)) {
		if (((ResetPasswordServiceResponse) response).isSuccess()) {// success
			// On success, a non-cancellable dialog is shown, so back cannot dismiss it and OK is
			// the only way out; OK leaves through openLoginActivity.
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog);
			builder.setMessage(
					getResources().getString(
							R.string.forgot_email_send_success_msg))
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int id) {
									openLoginActivity();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();

		} else {
			// On failure, submit gets its label back in place of the please-wait text and a toast
			// reports the failure; V2 also relabels and re-enables cancel.
			if (!mContext.getResources().getBoolean(
					R.bool.LoginScreen_V2)) {
				_btnSubmit.setEnabled(true);
				_btnSubmit.setText(getResources().getString(
						R.string.access_code_submit_text));
				DialogUtils.displayToast(this, getResources().getString(
						R.string.forgot_email_send_fail_msg),
						Toast.LENGTH_LONG, Gravity.CENTER);
			} else {
				_btnSubmit.setEnabled(true);
				_btnSubmit.setText(getResources().getString(
						R.string.access_code_submit_text));
				DialogUtils.displayToast(this, getResources().getString(
						R.string.forgot_email_send_fail_msg),
						Toast.LENGTH_LONG, Gravity.CENTER);
				btncancel.setEnabled(true);
				btncancel.setText(getResources().getString(
						R.string.access_code_cancel_text));

			}
		}

	}
	// Reached after every reply, whatever its type or outcome, so the buttons disabled in
	// clickOnSubmit are turned back on.
	_btnSubmit.setEnabled(true);
	btncancel.setEnabled(true);

}

/**
 * Whenever occured service request it returns the response with errors
 *
 */
@Override
public void requestErrorOccured(ServiceException exception) {// error
	// Service or transport failure gets the same recovery as a failed reply: a toast, submit
	// re-enabled with its normal label, and in V2 the cancel button restored too.
	DialogUtils.displayToast(this, getResources().getString(
			R.string.forgot_email_send_fail_msg), Toast.LENGTH_LONG,
			Gravity.CENTER);
	_btnSubmit.setEnabled(true);
	_btnSubmit.setText(getResources().getString(
			R.string.access_code_submit_text));
	if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
		btncancel.setEnabled(true);
		btncancel.setText(getResources().getString(
				R.string.access_code_cancel_text));

	}
}

/**
 * To click on submit button, we need to check validations and if it is valid
 * then internet connection
 *
 */
private void clickOnSubmit() {
	// Validates the trimmed text first, then checks connectivity. Only when both pass are the
	// buttons locked, the label switched to please-wait and the request sent with this activity as
	// listener. The untrimmed field text is what goes to the service.
	if (checkValidation(_edtEmailid.getText().toString().trim())) {
		if (com.rentalio.kitaboocloud.utils.Utils
				.checkInternetConnection(this)) {
			_btnSubmit.setEnabled(false);
			if (mContext.getResources().getBoolean(
					R.bool.LoginScreen_V2)) {
				btncancel.setEnabled(false);
			}
			_btnSubmit.setText(getResources().getString(R.string.please_wait));
			KitabooServiceAPI
			.getObject()
			.getServiceAdapter()
			.resetPasswordOfUser(
					_edtEmailid.getText().toString(),
					this);
		} else {
			// Offline: the buttons stay usable and a network-error toast is shown, with no request
			// sent.
			_btnSubmit.setEnabled(true);
			if (mContext.getResources().getBoolean(
					R.bool.LoginScreen_V2)) {
				btncancel.setEnabled(true);
			}
			DialogUtils.displayToast(this,
					getResources().getString(R.string.network_error),
					Toast.LENGTH_LONG, Gravity.CENTER);
		}
	}
}

/**
 * This method is used to validate the entered email id. Shows an error on the
 * email field if it is empty, too long or invalid.
 *
 */
private boolean checkValidation(String email) {

	// Checks run in order and the first failure wins: it sets an error on the field, focuses the
	// field and returns false. For example, a 256-character address fails the length check (limit
	// 255) before its format is examined.
	if (email.length() == 0) {
		String errorText = getApplicationContext().getResources().getString(R.string.alert_empty_mail_id);
		// The message is wrapped in a black font tag and passed through Html.fromHtml so the error
		// popup text renders in black.
		_edtEmailid.setError(Html.fromHtml("<font color='black'> "+errorText+"</font>"));
		_edtEmailid.requestFocus();
		return false;
	} else if (email.length() > FORGET_PASSWORD_CHARACTER_UPER_LIMIT) {
		String errorText = String.format(getResources().getString(R.string.alert_emailid_character_limit), String
				.valueOf(FORGET_PASSWORD_CHARACTER_UPER_LIMIT));
		_edtEmailid.setError(Html.fromHtml("<font color='black'> "+errorText+"</font>"));
		_edtEmailid.requestFocus();
		return false;
	} else if (!com.rentalio.kitaboocloud.utils.Utils
			.emailValidator(_edtEmailid.getText().toString().trim())
			&& com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
		String errorText = getResources().getString(R.string.alert_invalid_emailid);
		_edtEmailid.setError(Html.fromHtml("<font color='black'> "+errorText+"</font>"));
		_edtEmailid.requestFocus();
		return false;
	}
	return true;
}

/**
 * This method is used to set the params into the forget password dialog
 *
 */
public void setParams() {

	// The WebView user agent is read only to test for the word Mobile, which gates the
	// book-collection case below.
	WebView webView = new WebView(this);
	String buildName = webView.getSettings().getUserAgentString();
	boolean isMobile = buildName.contains("Mobile");

	// The shelf type comes from the myPrefs preferences. When it is unset it defaults to empty,
	// matching neither case, so the dialog keeps its layout width.
	String shelfType = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs",
			Constants.BOOKSHELF_TYPE, "");

	if (shelfType.equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString())) {
		ViewGroup.LayoutParams params = _forgotPassword.getLayoutParams();

		// Width becomes the screen's shorter side minus 48 pixels in either orientation. If the
		// metrics report 1080 by 1920 in portrait and the reverse in landscape, portrait gives
		// 1080 - 48 = 1032 from widthPixels, and landscape gives the same 1032 from heightPixels.
		if (getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			params.width = getApplicationContext().getResources()
					.getDisplayMetrics().widthPixels - 48;
		} else {
			params.width = getApplicationContext().getResources()
					.getDisplayMetrics().heightPixels - 48;
		}
		params.height = LayoutParams.WRAP_CONTENT;
		_forgotPassword.setLayoutParams(params);
	} else if (isMobile
			&& shelfType.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION
					.toString())) {
		// Book-collection shelves get the same sizing, but only when the user agent identified a
		// phone.
		ViewGroup.LayoutParams params = _forgotPassword.getLayoutParams();

		if (getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			params.width = getApplicationContext().getResources()
					.getDisplayMetrics().widthPixels - 48;
		} else {
			params.width = getApplicationContext().getResources()
					.getDisplayMetrics().heightPixels - 48;
		}
		params.height = LayoutParams.WRAP_CONTENT;
		_forgotPassword.setLayoutParams(params);

	}

}

/**
 * Replaces the default back behaviour entirely: super.onBackPressed is not called, so every back
 * press goes through openLoginActivity.
 */
@Override
public void onBackPressed() {
	// Under LoginScreen_V2 this returns to the login screen; otherwise this activity just closes.
	// The orientation request below applies either way.
	openLoginActivity();

	if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}
}

/**
 * This method is used to open the login activity on the click cancel button
 *
 */
public void openLoginActivity() {
	// V2 starts NewLoginScreen with CLEAR_TOP, so if a login screen is already in the task, the
	// activities above it are cleared. The fade transition is applied right after startActivity,
	// and finish then closes this screen. Older layouts simply finish, which returns to whatever
	// started this screen.
	Intent intent = null;

	if (getApplicationContext().getResources().getBoolean(
			R.bool.LoginScreen_V2)) {
		intent = new Intent(this, NewLoginScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();

	} else {
		finish();
	}

}
}
