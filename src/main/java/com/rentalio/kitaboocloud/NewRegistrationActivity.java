/*
 * Shows a sign-up form with a full name, an email, a password entered twice and a terms checkbox,
 * then registers the user and opens the bookshelf. onCreate picks a layout and reads the launch
 * extras. initView binds and styles the views and attaches the listeners. setParams then sizes the
 * dialog. Text watchers on the four inputs and the checkbox keep the submit button enabled only
 * while every field meets its length limit. On submit the input is validated, the full name is
 * split into first and last name, and the registration service is called with this activity as
 * listener. A successful registration stores the user and triggers a category fetch, and a
 * successful fetch opens the bookshelf in a fresh task. Back and cancel return to the login
 * screen.
 */
package com.rentalio.kitaboocloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.RegistrationServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the checkbox, cancel, submit and both password toggles. It is
 * also the service listener for both the registration call and the category fetch that follows it,
 * so requestCompleted and requestErrorOccured see both request types.
 */
public class NewRegistrationActivity extends Activity implements
        View.OnClickListener, IServiceResponseListener {
    /**
     * Root container of the form. setParams resizes it on phone-style shelf layouts.
     */
    private LinearLayout _registrationDialog;
    /**
     * The email field's text is sent to the registration call for both of its first two arguments,
     * so there is no separate user-name input.
     */
    private EditText _edtUserName, _edtUserNewPassword, _edtUserConfirmPassword,
            _edtUserEmailID;
    /**
     * _txt4 holds the terms-and-privacy sentence. initView looks it up twice with the same id, and
     * the link methods later replace its text.
     */
    private TextView _txtregistrationcancel, _userid, _txt4;
    private TextView _txtcode, mHelpText;
    private Button _registrationconbtnsubmit;
    /**
     * Filled by setPassword just before the registration request. Copied into the successful
     * response in requestCompleted, so it must be set before the request goes out.
     */
    private String _password;
    private View _view;
    private LinearLayout _institutegholder;
    private Context mContext;
    /**
     * _isPasswordVisible tracks the first password toggle and _hasPasswordVisible the confirm
     * toggle. Both start false, meaning masked. isFromSignUp comes from the launch intent and
     * hides the access-code and user-id rows.
     */
    private boolean _hasPasswordVisible,_isPasswordVisible, isFromSignUp = false;
    private TextView previewpass, previewconfirm;
    private CheckBox mCheckBox;
    private TextView mFullNameHint, mFirstPasswordHint, mSecondPasswordHintText, mEmailEditHintText;
    private RelativeLayout mFirstNameEditLayout, mEmailIdLayout, mCOnfirmPasswordHolder, mConfirmPasswordHolderFirst;
    /**
     * Despite its name, every watcher compares this limit against the email field's length. It
     * defaults to 6 and is replaced by the minimum_username_limit resource when that resource is
     * non-zero.
     */
    private int mUsernameMinCharLimit = 6;

    /**
     * Builds the window and chooses a layout from two resource flags and the device class, then
     * hands control to initView. The launch intent must carry extras: getExtras() returns null
     * without them, and the next calls would throw a NullPointerException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before any content is set, so the secure flags are in place for the whole life
        // of the screen.
        Utils.setSecureWindowFlags(this);
        mContext = getApplicationContext();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Layout choice: the V2 flag selects the newer layouts. A client-specific flag then picks
        // its own pair. In every V2 case a phone is locked to portrait and a tablet keeps free
        // rotation. Without V2 one legacy layout is used for all devices.
        if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
            if (getResources().getBoolean(R.bool.is_Brasas_client)) {
                if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(this)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setContentView(R.layout.brasas_registration_new_mobile);
                } else {
                    setContentView(R.layout.brasas_registration_new_tab);
                }
            } else if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setContentView(R.layout.resgistration_new_mobile);
            } else {
                setContentView(R.layout.resgistration_new);
            }
        } else {
            setContentView(R.layout.resgistration);
        }
        // Stretches the window to the full screen, then centres it and sets a dim amount of 0.5 on
        // the window attributes.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.dimAmount = 0.5f;
        Intent intent = getIntent();
        // A missing boolean extra reads as false. The access code read next is shown in _txtcode,
        // and that text is what onRegisterClick sends to the service.
        isFromSignUp = intent.getExtras().getBoolean("isFromSignUp");
        accesscode = intent.getExtras().getString("accesscode");
        initView(isFromSignUp);
    }

    /**
     * Returns the confirm-password field and its holder to the idle look. That look is the shared
     * rounded-rectangle helper with grey for both colour arguments and eight equal corner values,
     * plus a white hint and 0.7 alpha. It is called at setup and whenever the field loses focus
     * while empty.
     */
    private void clearfocusConfirmEditTextSecond() {
        _edtUserConfirmPassword.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor("#999999"),
                new float[]{20f,20f,20f,20f,20f,20f,20f,20f},2, Color.parseColor("#999999")));
        _edtUserConfirmPassword.setHintTextColor(Color.parseColor("#ffffff"));
        _edtUserConfirmPassword.setAlpha(0.7f);
        mCOnfirmPasswordHolder.setAlpha(0.7f);
        mCOnfirmPasswordHolder.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor("#999999"),
                new float[]{20f,20f,20f,20f,20f,20f,20f,20f},2, Color.parseColor("#999999")));
    }

    /**
     * Idle look for the first password field and its holder. This mirrors
     * clearfocusConfirmEditTextSecond so both password rows match when unfocused and empty.
     */
    private void clearfocusConfirmEditTextFirst() {
        _edtUserNewPassword.setBackgroundDrawable(com.rentalio.kitaboo.constants.
                utils.Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20f,20f,20f,20f,20f,20f,20f,20f},2, Color.parseColor("#999999")));
        _edtUserNewPassword.setAlpha(0.7f);
        _edtUserNewPassword.setHintTextColor(Color.parseColor("#ffffff"));
        mConfirmPasswordHolderFirst.setAlpha(0.7f);
        mConfirmPasswordHolderFirst.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor("#999999"),
                new float[]{20f,20f,20f,20f,20f,20f,20f,20f},2, Color.parseColor("#999999")));
    }

    /**
     * Binds every view, applies the idle styles, fills the terms text and attaches all focus,
     * text, editor and click listeners. The order matters: the preview toggles and hint views are
     * bound before any listener that touches them, and the submit button is disabled before the
     * watchers can enable it.
     */
    private void initView(boolean isFromSignUp) {

        _txt4=(TextView)findViewById(R.id.textView4);
        previewpass = (TextView) findViewById(R.id.preview1);
        previewconfirm = (TextView) findViewById(R.id.preview2);
        // Only under V2 are the two eye toggles made clickable and coloured. onClick handles their
        // ids, which flips their flags.
        if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {

            previewpass.setEnabled(true);
            previewpass.setOnClickListener(this);
            previewconfirm.setOnClickListener(this);
            previewconfirm.setEnabled(true);
            previewpass.setTextColor(mContext.getResources().getColor(com.rentalio.epubreader.R.color.black));
            previewconfirm.setTextColor(mContext.getResources().getColor(com.rentalio.epubreader.R.color.black));
        }
        _userid = (TextView) findViewById(R.id.txtuserid);
        _txtcode = (TextView) findViewById(R.id.txtaccesscode);
        mHelpText = (TextView) findViewById(R.id.registration_msg);
        _view = findViewById(R.id.view1);
        _institutegholder = (LinearLayout) findViewById(R.id.institutegholder);
        _edtUserNewPassword = (EditText) findViewById(R.id.passwordedt);
        _edtUserConfirmPassword = (EditText) findViewById(R.id.confermpasswordedt);
        mCOnfirmPasswordHolder = (RelativeLayout) findViewById(R.id.confirm_password_layout);
        mConfirmPasswordHolderFirst = (RelativeLayout)findViewById(R.id.confirm_password_layout_first);
        mFullNameHint = (TextView)findViewById(R.id.first_name_hint);
        mFirstPasswordHint = (TextView)findViewById(R.id.first_password_hint);
        mSecondPasswordHintText = (TextView)findViewById(R.id.second_password_hint);
        mEmailEditHintText = (TextView)findViewById(R.id.email_edit_hint_text);
        mFirstNameEditLayout = (RelativeLayout)findViewById(R.id.first_name_edit_layout);
        mEmailIdLayout = (RelativeLayout)findViewById(R.id.email_edit_layout);
        mCheckBox = (CheckBox)findViewById(R.id.termsCheckBox);
        // All four floating hints start hidden. The focus listeners fade each one in when its
        // empty field gains focus.
        mFullNameHint.setVisibility(View.INVISIBLE);
        mEmailEditHintText.setVisibility(View.INVISIBLE);
        mSecondPasswordHintText.setVisibility(View.INVISIBLE);
        mFirstPasswordHint.setVisibility(View.INVISIBLE);
        mCheckBox.setOnClickListener(this);

        // The sign-up path hides the help text, the access-code row, the user-id row and the
        // divider. It also gives the password fields their own hint strings.
        if (isFromSignUp) {
            mHelpText.setVisibility(View.GONE);
            _txtcode.setVisibility(View.GONE);
            _txt4.setVisibility(View.VISIBLE);
            _userid.setVisibility(View.GONE);
            _view.setVisibility(View.GONE);

            _institutegholder.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.white));
            _edtUserNewPassword.setHint(mContext.getResources().getString(R.string.dialog_login_password_text));
            _edtUserConfirmPassword.setHint(mContext.getResources().getString(R.string.registration_ComfirmPassword_text));
        }
        // The client flag hides the terms text and the checkbox. The confirm-password watcher has
        // a matching branch that enables submit for this client without the box being ticked.
        if(getResources().getBoolean(R.bool.is_Brasas_client)){
            _txt4.setVisibility(View.GONE);
            mCheckBox.setVisibility(View.GONE);
        }else{
            _txt4.setVisibility(View.VISIBLE);
            mCheckBox.setVisibility(View.VISIBLE);
        }
        _edtUserConfirmPassword.requestFocus();
        _edtUserConfirmPassword.setFocusableInTouchMode(true);
        // The access code from the intent is put here even when the row is hidden, because
        // onRegisterClick reads it back from this view.
        _txtcode.setText(accesscode);
        // The reader font supplies the icon glyphs. SHELF_LOGIN_PREVIEW_IC_* and
        // SHELF_LOGIN_BACK_IC_TEXT are drawn as characters in this face, so they are set with
        // all-caps off.
        Typeface font = Typefaces.get(this, getApplicationContext().getResources().getString(R.string.kitabooreader_font_file_name));
        if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
            // Only V2 shows the two password toggles; outside V2 they stay blank and untapped, but
            // are bound above, as the focus and text listeners below touch them.
            mTypeface = Typefaces.get(mContext, mContext.getResources().getString(R.string.text_font_file));
            previewpass.setTypeface(font);
            previewpass.setAllCaps(false);
            previewpass.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);
            previewconfirm.setTypeface(font);
            previewconfirm.setAllCaps(false);
            previewconfirm.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);
        }
        _registrationDialog = (LinearLayout) findViewById(R.id.registrationDialog);
        _edtUserName = (EditText) findViewById(R.id.usernameedt);
        mFirstNameEditLayout.setBackgroundDrawable(com.rentalio.kitaboo.constants.
                utils.Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20f,20f,20f,20f,20f,20f,20f,20f},2, Color.parseColor("#999999")));
        mFirstNameEditLayout.setAlpha(0.6f);
        _edtUserName.setHintTextColor(Color.WHITE);
        _edtUserName.setBackgroundDrawable(com.rentalio.kitaboo.constants.
                utils.Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20f,20f,20f,20f,20f,20f,20f,20f},2, Color.parseColor("#999999")));
        _edtUserName.setAlpha(0.6f);
        // The theme and user-settings colours are strings parsed by Color.parseColor. A malformed
        // value throws IllegalArgumentException and stops initView.
        mHelpText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getTitleSelected()));
        _txt4 = (TextView) findViewById(R.id.textView4);

        // The built sentence is: the condition message, a link to the privacy-policy URL labelled
        // with the privacy string, two spaces plus the "and" string, then a link to the terms URL
        // labelled with the terms string. The variable names are the reverse of their contents.
        String mPrivacy = " <a href=" + getResources().getString(R.string.terms_condition_url) + ">" + getString(R.string.terms_of_services_txt) + "</a>";
        String mConditions = " <a href=" + getResources().getString(R.string.privacy_policy_url) + ">" + getString(R.string.PrivacyPolicy) + "</a>";
        String mText = getResources().getString(R.string.accesscode_condition_msg) + mConditions + "  " + getResources().getString(R.string.and) + mPrivacy;
        _txt4.setText(Html.fromHtml(mText));

        if (getResources().getBoolean(R.bool.is_TDEE)) {
            _txt4.setLinkTextColor(getResources().getColor(R.color.link_color));
        } else {
            _txt4.setLinkTextColor(getResources().getColor(R.color.kitaboo_main_color));
        }
        // Without this movement method the HTML anchors would render as links but not respond to
        // taps.
        _txt4.setMovementMethod(LinkMovementMethod.getInstance());
        _edtUserEmailID = (EditText) findViewById(R.id.emailedt);
        mEmailIdLayout.setBackgroundDrawable(com.rentalio.kitaboo.constants.
                utils.Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20f,20f,20f,20f,20f,20f,20f,20f},2, Color.parseColor("#999999")));
        mEmailIdLayout.setAlpha(0.6f);
        _edtUserEmailID.setBackgroundDrawable(com.rentalio.kitaboo.constants.
                utils.Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20f,20f,20f,20f,20f,20f,20f,20f},2, Color.parseColor("#999999")));
        _edtUserEmailID.setAlpha(0.6f);
        _edtUserEmailID.setHintTextColor(Color.WHITE);
        _edtUserNewPassword.setTypeface(Typeface.create("sans-serif-light",Typeface.NORMAL));
        // Custom URLs from Constants take precedence over the HTML sentence. If both are
        // non-empty, both spans are built; otherwise whichever one is set is used. If neither is
        // set, the HTML text stays and only its visibility is decided by the client flag.
        if (Constants.CUSTOME_URL_PRIVACY_POLICY != null && !Constants.CUSTOME_URL_PRIVACY_POLICY.isEmpty()
                && Constants.CUSTOME_URL_TERMS_AND_CONDITIONS != null && !Constants.CUSTOME_URL_TERMS_AND_CONDITIONS.isEmpty()) {

            showBothPrivacyPolicyAndTerms();

        } else if (Constants.CUSTOME_URL_PRIVACY_POLICY != null && !Constants.CUSTOME_URL_PRIVACY_POLICY.isEmpty()) {

            showOnlyPrivacyPolicy();

        } else if (Constants.CUSTOME_URL_TERMS_AND_CONDITIONS != null && !Constants.CUSTOME_URL_TERMS_AND_CONDITIONS.isEmpty()) {

            showOnlyTermsAndConditions();

        } else {
            if(getResources().getBoolean(R.bool.is_Brasas_client)){
                _txt4.setVisibility(View.GONE);
            }else {
                _txt4.setVisibility(View.VISIBLE);
            }
        }

        // The confirm field is made non-focusable and then focusable-in-touch-mode again. It then
        // takes touch focus before both password rows are forced back to the idle look.
        _edtUserConfirmPassword.setTypeface(Typeface.create("sans-serif-light",Typeface.NORMAL));
        _edtUserConfirmPassword.setFocusable(false);
        _edtUserConfirmPassword.setFocusableInTouchMode(true);
        _edtUserConfirmPassword.requestFocusFromTouch();
        clearfocusConfirmEditTextFirst();
        clearfocusConfirmEditTextSecond();
        _registrationconbtnsubmit = (Button) findViewById(R.id.btnsubmit);

        // Submit starts disabled at half opacity. Only the four text watchers, the checkbox click
        // and the confirm editor action can change that.
        _registrationconbtnsubmit.setEnabled(false);
        _registrationconbtnsubmit.setAlpha(0.5f);
        _txtregistrationcancel = (TextView) findViewById(R.id.btncancel);
        _txtregistrationcancel.setTypeface(font);
        _txtregistrationcancel.setAllCaps(false);
        _txtregistrationcancel.setText(ShelfUIConstants.SHELF_LOGIN_BACK_IC_TEXT);
        _txtregistrationcancel.setTextColor(ShelfUIConstants.SHELF_LOGIN_BACK_IC__TEXTCOLOR);
        _txtregistrationcancel.setBackgroundColor(Color.TRANSPARENT);

        // A resource value of 0 means no override, so the defaults stay: 4 for the password and 6
        // for the email-length check.
        if (mContext.getResources().getInteger(R.integer.minimum_password_limit) != 0) {
            mPasswordMinCharLimit = mContext.getResources().getInteger(R.integer.minimum_password_limit);
        }

        if (mContext.getResources().getInteger(R.integer.minimum_username_limit) != 0) {
            mUsernameMinCharLimit = mContext.getResources().getInteger(R.integer.minimum_username_limit);
        }
        if(mContext.getResources().getBoolean(R.bool.LoginScreen_V2)){
            mHelpText.setText(getResources().getString(R.string.registration_header_text));
        }else {
            mHelpText.setText(String.format(mContext.getResources().getString(R.string.registration_msg), mContext.getResources().getString(R.string.account_sync_label)));
        }
        // Under V2 the button colour comes from the user settings; otherwise the app's main colour
        // is used.
        if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
            _registrationconbtnsubmit.setBackgroundDrawable(com.rentalio.kitaboo.constants.
                    utils.Utils.getRectAngleDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getLoginButtonBackground()),
                            new float[]{20f,20f,20f,20f,20f,20f,20f,20f},2, Color.parseColor(UserController.getInstance(mContext).getUserSettings().getLoginButtonBackground())));
        } else {
            _registrationconbtnsubmit.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.kitaboo_main_color));
        }

        _txtregistrationcancel.setOnClickListener(this);
        _registrationconbtnsubmit.setOnClickListener(this);
        // On the keyboard's Done action a check is scheduled one second later. It reads the fields
        // as they are at that moment, not when Done was pressed. Returning false leaves the action
        // to the default handling as well.
        _edtUserConfirmPassword
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {

                            Handler mHandler = new Handler();
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // This check only needs the four fields non-empty and the box
                                    // ticked, not the length limits. callOnClick routes to
                                    // onRegisterClick, where registrationcheckvalidation still
                                    // enforces every limit.
                                    if (!_edtUserName.getText().toString().isEmpty()
                                            && !_edtUserEmailID.getText().toString()
                                            .isEmpty()
                                            && !_edtUserNewPassword.getText()
                                            .toString().isEmpty()
                                            && !_edtUserConfirmPassword.getText()
                                            .toString().isEmpty()
                                            && mCheckBox.isChecked()
                                            ) {
                                        _registrationconbtnsubmit.callOnClick();
                                    }
                                }
                            }, 1000);

                        }
                        return false;
                    }
                });
        _edtUserName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if(s.length()>0) {
                    if (!(_edtUserEmailID.getText().toString().trim().length() < mUsernameMinCharLimit) &&
                            !(_edtUserNewPassword.getText().toString().trim()
                                    .length() < mPasswordMinCharLimit) &&
                            !(_edtUserConfirmPassword.getText().toString().trim()
                                    .length() < mPasswordMinCharLimit) && mCheckBox.isChecked()) {
                        _registrationconbtnsubmit.setEnabled(true);
                        _registrationconbtnsubmit.setAlpha(1f);
                    } else {
                        _registrationconbtnsubmit.setEnabled(false);
                        _registrationconbtnsubmit.setAlpha(0.5f);
                    }
                    // Any qualifying edit clears the error markers that an earlier failed
                    // validation left on all four fields.
                    _edtUserName.setError(null);
                    _edtUserName.setError(null);
                    _edtUserEmailID.setError(null);
                    _edtUserNewPassword.setError(null);
                    _edtUserConfirmPassword.setError(null);
                }else{
                    _registrationconbtnsubmit.setEnabled(false);
                    _registrationconbtnsubmit.setAlpha(0.5f);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Gaining focus while empty switches the name row to the theme's selected panel colour and
        // the user's input colour, then fades in the floating hint. Losing focus while still empty
        // restores the grey idle look and hides the hint. A non-empty field keeps its look either
        // way.
        _edtUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    if(_edtUserName.getText().toString().isEmpty()) {
                        // setText on an EditText notifies its watchers even with empty text. Here
                        // that runs the name watcher's empty branch, which keeps submit disabled.
                        _edtUserName.setText("");
                        mFirstNameEditLayout.setAlpha(0.7f);
                        mFirstNameEditLayout.setBackground(com.rentalio.kitaboo.constants.
                                utils.Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()),
                                        new float[]{20f, 20f, 20f, 20f, 20f, 20f, 20f, 20f}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
                        _edtUserName.setAlpha(0.7f);
                        _edtUserName.setBackgroundDrawable(com.rentalio.kitaboo.constants.
                                utils.Utils.getRectAngleDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getLoginInputColor()),
                                        new float[]{20f, 20f, 20f, 20f, 20f, 20f, 20f, 20f}, 2, Color.parseColor(UserController.getInstance(mContext).getUserSettings().getLoginInputColor())));
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.sequential);
                        mFullNameHint.startAnimation(animation);
                        mFullNameHint.setVisibility(View.VISIBLE);
                    }
                    // Re-enables the first password toggle every time the name field gains focus.
                    previewpass.setEnabled(true);
                }else {
                    if (_edtUserName.getText().toString().isEmpty()) {
                        mFirstNameEditLayout.setBackgroundDrawable(com.rentalio.kitaboo.constants.
                                utils.Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20f, 20f, 20f, 20f, 20f, 20f, 20f, 20f}, 2, Color.parseColor("#999999")));
                        mFirstNameEditLayout.setAlpha(0.6f);
                        _edtUserName.setHintTextColor(Color.WHITE);
                        _edtUserName.setBackgroundDrawable(com.rentalio.kitaboo.constants.
                                utils.Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20f, 20f, 20f, 20f, 20f, 20f, 20f, 20f}, 2, Color.parseColor("#999999")));
                        _edtUserName.setAlpha(0.6f);
                        mFullNameHint.clearAnimation();
                        mFullNameHint.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // Same empty-only highlight and hint behaviour as the name field, applied to the email
        // row.
        _edtUserEmailID.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    if(_edtUserEmailID.getText().toString().isEmpty()) {
                        _edtUserEmailID.setText("");
                        mEmailIdLayout.setAlpha(0.7f);
                        mEmailIdLayout.setBackground(com.rentalio.kitaboo.constants.
                                utils.Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()),
                                        new float[]{20f, 20f, 20f, 20f, 20f, 20f, 20f, 20f}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
                        _edtUserEmailID.setAlpha(0.7f);
                        _edtUserEmailID.setBackgroundDrawable(com.rentalio.kitaboo.constants.
                                utils.Utils.getRectAngleDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getLoginInputColor()),
                                        new float[]{20f, 20f, 20f, 20f, 20f, 20f, 20f, 20f}, 2, Color.parseColor(UserController.getInstance(mContext).getUserSettings().getLoginInputColor())));
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.sequential);
                        mEmailEditHintText.startAnimation(animation);
                        mEmailEditHintText.setVisibility(View.VISIBLE);
                    }
                }else {
                    if (_edtUserEmailID.getText().toString().isEmpty()) {
                        mEmailIdLayout.setBackgroundDrawable(com.rentalio.kitaboo.constants.
                                utils.Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20f, 20f, 20f, 20f, 20f, 20f, 20f, 20f}, 2, Color.parseColor("#999999")));
                        mEmailIdLayout.setAlpha(0.6f);
                        _edtUserEmailID.setBackgroundDrawable(com.rentalio.kitaboo.constants.
                                utils.Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20f, 20f, 20f, 20f, 20f, 20f, 20f, 20f}, 2, Color.parseColor("#999999")));
                        _edtUserEmailID.setAlpha(0.6f);
                        _edtUserEmailID.setHintTextColor(Color.WHITE);
                        mEmailEditHintText.clearAnimation();
                        mEmailEditHintText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        // Both toggles are made visible on any focus change of the first password field. This
        // undoes the hiding that registrationcheckvalidation does when it flags a password error.
        _edtUserNewPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                previewconfirm.setVisibility(View.VISIBLE);
                previewpass.setVisibility(View.VISIBLE);
                if (hasFocus) {
                    if (_edtUserNewPassword.getText().toString().isEmpty()){
                        _edtUserNewPassword.setText("");
                        _edtUserNewPassword.setAlpha(0.7f);
                        _edtUserNewPassword.setBackgroundDrawable(com.rentalio.kitaboo.constants.
                                utils.Utils.getRectAngleDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getLoginInputColor()),
                                        new float[]{20f, 20f, 20f, 20f, 20f, 20f, 20f, 20f}, 2, Color.parseColor(UserController.getInstance(mContext).getUserSettings().getLoginInputColor())));
                        mConfirmPasswordHolderFirst.setAlpha(0.7f);
                        mConfirmPasswordHolderFirst.setBackground(com.rentalio.kitaboo.constants.
                                utils.Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()),
                                        new float[]{20f, 20f, 20f, 20f, 20f, 20f, 20f, 20f}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.sequential);
                        mFirstPasswordHint.startAnimation(animation);
                        mFirstPasswordHint.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(_edtUserNewPassword.getText().toString().isEmpty()){
                        clearfocusConfirmEditTextFirst();
                        mFirstPasswordHint.setVisibility(View.INVISIBLE);
                        mFirstPasswordHint.clearAnimation();
                    }
                }
            }
        });
        // Same pattern for the confirm field, which uses clearfocusConfirmEditTextSecond for its
        // idle look.
        _edtUserConfirmPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                previewconfirm.setVisibility(View.VISIBLE);
                previewpass.setVisibility(View.VISIBLE);
                if (hasFocus) {
                    if (_edtUserConfirmPassword.getText().toString().isEmpty()) {
                        _edtUserConfirmPassword.setText("");
                        _edtUserConfirmPassword.setAlpha(0.7f);
                        _edtUserConfirmPassword.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable
                                (Color.parseColor(UserController.getInstance(mContext).getUserSettings().getLoginInputColor()), new float[]{20f, 20f, 20f, 20f, 20f, 20f, 20f, 20f}, 2, Color.parseColor(UserController.getInstance(mContext).getUserSettings().getLoginInputColor())));
                        mCOnfirmPasswordHolder.setAlpha(0.7f);
                        mCOnfirmPasswordHolder.setBackground(com.rentalio.kitaboo.constants.
                                utils.Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()),
                                        new float[]{20f, 20f, 20f, 20f, 20f, 20f, 20f, 20f}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.sequential);
                        mSecondPasswordHintText.startAnimation(animation);
                        mSecondPasswordHintText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (_edtUserConfirmPassword.getText().toString().isEmpty()) {
                        clearfocusConfirmEditTextSecond();
                        mSecondPasswordHintText.clearAnimation();
                        mSecondPasswordHintText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        _edtUserEmailID.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.length() >= mUsernameMinCharLimit) {
                    if (!(_edtUserName.getText().toString().trim().isEmpty()) &&
                            !(_edtUserNewPassword.getText().toString().trim()
                                    .length() < mPasswordMinCharLimit) && !(_edtUserConfirmPassword
                            .getText().toString().trim().length() < mPasswordMinCharLimit) && mCheckBox.isChecked()) {
                        _registrationconbtnsubmit.setEnabled(true);
                        _registrationconbtnsubmit.setAlpha(1f);
                    } else {
                        _registrationconbtnsubmit.setEnabled(false);
                        _registrationconbtnsubmit.setAlpha(0.5f);
                    }
                    _edtUserName.setError(null);
                    _edtUserEmailID.setError(null);
                    _edtUserNewPassword.setError(null);
                    _edtUserConfirmPassword.setError(null);
                } else {
                    _registrationconbtnsubmit.setEnabled(false);
                    _registrationconbtnsubmit.setAlpha(0.5f);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The new password, counted untrimmed, must reach mPasswordMinCharLimit. The email must
        // reach its limit and the name must be non-blank, both after trimming. None of the
        // watchers compare the two passwords; that is left to validation on submit.
        _edtUserNewPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                previewconfirm.setVisibility(View.VISIBLE);
                previewpass.setVisibility(View.VISIBLE);
                if (s.length() >= mPasswordMinCharLimit) {
                    if (!(_edtUserEmailID.getText().toString().trim().length()
                            < mUsernameMinCharLimit) && (_edtUserName.getText().toString().trim()
                            .length() != 0)
                            && !(_edtUserConfirmPassword.getText().toString().trim().length()
                            < mPasswordMinCharLimit) && mCheckBox.isChecked()) {
                        _registrationconbtnsubmit.setEnabled(true);
                        _registrationconbtnsubmit.setAlpha(1f);
                    } else {
                        _registrationconbtnsubmit.setEnabled(false);
                        _registrationconbtnsubmit.setAlpha(0.5f);
                    }
                    _edtUserName.setError(null);
                    _edtUserEmailID.setError(null);
                    _edtUserNewPassword.setError(null);
                    _edtUserConfirmPassword.setError(null);
                } else {
                    _registrationconbtnsubmit.setEnabled(false);
                    _registrationconbtnsubmit.setAlpha(0.5f);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The first branch mirrors the other watchers. The second enables submit when every length
        // rule holds but the box is unticked, only for the client whose layout hides the checkbox
        // in initView.
        _edtUserConfirmPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                previewconfirm.setVisibility(View.VISIBLE);
                previewpass.setVisibility(View.VISIBLE);
                if (s.length() >= mPasswordMinCharLimit) {
                    if (!(_edtUserEmailID.getText().toString().trim().length()
                            < mUsernameMinCharLimit)
                            && !(_edtUserNewPassword.getText().toString().trim().length() < mPasswordMinCharLimit)
                            && (_edtUserName.getText().toString().trim().length() != 0)&& mCheckBox.isChecked()) {
                        _registrationconbtnsubmit.setEnabled(true);
                        _registrationconbtnsubmit.setAlpha(1f);
                    } else if (!(_edtUserEmailID.getText().toString().trim().length()
                            < mUsernameMinCharLimit)
                            && !(_edtUserNewPassword.getText().toString().trim().length() < mPasswordMinCharLimit)
                            && (_edtUserName.getText().toString().trim().length() != 0)
                            && getResources().getBoolean(R.bool.is_Brasas_client)) {
                        _registrationconbtnsubmit.setEnabled(true);
                        _registrationconbtnsubmit.setAlpha(1f);
                    } else {
                        _registrationconbtnsubmit.setEnabled(false);
                        _registrationconbtnsubmit.setAlpha(0.5f);
                    }
                    _edtUserName.setError(null);
                    _edtUserEmailID.setError(null);
                    _edtUserNewPassword.setError(null);
                    _edtUserConfirmPassword.setError(null);
                } else {
                    _registrationconbtnsubmit.setEnabled(false);
                    _registrationconbtnsubmit.setAlpha(0.5f);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Applies the custom cursor drawable to the input fields through reflection
        try {
            // Writes to a private TextView field by reflection. Any failure, such as the field not
            // existing on a given platform, is caught and ignored, so the fields keep the default
            // cursor.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(_edtUserConfirmPassword, R.drawable.cursor);
            f.set(_edtUserEmailID, R.drawable.cursor);
            f.set(_edtUserNewPassword, R.drawable.cursor);
            f.set(_edtUserName, R.drawable.cursor);
        } catch (Exception ignored) {
        }


        // Must run after _registrationDialog is bound above, since setParams reads its layout
        // params.
        setParams();
    }

    /**
     * Shared by the three link builders. Each one replaces it with a fresh SpannableString and
     * sets it on _txt4.
     */
    private SpannableString spannableMessage;

    /**
     * Makes part of the only_terms_text string open the custom terms URL in the in-app web view.
     */
    private void showOnlyTermsAndConditions() {

        spannableMessage = new SpannableString(getResources().getString(R.string.only_terms_text));
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                openWebViewLink(Constants.CUSTOME_URL_TERMS_AND_CONDITIONS);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Link colour and underline are set here because a ClickableSpan draws its own
                // state. The colour does not come from _txt4's link colour set in initView.
                ds.setColor(getResources().getColor(R.color.kitaboo_main_color));
                ds.setUnderlineText(true); // set to false to remove underline
            }
        };

        // The span covers character offsets 38 up to 56 of the resource string, whatever text lies
        // there. If the string is shorter than 56 characters, setSpan throws
        // IndexOutOfBoundsException, and editing the string shifts which words are tappable.
        spannableMessage.setSpan(clickableSpan3, 38, 56, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        _txt4.setText(spannableMessage);
        _txt4.setMovementMethod(LinkMovementMethod.getInstance());

    }


    /**
     * Same as the terms variant, but for only_privacy_text and the custom privacy URL.
     */
    private void showOnlyPrivacyPolicy() {

        spannableMessage = new SpannableString(getResources().getString(R.string.only_privacy_text));
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                openWebViewLink(Constants.CUSTOME_URL_PRIVACY_POLICY);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.kitaboo_main_color));
                ds.setUnderlineText(true); // set to false to remove underline
            }
        };

        // Fixed offsets 38 to 52. The resource text must be at least 52 characters and must keep
        // the privacy wording at those positions.
        spannableMessage.setSpan(clickableSpan2, 38, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        _txt4.setText(spannableMessage);
        _txt4.setMovementMethod(LinkMovementMethod.getInstance());


    }

    /**
     * Puts two links in privacy_text_new: offsets 38 to 52 open the privacy URL and offsets 57 to
     * 75 open the terms URL. The string must therefore be at least 75 characters long.
     */
    private void showBothPrivacyPolicyAndTerms() {

        spannableMessage = new SpannableString(getResources().getString(R.string.privacy_text_new));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openWebViewLink(Constants.CUSTOME_URL_PRIVACY_POLICY);


            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.kitaboo_main_color));
                ds.setUnderlineText(true); // set to false to remove underline
            }
        };

        spannableMessage.setSpan(clickableSpan, 38, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        _txt4.setText(spannableMessage);
        _txt4.setMovementMethod(LinkMovementMethod.getInstance());

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                openWebViewLink(Constants.CUSTOME_URL_TERMS_AND_CONDITIONS);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.kitaboo_main_color));
                ds.setUnderlineText(true); // set to false to remove underline
            }
        };

        spannableMessage.setSpan(clickableSpan1, 57, 75, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The second setText shows the message with both spans attached. The earlier call is made
        // before the terms span exists.
        _txt4.setText(spannableMessage);
        _txt4.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * The access code taken from the launch intent, shown in _txtcode.
     */
    private String accesscode;
    private Typeface mTypeface;
    /**
     * Fixed upper limits used by registrationcheckvalidation: 255 characters for the full name and
     * the email, and 4 to 64 for the password. mPasswordMinCharLimit starts at 4 and may be raised
     * or lowered by resource in initView.
     */
    private final int MAX_CHARACTERS = 255;
    private final int PASSWORD_MIN_CHARACTERS = 4;
    private final int PASSWORD_MAX_CHARACTERS = 64;
    private final int EMAIL_MAX_CHARACTERS = 255;
    private int mPasswordMinCharLimit = PASSWORD_MIN_CHARACTERS;
    private ScrollView mRegScroll;

    /**
     * Resizes the dialog only when the saved bookshelf type is MOBILE, on any device, or
     * BOOK_COLLECTION on a phone. Other types, including the empty default, keep the layout's own
     * size. The width is the screen's short side minus 48 pixels in either orientation. Example: a
     * 1080x1920 screen gives 1080 - 48 = 1032 in portrait, and 1080 - 48 = 1032 again in landscape
     * because heightPixels is then 1080.
     */
    public void setParams() {

        boolean isMobile = com.rentalio.kitaboo.constants.utils.Utils.isMobile(NewRegistrationActivity.this);
        String bookshelfType = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.BOOKSHELF_TYPE, "");
        if (bookshelfType.equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString())) {
            ViewGroup.LayoutParams prams = _registrationDialog.getLayoutParams();
            if (mContext.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {
                prams.width = mContext.getResources().getDisplayMetrics()
                        .widthPixels - 48;

            } else {
                prams.width = mContext.getResources().getDisplayMetrics()
                        .heightPixels - 48;
            }
            prams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            _registrationDialog.setLayoutParams(prams);
        } else if (isMobile && bookshelfType.
                equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString())) {
            ViewGroup.LayoutParams prams = _registrationDialog.getLayoutParams();
            if (mContext.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {
                prams.width = mContext.getResources().getDisplayMetrics()
                        .widthPixels - 48;
            } else {
                prams.width = mContext.getResources().getDisplayMetrics()
                        .heightPixels - 48;
            }
            prams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            _registrationDialog.setLayoutParams(prams);
        }
    }

    /**
     * Submit path. It needs a network connection and a passing validation. It then shows the wait
     * text, disables the button, builds the request and locks the inputs. The outcome arrives
     * later in requestCompleted or requestErrorOccured, which unlock the inputs again.
     */
    private void onRegisterClick() {

        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
            if (registrationcheckvalidation()) {
                _registrationconbtnsubmit
                        .setText(getResources().getString(R.string.please_wait));
                _registrationconbtnsubmit.setEnabled(false);

                try {
                    String emailid = _edtUserEmailID.getText().toString().trim();

                    // The name is split on single spaces. With more than one part, the first name
                    // is everything before the last space, trimmed, and the last name is the final
                    // part. Examples: "Mary Ann Lee" gives "Mary Ann" and "Lee"; "Mary  Lee" with
                    // two spaces gives "Mary" and "Lee"; "Prince" gives "Prince" and an empty last
                    // name.
                    String[] separated = TextUtils.split(_edtUserName.getText().toString().trim(), " ");
                    String firstName="";
                    String lastName="";
                    if(separated != null){
                        if(separated.length > 1){
                            firstName = (_edtUserName.getText().toString().trim()).substring(0, (_edtUserName.getText().toString().trim()).lastIndexOf(" ")).trim();
                            lastName = separated[separated.length-1];
                        }else{
                            firstName = separated[0];
                            lastName = "";
                        }
                    }else{
                        DialogUtils.displayToast(mContext,mContext.getResources().getString(R.string.alert_invalid_userName),Toast.LENGTH_SHORT, Gravity.CENTER);
                    }


                    // Leading and trailing spaces are dropped before sending, matching the trimmed
                    // comparison in validation. Example: "  abcd " is sent as "abcd".
                    String newpassword = _edtUserNewPassword.getText().toString().trim();
                    // Stored so requestCompleted can attach the password to the successful
                    // registration response.
                    setPassword(newpassword);

                    // The trimmed email fills both of the first two arguments, and the access code
                    // is read from _txtcode's current text. This activity receives the callback.
                    KitabooServiceAPI.getObject().getServiceAdapter().registrationOfUser(emailid, emailid, newpassword, firstName, lastName, _txtcode.getText().toString(), NewRegistrationActivity.this);
                    // Inputs are locked only after the request has been handed off. If building it
                    // throws, the catch below unlocks them and restores the button instead.
                    setStateOfEditText(false);

                } catch (Exception e) {
                    e.printStackTrace();
                    setStateOfEditText(true);
                    _registrationconbtnsubmit.setText(mContext.getResources()
                            .getString(R.string.register_submit_button));
                    _registrationconbtnsubmit.setEnabled(true);
                }
            }
        } else {
            // Without a network the fields are re-enabled and a toast is shown. The button's text
            // and state are not touched.
            setStateOfEditText(true);
            DialogUtils.displayToast(mContext,mContext.getResources()
                    .getString(R.string.network_not_available_msg),Toast.LENGTH_SHORT,Gravity.CENTER);
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, because the checks form
     * an else-if chain. The failing field gets the error text and focus, and the method returns
     * false. Order: name empty, name characters, name over 255, email empty, email format, email
     * over 255, password empty, password outside the min-to-64 range, confirm empty, confirm
     * mismatch.
     */
    private boolean registrationcheckvalidation() {

        boolean chk = true;

        if (_edtUserName.getText().toString().trim().length() == 0) {
            String strFullNameSpecials = mContext.getResources().getString(R.string.alert_empty_user_name);
            _edtUserName.setError(strFullNameSpecials);
            _edtUserName.requestFocus();
            chk = false;
        }else if(!isValidInput(_edtUserName.getText().toString().trim())){
            String strFullNameSpecials = mContext.getResources().getString(R.string.alert_invalid_input);
            _edtUserName.setError(strFullNameSpecials);
            _edtUserName.requestFocus();
            chk = false;
        }  else if (_edtUserName.getText().toString().trim().length() > MAX_CHARACTERS) {
            String strFullNameSpecials = String.format(mContext.getResources().getString(R.string.alert_full_name_character_limit), MAX_CHARACTERS);
            _edtUserName.setError(strFullNameSpecials);
            _edtUserName.requestFocus();
            chk = false;
        } else if (_edtUserEmailID.getText().toString().trim().length() == 0) {
            _edtUserEmailID.setError(mContext.getResources()
                    .getString(R.string.alert_empty_mail_id));
            _edtUserEmailID.requestFocus();
            chk = false;
        } else if (!com.rentalio.kitaboocloud.utils.Utils.emailValidator(_edtUserEmailID
                .getText().toString().trim())) {
            _edtUserEmailID
                    .setError(mContext.getResources().getString(R.string.alert_invalid_emailid));
            _edtUserEmailID.requestFocus();
            chk = false;
        } else if (_edtUserEmailID.getText().toString().trim().length() > EMAIL_MAX_CHARACTERS) {
            String strEmailSpecials = String.format(mContext.getResources().getString(R.string.alert_emailid_character_limit), EMAIL_MAX_CHARACTERS);
            _edtUserEmailID.setError(strEmailSpecials);
            _edtUserEmailID.requestFocus();
            chk = false;
        } else if (_edtUserNewPassword.getText().toString().trim().length() == 0) {
            _edtUserNewPassword.setError(mContext.getResources()
                    .getString(R.string.alert_empty_password));
            _edtUserNewPassword.requestFocus();
            // The eye toggle is hidden while this password error is shown. The focus and text
            // listeners make it visible again.
            previewpass.setVisibility(View.INVISIBLE);
            chk = false;
        } else if (_edtUserNewPassword.getText().toString().trim().length() < mPasswordMinCharLimit ||
                _edtUserNewPassword.getText().toString().trim().length() > PASSWORD_MAX_CHARACTERS) {
            String passwordValidation = String.format(mContext.getResources().getString(R.string.alert_password_character_limit), mPasswordMinCharLimit, PASSWORD_MAX_CHARACTERS);
            _edtUserNewPassword.setError(passwordValidation);
            previewpass.setVisibility(View.INVISIBLE);
            _edtUserNewPassword.requestFocus();
            chk = false;
        } else if (_edtUserConfirmPassword.getText().toString().trim().length() == 0) {
            _edtUserConfirmPassword.setError(mContext.getResources()
                    .getString(R.string.alert_empty_confirm_password));
            _edtUserConfirmPassword.requestFocus();
            previewconfirm.setVisibility(View.INVISIBLE);
            chk = false;
        } else if (!_edtUserConfirmPassword.getText().toString().trim()
                .equals(_edtUserNewPassword.getText().toString().trim())
                || !(_edtUserConfirmPassword.getText().toString().length() ==
                _edtUserNewPassword.getText().toString().length())) {
            _edtUserConfirmPassword
                    .setError(mContext.getResources().getString(R.string.alert_wrong_password));
            _edtUserConfirmPassword.requestFocus();
            previewconfirm.setVisibility(View.INVISIBLE);
            chk = false;
        }

        return chk;
    }

    /*Allow only letters, digits and spaces*/
    public boolean isValidInput(String input) {
        String format = "^[a-zA-Z0-9 ]+$";
        return input.matches(format);
    }

    /**
     * Goes to login, then blanks both custom URL statics. Until something sets them again, the
     * next registration screen falls back to the HTML terms sentence.
     */
    @Override
    public void onBackPressed() {

        openLoginActivity();

        Constants.CUSTOME_URL_TERMS_AND_CONDITIONS = "";
        Constants.CUSTOME_URL_PRIVACY_POLICY = "";
    }

    /**
     * Routes all clicks by view id. The checkbox branch only checks that the four fields are
     * non-empty, which is looser than the watchers, so ticking the box can enable submit early.
     * Validation on submit still enforces the limits.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.termsCheckBox) {
            if (!_edtUserName.getText().toString().isEmpty()
                    && !_edtUserEmailID.getText().toString()
                    .isEmpty()
                    && !_edtUserNewPassword.getText()
                    .toString().isEmpty()
                    && !_edtUserConfirmPassword.getText()
                    .toString().isEmpty()&&
                    mCheckBox.isChecked()
                    ) {
                _registrationconbtnsubmit.setEnabled(true);
                _registrationconbtnsubmit.setAlpha(1f);

            } else {
                _registrationconbtnsubmit.setEnabled(false);
                _registrationconbtnsubmit.setAlpha(0.5f);
            }
        } else if (id == R.id.btncancel) {
            openLoginActivity();
        } else if (id == R.id.btnsubmit) {
            onRegisterClick();
        } else if (id == R.id.preview1) {
            // The flag is flipped before the toggle is applied, so each tap alternates between
            // shown and masked, starting from masked.
            _isPasswordVisible = !_isPasswordVisible;
            togglePasswordVisibility();
        } else if (id == R.id.preview2) {
            _hasPasswordVisible = !_hasPasswordVisible;
            togglePasswordVisibilityconfirm();
        }

    }

    /**
     * Shown sets the plain text input type. Masked sets the password variation and the password
     * transformation. The light typeface is re-applied after each input-type change because that
     * change can reset the font. With text present, the cursor is moved to the end so typing
     * continues after it.
     */
    private void togglePasswordVisibilityconfirm() {
        if (_hasPasswordVisible) {
            _edtUserConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            previewconfirm.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT);
            _edtUserConfirmPassword.setTypeface(Typeface.create("sans-serif-light",Typeface.NORMAL));
        } else {
            _edtUserConfirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            _edtUserConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            previewconfirm.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);
            _edtUserConfirmPassword.setTypeface(Typeface.create("sans-serif-light",Typeface.NORMAL));
        }
        if (_edtUserConfirmPassword.getText().toString().trim().length() > 0) {
            _edtUserConfirmPassword.setSelection(_edtUserConfirmPassword.getText().length());
            _edtUserConfirmPassword.setTypeface(Typeface.create("sans-serif-light",Typeface.NORMAL));
        }
    }

    /**
     * Same toggle for the first password field, driven by _isPasswordVisible and the previewpass
     * glyph.
     */
    private void togglePasswordVisibility() {
        if (_isPasswordVisible) {
            _edtUserNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            previewpass.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT);
            _edtUserNewPassword.setTypeface(Typeface.create("sans-serif-light",Typeface.NORMAL));
        } else {
            _edtUserNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            _edtUserNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            previewpass.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);
            _edtUserNewPassword.setTypeface(Typeface.create("sans-serif-light",Typeface.NORMAL));
        }
        if (_edtUserNewPassword.getText().toString().trim().length() > 0) {
            _edtUserNewPassword.setSelection(_edtUserNewPassword.getText().length());
            _edtUserNewPassword.setTypeface(Typeface.create("sans-serif-light",Typeface.NORMAL));
        }
    }


    /**
     * Reads an "invalidFields" object from the message. If its "userName" code is 106, the email
     * field gets the invalid background, an error and focus. A missing object or key raises a
     * JSONException, which is caught and printed.
     */
    private void checkvalidJson(String jsonMessage) {
        try {

            JSONObject jsonRootObj = new JSONObject(jsonMessage);
            JSONObject jsonInvalidObj = jsonRootObj
                    .getJSONObject("invalidFields");

            if (jsonInvalidObj.getInt("userName") == 106) {
                _edtUserEmailID
                        .setBackgroundResource(R.drawable.username_invalid_bg);
                _edtUserEmailID.setError(mContext.getResources()
                        .getString(R.string.alert_wrong_email_id));
                _edtUserEmailID.requestFocus();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getPassword() {
        return _password;
    }

    /**
     * Written in onRegisterClick before the request and read back when the registration succeeds.
     */
    public void setPassword(String password) {
        _password = password;
    }

    /**
     * Handles the two-step success chain. The inputs are re-enabled first for any response. A
     * successful registration stores the user in the controller and the database, then requests
     * categories with the new token. That category response comes back into this method, and its
     * success opens the shelf.
     */
    @Override
    public void requestCompleted(IServiceResponse response) {

        setStateOfEditText(true);
        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REGISTRATIONREQUEST)) {
            RegistrationServiceResponse obj = (RegistrationServiceResponse) response;

            if (obj.isSuccess()) {
                // The password and login time are put on the response before its user object is
                // copied into the controller and written to the database.
                obj.setPassword(_password);
                obj.setLoginTime(System.currentTimeMillis());
                UserController.getInstance(mContext).fillUserVOFromResponse(obj.getUserVoFromResponse());

                com.rentalio.kitaboo.constants.
                        utils.Utils.getSharedPreferenceStringValue(NewRegistrationActivity.this, "myPrefs", Constants.BOOKSHELF_TYPE, "");

                // Both preference flags are reset to false for the freshly registered user before
                // the category fetch begins.
                com.rentalio.kitaboo.constants.utils.
                        Utils.insertSharedPreferenceBooleanValue(NewRegistrationActivity.this, "sessionErrorOccurForBookListService", false);
                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(NewRegistrationActivity.this, "getFirstBunchOfBooksForEachCat", false);

                DBController.getInstance(NewRegistrationActivity.this).getManager().insertUser(obj.getUserVoFromResponse());
                KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(obj.getUserToken(), NewRegistrationActivity.this);
            }
        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
            // The intent stays null unless the category fetch succeeded, and that null drives the
            // early return below.
            Intent intent = null;
            FetchCategoryResponse obj = (FetchCategoryResponse) response;
            if (obj.isSuccess()) {
                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(NewRegistrationActivity.this, "isFetchBookListRequestCalled", false);
                ArrayList<UserCategoryVO> list = obj.getCategoryObjList();

                // Categories are stored under the user ID that fillUserVOFromResponse set during
                // the registration step. That is why this branch relies on the registration
                // response being handled first.
                DBController.getInstance(mContext).getManager().
                        insertCategories(list, UserController.getInstance(mContext).getUserVO().getUserID(), "");
                intent = new Intent(this, BookShelfActivity.class);
                intent.putExtra(Constants.FROM_CUSTUME_USER, UserController.getInstance(mContext).getUserVO());
                intent.putExtra(Constants.CUSTOME_BOOK_ID, UserController.getInstance(mContext).getUserVO());
            }
            if (intent == null) {
                // No categories, no shelf: the button is given back, as after an error.
                _registrationconbtnsubmit.setText(mContext.getResources().getString(R.string.register_submit_button));
                _registrationconbtnsubmit.setEnabled(true);
                DialogUtils.displayToast(this, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(this, 400), Toast.LENGTH_LONG, Gravity.CENTER);
                return;
            }
            // CLEAR_TASK together with NEW_TASK makes the bookshelf the root of a fresh task. This
            // activity is also finished, so back from the shelf does not return to registration or
            // login.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityForResult(intent, 1001);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }
    }

    /**
     * Handles errors for both request types. Every path ends by unlocking the inputs and restoring
     * the submit button, so the user can retry. A null error shows the generic message for code
     * 400.
     */
    @Override
    public void requestErrorOccured(ServiceException error) {

        if (error != null) {

            if (error.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {

                if (error != null && error.getInvalidFields() != null &&
                        !error.getInvalidFields().isEmpty()) {
                    // Only the first invalid-field entry is used, so with several entries the
                    // map's iteration order decides which code is acted on.
                    Map.Entry<String, Integer> pair = error.getInvalidFields().entrySet().iterator().next();

                    // Code 103 on the category fetch shows the session-expired alert when auto
                    // log-off is on. Otherwise it asks for a token refresh, passing the failed
                    // request type so the refresh can be tied to it.
                    if (UserController.getInstance(this).getUserSettings().getIsAutoLogOffEnabled()
                            && pair.getValue() == 103) {
                        showSessionExpiredAlert();
                    }else if(pair.getValue() == 103 && error.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken
                                (UserController.getInstance(mContext).getUserVO().getToken(), error.getResponseRequestType().toString(), this);
                    } else if (error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        DialogUtils.displayToast(mContext,
                                mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);

                    }

                }
            } else {
                // For the registration request, and any type other than the category fetch, the
                // first invalid-field code is turned into a message by getMessageForError and
                // shown as a long toast.
                if (error.getInvalidFields() != null && !error.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> pair = error.getInvalidFields().entrySet().iterator().next();

                    DialogUtils.displayToast(this,
                            com.rentalio.kitaboo.constants.utils.Utils.getMessageForError
                                    (this, pair.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }
        } else {

            DialogUtils.displayToast(this, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(this, 400),Toast.LENGTH_LONG, Gravity.CENTER);
        }

        setStateOfEditText(true);
        _registrationconbtnsubmit.setText(mContext.getResources()
                .getString(R.string.register_submit_button));
        _registrationconbtnsubmit.setEnabled(true);
    }

    /**
     * Shows an OK dialog. Its action logs the current user out in the database by ID and then
     * starts the launcher activity.
     */
    private void showSessionExpiredAlert() {
        DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title),
                getResources().getString(R.string.alert_session_expired),new OnDialogOkActionListner() {

                    @Override
                    public void onOKClick(View v) {
                        DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserID());

                        com.rentalio.kitaboo.constants.utils.Utils.startLauncherActivity(mContext);
                    }
                });
    }

    /**
     * Locks or unlocks only the four text inputs. The checkbox, toggles and buttons are left as
     * they are.
     */
    private void setStateOfEditText(boolean state) {

        _edtUserName.setEnabled(state);
        _edtUserEmailID.setEnabled(state);
        _edtUserNewPassword.setEnabled(state);
        _edtUserConfirmPassword.setEnabled(state);

    }

    /**
     * Under V2 the newer login screen is opened with only CLEAR_TOP. Otherwise the legacy login
     * screen is opened in a cleared new task. Both paths finish this activity after starting the
     * next one.
     */
    public void openLoginActivity() {
        if (getApplicationContext().getResources()
                .getBoolean(R.bool.LoginScreen_V2)) {
            Intent iLogin = new Intent(NewRegistrationActivity.this, NewLoginScreen.class);
            iLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(iLogin);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        } else {
            Intent iLogin = new Intent(NewRegistrationActivity.this, LoginActivity.class);
            iLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            iLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            iLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(iLogin);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }
    }

    /**
     * Opens the given URL in the in-app web view player. The player receives it under "path", with
     * orientation left unlocked. The intent is started as a new task with a zoom-in entry
     * animation.
     */
    private void openWebViewLink(String  path) {

        Intent mKitabooCloudLibrary = new Intent(mContext, LinkWebViewPlayer.class);

        Bundle mPathBundle = new Bundle();

        mPathBundle.putBoolean("isOriantationLocked", false);
        mPathBundle.putString("path", path);

        mKitabooCloudLibrary.putExtras(mPathBundle);
        mKitabooCloudLibrary.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mKitabooCloudLibrary);
        overridePendingTransition(R.anim.zoom_in, 0);


    }

}
