/*
 * Screen where a user types an access code, or an email address when the client id is "porto", and
 * submits it to the remote service adapter. onAttach stores the context, and onCreateView uses it
 * to pick a layout and hand the view to initviewforaccessFrag. That method styles the views from
 * the global theme and wires the text, focus and editor listeners. A text watcher enables the Go
 * button, and clickOnGo disables input and sends the request with this fragment as listener.
 * requestCompleted either stores the login time and opens registration, or re-enables input;
 * requestErrorOccured re-enables input and shows the error.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.NewRegistrationActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.RegistrationActivity;
import com.rentalio.kitaboocloud.common.ErrorMSG_fromCode;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.dialogs.CustomProgressDialog;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.services.kitaboo.response.AccessCodeServiceResponse;
import com.rentalio.services.kitaboo.response.RegistrationServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the service response listener for both request types, so each callback first checks the
 * response's request type to tell an access code validation from a porto registration.
 */
public class AccesscodeFragment extends Fragment implements IServiceResponseListener,
        View.OnClickListener, TextView.OnEditorActionListener{

    /**
     * Passed for every argument the requests leave unfilled.
     */
    private final String EMPTY = "";
    /**
     * Upper bound on the field's length, applied through an InputFilter.LengthFilter wherever the
     * filters are set.
     */
    private final int USER_NAME_CHARACTER_UPER_LIMIT = 255;
    /**
     * Checked only for the porto client: dot-separated segments of letters, digits, underscore or
     * hyphen, then an @, domain segments, and a final label of at least two letters.
     */
    private final String EMAIL_REGULAR_EXPRESSION = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
    private EditText _edtaccesskey;
    private RelativeLayout accessidlayout;
    private Button _btnGo;
    private TextView accesstext;
    private TextView _acesscode_error;
    /**
     * Set in onAttach, which runs before onCreateView, so each later lifecycle method can use it.
     */
    private Context mContext;
    private TextView redeemAccessCode;
    /**
     * Only dismissed in dismissProgress, which tolerates null.
     */
    private CustomProgressDialog mDialog;
    /**
     * When non-empty, initviewforaccessFrag puts this text back into the field and moves focus to
     * it.
     */
    private String mEditAccessText;
    private Typeface mTypeface;
    private UserSettingVO mUserSettingVO;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout;
        // mContext is already set here because onAttach runs before onCreateView.
        if(Utils.isMobile(mContext)){
            layout = inflater.inflate(R.layout.login_access_mobile, container, false);

        }else {
            layout = inflater.inflate(R.layout.login_access, container, false);
        }

        // Keeps the keyboard from opening when the fragment appears; onActivityCreated repeats
        // this and also hides any keyboard already shown.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initviewforaccessFrag(layout);
        return layout;
    }

    /*
     * Applies the given language to the resources and stores it in the preferences
     */
    private void setLocale(String lang) {
        // Builds the locale from a bare language value, writes it into the shared resource
        // configuration and re-dispatches onConfigurationChanged. It then saves the value under
        // "locale" in "myPrefs", which is the key onActivityCreated reads back.
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        onConfigurationChanged(conf);
        Utils.insertSharedPrefernceStringValues(mContext,
                "myPrefs", "locale", lang);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView() is non-null here because onCreateView has already returned the layout.
        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        // With no stored locale nothing is applied, so the device language stays in effect.
        String language= Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
        if (language != null && !language.isEmpty()) {
            setLocale(language);
        }
        // The super call comes last, so the locale is already applied when the base class
        // finishes.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /*
     * Init views and set listners on the AccessCodeFragment
     *
     */
    private void initviewforaccessFrag(View layout) {
        // Loads the theme font once; the end of this method applies it to the label, field, button
        // and redeem title.
        mTypeface = Typeface.createFromAsset(mContext.getAssets(), getResources().getString(R.string.text_font_style));
        _edtaccesskey = (EditText) layout.findViewById(R.id.edtaccesskey1);
        _edtaccesskey.setHint(getResources().getString(R.string.hint_access));
        _edtaccesskey.setTypeface(Typeface.create( "sans-serif-light", Typeface.NORMAL));
        accessidlayout = (RelativeLayout) layout.findViewById(R.id.accessidlayout);
        _btnGo = (Button) layout.findViewById(R.id.btngo3);
        _acesscode_error = (TextView) layout.findViewById(R.id.acesscode);

        mUserSettingVO = UserController.getInstance(mContext).getUserSettings();
        if (Build.VERSION.SDK_INT >= 16) {
            // setBackground exists only from API 16, so older devices take the deprecated
            // setBackgroundDrawable path with the same themed drawable.
            _btnGo.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getButtonColor()), new float[] {20,20,20,20,20,20,20,20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getButtonColor())));
        } else {
            _btnGo.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getButtonColor()), new float[] {20,20,20,20,20,20,20,20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getButtonColor())));
        }

        accesstext = (TextView) layout.findViewById(R.id.accesstext);
        redeemAccessCode=(TextView)layout.findViewById(R.id.txtRedeemCode) ;
        _btnGo.setOnClickListener(this);

        // Go starts disabled at half opacity; the text watcher installed by
        // setlistnerforaccessFrag enables it once the field holds any character.
        _btnGo.setEnabled(false);
        _btnGo.setAlpha((float)0.5);

        if(getResources().getBoolean(R.bool.is_TDEE)) {
            _btnGo.setAllCaps(false);
        }

        // The key listener accepts only the characters listed in the string resource.
        _edtaccesskey.setKeyListener(DigitsKeyListener.getInstance(mContext.getResources().
                getString(R.string.emailid_field_character_allowed)));
        // setRawInputType sets the email keyboard without replacing the key listener above, which
        // setInputType would do.
        _edtaccesskey.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        if (Build.VERSION.SDK_INT >= 16) {
            accessidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[] {20,20,20,20,20,20,20,20}, 2, Color.parseColor("#999999")));
            _edtaccesskey.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
        }else {
            accessidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[] {20,20,20,20,20,20,20,20}, 2, Color.parseColor("#999999")));
            _edtaccesskey.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
        }

        // Caps input at 255 characters; paste or typing beyond that is cut off by the filter.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(USER_NAME_CHARACTER_UPER_LIMIT);
        _edtaccesskey.setFilters(FilterArray);

        // Custom cursor drawable, set through reflection
        try {
            // Points the field at the app's cursor drawable through a private TextView field; if
            // the field is absent or inaccessible, the exception is swallowed and the default
            // cursor stays.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(_edtaccesskey, R.drawable.cursor);
        } catch (Exception ignored) {
        }

        // Listeners are wired before any text is restored, so the setText below goes through the
        // text watcher and enables Go when the restored text is non-empty.
        setlistnerforaccessFrag();
        setClientConfigforaccessFrag();

        if (mEditAccessText != null && !mEditAccessText.isEmpty()) {
            _edtaccesskey.setText(mEditAccessText);
            _edtaccesskey.setFocusable(true);
            _edtaccesskey.requestFocus();

        }

        // When the field already has focus, the focus listener does not fire for it, so the
        // focused look and the animated label are applied here instead.
        if (_edtaccesskey.hasFocus()) {
            if (Build.VERSION.SDK_INT >= 16) {
                accessidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[] {20,20,20,20,20,20,20,20}, 2, Color.parseColor("#999999")));
            } else {
                accessidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[] {20,20,20,20,20,20,20,20}, 2, Color.parseColor("#999999")));
            }
            // setBackgroundColor replaces the drawable just set, so the panel ends with a plain
            // themed colour.
            accessidlayout.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground()));
            accessidlayout.setAlpha(Float.parseFloat(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getOpacity()));
            accessidlayout.setAlpha(0.5f);
            accesstext.setVisibility(TextView.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.sequential);
            accesstext.startAnimation(anim);
        }

        // Done on the keyboard triggers the Go button only when the field is non-empty.
        // callOnClick needs API 15, hence the version check. Returning false leaves the action
        // unconsumed.
        _edtaccesskey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if(!_edtaccesskey.getText().toString().isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
                            _btnGo.callOnClick();
                        }
                }
                return false;
            }
        });

        _btnGo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getButtonTextColor()));
        redeemAccessCode.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getTitleTextColor()));
        _edtaccesskey.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputTextColorSelected()));
        _edtaccesskey.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));

        // With this boolean resource set, the label hint uses the selected-panel colour instead of
        // the normal hint colour.
        if(getResources().getBoolean(R.bool.is_Schoolspecialty_Thinklink)){
            accesstext.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()));
        }else{
            accesstext.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
        }


        redeemAccessCode.setTypeface(mTypeface, Typeface.NORMAL);
        accesstext.setTypeface(mTypeface, Typeface.NORMAL);
        _edtaccesskey.setTypeface(mTypeface, Typeface.NORMAL);
        _btnGo.setTypeface(mTypeface, Typeface.NORMAL);
    }

    /*
     * function to check client for validation on the AccessCode screen
     */
    private void setClientConfigforaccessFrag() {
        // For the porto client, the email key listener, input type and 255-character limit are set
        // on the field again.
        String clientId = Utils.clientIDCheck(mContext);
        if (clientId.equals("porto")) {
            _edtaccesskey.setKeyListener(DigitsKeyListener.getInstance(mContext.getResources().
                    getString(R.string.emailid_field_character_allowed)));
            _edtaccesskey.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(USER_NAME_CHARACTER_UPER_LIMIT);
            _edtaccesskey.setFilters(FilterArray);
        }
    }

    /*
     * function to set listner on the AccessCode screen
     */
    private void setlistnerforaccessFrag() {

        // Only onTextChanged does work. Each edit hides the server error label, and Go is enabled
        // exactly while the text length is above zero. A field holding three spaces has length 3
        // and enables Go, but clickOnGo trims it to length 0 and shows the empty-code error
        // instead.
        _edtaccesskey.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                _acesscode_error.setVisibility(View.INVISIBLE);
                if (arg0.length() > 0) {
                    _btnGo.setEnabled(true);
                    _btnGo.setAlpha((float)1);
                    // Clears any inline error left by a previous empty submit once the user types.
                    _edtaccesskey.setError(null);
                } else {
                    _btnGo.setEnabled(false);
                    _btnGo.setAlpha((float)0.5);

                }
            }
        });

        // On gaining focus, the hint is cleared and the panel restyled. The animated label appears
        // only if the field is empty, so it stands in for the cleared hint. On losing focus, the
        // keyboard is hidden. A filled field keeps its text with the panel dimmed to 0.5, while an
        // empty one gets its hint back and the label is stopped and hidden.
        _edtaccesskey.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    accesstext.setVisibility(TextView.INVISIBLE);
                    _acesscode_error.setVisibility(View.INVISIBLE);

                    _edtaccesskey.setHint("");
                    if (Build.VERSION.SDK_INT >= 16) {
                        accessidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[] {20,20,20,20,20,20,20,20},  2, Color.parseColor("#ffffff")));
                    } else {
                        accessidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[] {20,20,20,20,20,20,20,20},  2, Color.parseColor("#ffffff")));
                    }
                    accessidlayout.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground()));
                    accessidlayout.setAlpha(Float.parseFloat(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getOpacity()));
                    if (_edtaccesskey.getText().toString().isEmpty()) {
                        accesstext.setVisibility(TextView.VISIBLE);
                        Animation anim = AnimationUtils.loadAnimation(
                                mContext, R.anim.sequential);
                        accesstext.startAnimation(anim);
                    }

                } else {
                    // getView() can be null once the view is torn down, so the keyboard is hidden
                    // only while it still exists.
                    if (getView() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getView()
                                .getApplicationWindowToken(), 0);
                    }

                    if (!_edtaccesskey.getText().toString().isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 16) {
                            accessidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[] {20,20,20,20,20,20,20,20},  2, Color.parseColor("#999999")));
                        }else {
                            accessidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[] {20,20,20,20,20,20,20,20},  2, Color.parseColor("#999999")));
                        }
                        accessidlayout.setAlpha(0.5f);

            }else{
                _edtaccesskey.setHint(getResources().getString(R.string.hint_access));
                if (Build.VERSION.SDK_INT >= 16) {
                    accessidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[] {20,20,20,20,20,20,20,20},  2, Color.parseColor("#999999")));
                    _edtaccesskey.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
                }else {
                    accessidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[] {20,20,20,20,20,20,20,20},  2, Color.parseColor("#999999")));
                    _edtaccesskey.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
                }

                // The animation is cleared before hiding, since a running animation can keep
                // drawing the view.
                accesstext.clearAnimation();
                accesstext.setVisibility(TextView.INVISIBLE);

            }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before submitting so it does not cover the toasts or the error label
        // shown later.
        if (v.getId() == R.id.btngo3) {
            com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(mContext,_edtaccesskey);
            clickOnGo();
        }
    }

    /**
     * Field and button are disabled before the request so it cannot be sent twice. Each outcome
     * turns them back on: an invalid porto email here, or the response and error callbacks
     * otherwise. Without a network connection nothing is sent and only a toast is shown.
     */
    private void clickOnGo() {
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
            if (_edtaccesskey.getText().toString().trim().length() != 0) {

                _btnGo.setEnabled(false);
                _edtaccesskey.setEnabled(false);

                String clientId = Utils.clientIDCheck(mContext);
                // The porto client registers with the entered email as the second argument instead
                // of validating an access code; the four other text arguments are empty.
                if (clientId.equals("porto")) {

                    // The pattern is tested against the text as typed, while the trimmed text is
                    // what is sent.
                    if (_edtaccesskey.getText().toString().matches(EMAIL_REGULAR_EXPRESSION)) {
                        KitabooServiceAPI.getObject().getServiceAdapter().registrationOfUser(
                                EMPTY,
                                _edtaccesskey.getText().toString().trim(),
                                EMPTY,
                                EMPTY,
                                EMPTY,
                                EMPTY,
                                this);
                    } else {
                        DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_invalid_porto_email),
                                0, 17);
                        _btnGo.setEnabled(true);
                        _edtaccesskey.setEnabled(true);
                    }
                } else {
                    callserviceforaccess();

                }
            } else {
                // An empty or whitespace-only entry is reported inline on the field, which takes
                // focus so the user can correct it.
                _edtaccesskey.setError(mContext.getResources().getString(R.string.alert_empty_accesscode));
                _edtaccesskey.requestFocus();

            }
        } else {
            _btnGo.setEnabled(true);
            DialogUtils.displayToast(mContext,
                    mContext.getResources().getString(R.string.network_not_available_msg),
                    0,
                    17);
        }
    }

    /**
     * Runs the same submit path as the Go button when Done comes from the access key field.
     * Returning true consumes the action for any editor it is attached to.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_DONE && v == _edtaccesskey) {
            clickOnGo();
        }
        return true;
    }

    /*
     * Method to call service request to validate Access Code
     */
    private void callserviceforaccess() {

        // The trimmed field text is the access code; the second argument is left empty, and the
        // response arrives in requestCompleted or requestErrorOccured.
        KitabooServiceAPI.getObject().getServiceAdapter().accessCodeValidator(_edtaccesskey.getText().toString().trim(),//AccessCode
                EMPTY,
                this);//IServiceResponseListener
    }

    @Override
    public void requestCompleted(IServiceResponse iResponse) {
        if (iResponse.getResponseRequestType().equals(Constants.SERVICETYPES.ACCESSCODEREQUEST)) {
            AccessCodeServiceResponse iServiceResponse = (AccessCodeServiceResponse) iResponse;
            if (iServiceResponse.isSuccess()) {
                // The server's GMT timestamp is converted to local milliseconds before being
                // saved, so later expiry checks compare it against local time.
                String loginTimeGmt = iServiceResponse.getTimeStamp();
                long loginTimeStamp = BookExpiryUtils.gmtToLocalDateMillis(loginTimeGmt);

                SharedPreferences settings = mContext.getSharedPreferences("myPrefs", 0);
                SharedPreferences.Editor editor = settings.edit();
                editor.putLong("LOGIN_TIME", loginTimeStamp);
                // commit writes synchronously, so LOGIN_TIME is on disk before the next activity
                // starts and this one finishes.
                editor.commit();

                BookExpiryUtils.createUserFileWithLoginTime(mContext, loginTimeStamp);
                // The LoginScreen_V2 boolean resource chooses which registration screen opens.
                // Both receive the trimmed access code and isFromSignUp set to false, and the host
                // activity is finished so Back does not return here.
                if(mContext.getResources().getBoolean(R.bool.LoginScreen_V2)){
                    Intent iRegistraion = new Intent(mContext, NewRegistrationActivity.class);
                    iRegistraion.putExtra("isFromSignUp", false);
                    iRegistraion.putExtra("accesscode",_edtaccesskey.getText()
                            .toString().trim());
                    startActivity(iRegistraion);
                    iRegistraion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().finish();

                }else{
                    Intent iRegistraion = new Intent(mContext, RegistrationActivity.class);
                    iRegistraion.putExtra("isFromSignUp", false);
                    iRegistraion.putExtra("accesscode",_edtaccesskey.getText()
                            .toString().trim());
                    startActivity(iRegistraion);
                    iRegistraion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().finish();

                }


            } else {
                // A response that is not a success leaves the screen unchanged apart from
                // re-enabling input, so the user can retry.
                _btnGo.setEnabled(true);
                _edtaccesskey.setEnabled(true);
            }
        } else if (iResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REGISTRATIONREQUEST)) {
            RegistrationServiceResponse iServiceResponse = (RegistrationServiceResponse) iResponse;
            // A porto registration shows a toast only on success; input is re-enabled either way
            // because the screen stays open.
            if (iServiceResponse.isSuccess()) {
                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.porto_registration_success),
                        1, 17);
            }
            _btnGo.setEnabled(true);
            _edtaccesskey.setEnabled(true);
        }
    }

    @Override
    public void requestErrorOccured(final ServiceException iError) {

        // The field is re-enabled on every error path because clickOnGo disabled it before the
        // request; the Go button is re-enabled by invalidAccesscode on access code and registration errors.
        _edtaccesskey.setEnabled(true);
        if (iError != null) {

            // Access code errors shake the field first. The code of the first invalid-field entry
            // in iteration order is then mapped to a message. A mapped message is shown as a
            // toast; otherwise a generic invalid-code message appears inline in the error label,
            // coloured from the user settings. With no invalid fields, only the shake happens.
            if (iError.getResponseRequestType().equals(Constants.SERVICETYPES.ACCESSCODEREQUEST)) {
                invalidAccesscode();
                if (iError.getInvalidFields() != null && !iError.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> invalidFieldMap = iError.getInvalidFields().entrySet().iterator().next();
                    String errorMessage=ErrorMSG_fromCode.Companion.getMessageFromCode(mContext,String.valueOf(invalidFieldMap.getValue()));
                    if(errorMessage==null)
                    {
                        _acesscode_error.setText(mContext.getResources().getString(R.string.server_accesscode_invalid_msg));
                        _acesscode_error.setTextColor(Color.parseColor(mUserSettingVO.getLoginForgotPasswordColor()));
                        _acesscode_error.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        DialogUtils.displayToast(mContext, errorMessage, 1, 17);

                    }
                }
            } else if (iError.getResponseRequestType().equals(Constants.SERVICETYPES.REGISTRATIONREQUEST)) {
                // Registration errors toast the message for the first invalid-field code, if any,
                // and then shake the field and re-enable Go.
                if (iError.getInvalidFields() != null && !iError.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> invalidFieldMap = iError.getInvalidFields().entrySet().iterator().next();
                    DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext,invalidFieldMap.getValue()), 1, 17);
                }
                invalidAccesscode();
            }

        } else {
            // A null error carries no request type, so a generic message for code 400 is shown and
            // any progress dialog is dismissed.
            dismissProgress();
            DialogUtils.displayToast(mContext,
                    Utils.getMessageForError(mContext, 400),
                    1,
                    17);
        }
    }

    /**
     * Shakes the field, moves focus to it so the focus listener restyles it, and re-enables Go for
     * another attempt.
     */
    private void invalidAccesscode() {
        Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shakefordialog);
        _edtaccesskey.startAnimation(shake);
        _edtaccesskey.requestFocus();
        _btnGo.setEnabled(true);
    }

    private void dismissProgress() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }


}
