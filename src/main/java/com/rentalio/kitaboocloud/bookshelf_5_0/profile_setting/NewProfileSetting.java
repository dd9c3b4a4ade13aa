/*
 * Runs the signed-in user's profile screen: name and e-mail display, name editing, profile and
 * cover pictures, password change, interface language, help and legal links, and sign-out. One
 * layout holds several panels (main profile, edit details, change password), and onClick and
 * onBackPressed switch between them by toggling visibility, so back walks the panels before
 * finishing. A picture goes from the CameraGallery dialog to the camera (request 1004) or picker
 * (1005), is saved and cropped (1007), then handed to ProfilePicUploadService, whose outcome
 * returns through profilePicUploadStatus. Password changes run in the ChangePassword task, and a
 * chosen language is stored under "locale" in "myPrefs" before the activity restarts itself.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.camera.CropImageIntentBuilder;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.dialogs.CameraGallery;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.AboutUs;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.background.ProfilePicUploadService;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.kitaboo.response.SaveAppLanguageResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as listener for almost everything on the screen: taps arrive through onClick, spinner picks
 * through onItemSelected, CameraGallery choices through defaultPicture, cameraPicture and
 * galleryPicture, upload outcomes through profilePicUploadStatus, and the language-save service
 * reply through requestCompleted and requestErrorOccured. The ProfileCalls hooks (setImage,
 * setUserName, initializeTypeface, onPassWordChangedCompleted) are implemented with empty bodies
 * here, so calls to them change nothing on screen.
 */
public class NewProfileSetting extends AppCompatActivity implements ProfileCalls, View.OnClickListener, ProfilePicStatus, CameraGalleryController, IServiceResponseListener ,AdapterView.OnItemSelectedListener {
    /**
     * Static, so one value is shared by every instance of the screen; defaultPicture sets it to
     * false and passes it to toggleProfileChangeButton.
     */
    public static boolean toggleStatus = true;
    private TextView mAboutUs;
    private TextView mPrivacyPolicy;
    private Button mCancel;
    private CameraGallery mCameraGallery;
    /**
     * Temporary file the camera writes into; set by callCamera, read for EXIF orientation in the
     * 1004 result branch, then deleted once the image has been re-saved under getFile or
     * getCoverPicFile.
     */
    File imgFile;
    private TextView mTermsAndCondition;
    private TextView mChangepassword;
    private Button mSaveButton;
    private RelativeLayout mProfileSettingChangePasswordContainer;
    private EditText mProfileSettingChangePasswordCurrent;
    private EditText mProfileSettingChangePasswordNew;
    private EditText mProfileSettingChangePasswordConfirmNew;
    private Button mProfileSettingChangePasswordCancel;
    private TextView mResetPassword;
    private ScrollView mChangepasswordMainContainer;
    private Button mEditprofilesave;
    private Button mEditprofilecancel;
    private ImageView mCoverPic;
    private TextView msaveclick;
    private TextView mPreview;
    private TextView mAcepSupport;
    private AlertDialog languageChangeDialog;
    private SelectLanguageAdapter languageAdapter;
    private TextView langDropDownTextView, langLeftTextView;
    /**
     * FileProvider content URI for imgFile, passed to the camera as EXTRA_OUTPUT; the 1004 branch
     * processes a photo only while this is non-null.
     */
    Uri imageUri;
    private LinearLayout mAcepSupportLayout;

    Typeface mTypeface;
    private EditText mFirstnameEdttxt, mLastnameEdttxt;
    private RelativeLayout mLogOutcontainer;
    private LinearLayout mprofilesetting;
    private LinearLayout mSupportLayout;
    private RelativeLayout mTopContainer;
    private RelativeLayout mMainContainer;
    private CircleImageView mProfileSettingPic;
    private CircleImageView mNewprofilepic;
    private TextView mVersiontxt;
    private TextView mTxtProfile;
    private RelativeLayout mNew_pass_container;
    private RelativeLayout mName_Email;
    private TextView mDisplaynametxt;
    private TextView mEmailIdtxt;
    private TextView mEditProfileEmailtxt;
    private RelativeLayout mUpdatepic;
    private TextView mBack;
    private TextView mLogoutBtn;
    private TextView mchangeCover;
    private TextView mCamera;
    private TextView mCameraIcon;
    private TextView mUpdateProfilepic;
    private TextView mLegal;
    private TextView mCookieInfo;
    private TextView mContactUS;
    private TextView mchangeCoverpic,txtSelectlang;
    private TextView mSignOutIcon;
    /**
     * Holds the new password text between clickResetPassSaveBtn and the ChangePassword task that
     * sends it.
     */
    private String password;
    private View dividerview1, dividerview2;
    private TextView mLastnametxt;
    private TextView mTxtfirstName, mTxtSelectlang;
    private TextView mTxtlastName;
    private Context mContext;
    /**
     * Last locale applied by setLocale; onConfigurationChanged reapplies it so a configuration
     * change does not bring back the system language.
     */
    Locale mLocale;
    String mMakePhotoUri;
    private RelativeLayout mUserdetailslayout;
    private TextView mSupportlibrary;
    private LinearLayout mInformationContainer;
    private LinearLayout mInfoContainer;
    private RelativeLayout mLegalInfoLayout;
    private View mGradientView;
    /**
     * Terms-and-conditions URL from the stored user settings; null or empty hides the link and its
     * divider in initView.
     */
    private String termsAndConditionsAvailability;
    /**
     * Privacy-policy URL from the stored user settings; null or empty hides the link and its
     * divider in initView.
     */
    private String privacyPolicyAvailability;
    private Intent previourIntent;
    /**
     * Shared slot that each link handler fills right before calling openWebViewLink, which reads
     * it; setting it and calling must stay in that order.
     */
    private String mWebURL = "";
    /**
     * Carries whether the current picture flow is for the cover or the profile picture across
     * separate activity results: it picks the file saved after the camera, the crop output file,
     * and the branch taken when the crop returns.
     */
    private Boolean mClickonCoverpicChange = false;
    /**
     * Upper bound on the trimmed new password length; isInputValid rejects 65 characters and
     * accepts 64.
     */
    private final int PASSWORD_CHARACTER_UPER_LIMIT = 64;
    /**
     * Minimum length each password field needs before the text watchers enable the save button,
     * and the lower bound checked again in isInputValid.
     */
    private int PASSWORD_CHARACTER_LOWER_LIMIT = 1;
    private KitabooBookShelfType deviceType = KitabooBookShelfType.MOBILE;
    /**
     * Flipped by a tap on the preview icon before togglePasswordVisibility reads it; true means
     * the new password is shown as plain text.
     */
    private boolean _isPasswordVisible = false;
    private TextView selectedLangTextView;
    private String strUserFisrtName = "", strUserLastName = "";
    /**
     * Spinner entries; onItemSelected maps position 0 to the locale code "kl" and position 1 to
     * "da", so order here must match that switch.
     */
    String[] language = {"Kalaallisut", "Dansk"};
    private ArrayAdapter mArrayadapter;
    private Spinner mSpinner;
    private View mSpinnerLine;
    private RelativeLayout languageRelativeLayout;
    /**
     * Index of the committed entry in the language dialog list; stays 0 (the first entry) when the
     * stored locale matches no entry.
     */
    int selectedLangPosition = 0;
    private GoogleSignInClient mGoogleSignInClient;
    private String kitabooanalytic = "";
    /**
     * Set from the "fromReader" extra; when true, confirming sign-out first syncs reading data for
     * currentOpenedBookID.
     */
    private boolean isReaderOpen = false;
    /**
     * Book open in the reader that launched this screen, from the "currentOpenedBookID" extra; 0
     * when the extra is absent.
     */
    private long currentOpenedBookID = 0;

    /**
     * Picks the layout, reads reader extras, binds views in initView, builds the language dialog,
     * reapplies the saved locale, attaches the password watchers and finally re-sets label texts.
     * initView must run before setUpLanguageList, which writes into selectedLangTextView, and
     * mContext must be assigned before setUpLanguageList too, because that method reads
     * preferences and inflates the dialog through mContext.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the keyboard opens, so the password and name
        // fields stay on screen without the layout being squeezed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Utils.setSecureWindowFlags(this);
        // Phones are locked to portrait and always get the mobile layout; tablets get a portrait
        // or landscape layout according to the orientation at the moment this runs.
        if (Utility.isDeviceTypeMobile(this)) {
            //Setting mobile profile
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.new_mob_profile_setting);
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                setContentView(R.layout.new_tab_profile_setting);
            else
                setContentView(R.layout.new_tab_profile_setting_land);

        }
        Intent intent = getIntent();
        // Without the "fromReader" extra both reader fields keep their defaults, false and 0, and
        // sign-out skips the reading-data sync.
        if (intent.hasExtra("fromReader")) {
            isReaderOpen = intent.getBooleanExtra("fromReader", false);
            currentOpenedBookID = intent.getLongExtra("currentOpenedBookID", 0);
            Log.e("fromReader", "fromReader" + currentOpenedBookID);
        }

        // When the stored bookshelf type is MOBILE the orientation becomes sensor portrait, which
        // overrides the fixed portrait set above and allows both upright and upside-down portrait.
        if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(NewProfileSetting.this, "myPrefs", Constants.BOOKSHELF_TYPE, "").equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString()))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        initView();
        mContext = this;
        setUpLanguageList();

        // For builds with this flag the saved locale is applied before any labels are set;
        // setLocale also writes the value back to preferences.
        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            String showLang = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
            setLocale(showLang);
        }

        // Same reapplication for multi-language builds; when both flags are on, the saved locale
        // is simply applied a second time with the same result.
        if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
            String showLang = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
            setLocale(showLang);
        }


        // The three watchers share one rule: save is enabled at full opacity only when the current
        // password is non-empty and both new and confirm fields reach
        // PASSWORD_CHARACTER_LOWER_LIMIT. With current "a", new "" and confirm "x", save stays at
        // 0.5 alpha and disabled.
        mProfileSettingChangePasswordCurrent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    // From the current field's side, the other two fields decide; with a limit of
                    // 1 both just need one character.
                    if (mProfileSettingChangePasswordNew.getText().toString().length() >= PASSWORD_CHARACTER_LOWER_LIMIT &&
                            mProfileSettingChangePasswordConfirmNew.getText().toString().length() >= PASSWORD_CHARACTER_LOWER_LIMIT) {
                        disablePasswordDone(true, 1f);
                    } else {
                        disablePasswordDone(false, 0.5f);
                    }
                } else {
                    disablePasswordDone(false, 0.5f);
                }
                // Clears any error isInputValid placed on this field as soon as the user edits it.
                mProfileSettingChangePasswordCurrent.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        /**
         * Filter that strips whitespace from input; it is not attached to any field.
         */
        InputFilter filter = new InputFilter() {
            boolean canEnterSpace = false;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (mProfileSettingChangePasswordNew.getText().toString().equals("")) //This line is used at the first time when there is no text
                    canEnterSpace = false;
                StringBuilder builder = new StringBuilder();
                // Copies every character of source between start and end except whitespace, so
                // pasting "a b" yields "ab"; returning the built text replaces the whole inserted
                // range.
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (!Character.isWhitespace(c)) {
                        builder.append(c);
                    }
                }
                return builder.toString();
            }
        };

        // From the new-password side: this field must reach the limit, the confirm field must too,
        // and the current field must be non-empty.
        mProfileSettingChangePasswordNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    // With the limit at 1, this check always passes once s is non-empty; it only
                    // narrows the rule if the limit is raised.
                    if (s.length() >= PASSWORD_CHARACTER_LOWER_LIMIT) {

                        if (mProfileSettingChangePasswordConfirmNew.getText().toString().length() >= PASSWORD_CHARACTER_LOWER_LIMIT &&
                                !mProfileSettingChangePasswordCurrent.getText().toString().isEmpty()) {
                            disablePasswordDone(true, 1f);
                        } else {
                            disablePasswordDone(false, 0.5f);
                        }
                    } else {
                        disablePasswordDone(false, 0.5f);
                    }
                } else {
                    disablePasswordDone(false, 0.5f);
                }
                // Removes the error set by isInputValid (empty, length, or same-as-old) as soon as
                // the field changes.
                mProfileSettingChangePasswordNew.setError(null);

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Mirror of the new-password watcher from the confirm side, so the button state is right
        // whichever field is typed last.
        mProfileSettingChangePasswordConfirmNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (s.length() >= PASSWORD_CHARACTER_LOWER_LIMIT) {
                        if (mProfileSettingChangePasswordNew.getText().toString().length() >= PASSWORD_CHARACTER_LOWER_LIMIT &&
                                !mProfileSettingChangePasswordCurrent.getText().toString().isEmpty()) {
                            disablePasswordDone(true, 1f);
                        } else {
                            disablePasswordDone(false, 0.5f);
                        }
                    } else {
                        disablePasswordDone(false, 0.5f);
                    }
                } else {
                    disablePasswordDone(false, 0.5f);
                }
                // Removes a mismatch error from isInputValid once the confirm text changes.
                mProfileSettingChangePasswordConfirmNew.setError(null);

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        if (getResources().getBoolean(R.bool.is_voyger_client))
            com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this);
        setImage( mProfileSettingPic);
        // Runs after the saved locale has been applied, so the label texts set here are looked up
        // in the chosen language.
        setTextStrings();

    }

    /**
     * Builds the language list (a long list for one build flag, three entries otherwise), finds
     * the stored locale's index, and prepares the selection dialog once; the language row's click
     * only shows it. Tapping a row just moves the highlight, OK commits the choice and restarts
     * the screen, and Cancel puts the highlight back on the committed entry.
     */
    private void setUpLanguageList() {
        ArrayList<LanguageModel> languageList = new ArrayList<>();
        if (getResources().getBoolean(R.bool.is_WSET_client)) {
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_english), getResources().getString(R.string.language_title_english)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_chinese), getResources().getString(R.string.language_title_chinese)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_dutch), getResources().getString(R.string.language_title_dutch)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_german), getResources().getString(R.string.language_title_german)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_french), getResources().getString(R.string.language_title_french)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_greek), getResources().getString(R.string.language_title_greek)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_korean), getResources().getString(R.string.language_title_korean)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_portuguese), getResources().getString(R.string.language_title_portuguese)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_japanese), getResources().getString(R.string.language_title_japanese)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_spanish), getResources().getString(R.string.language_title_spanish)));

        } else {
            languageList.add(new LanguageModel("en", "English"));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_spanish), "Spanish (Espa\u00f1ol)"));
            languageList.add(new LanguageModel("no", "Norwegian (Norsk)"));
        }

        // Defaults to "en" when nothing is stored and compares case-insensitively; with the
        // three-entry list a stored "no" gives index 2, and an unknown code leaves index 0 so the
        // first entry is shown.
        String showLang = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "en");
        for (int i = 0; i < languageList.size(); i++) {
            if (showLang.equalsIgnoreCase(languageList.get(i).getLanguageCode())) {
                selectedLangPosition = i;
                break;
            }
        }

        // Needs selectedLangTextView from initView, which is why onCreate calls initView first.
        selectedLangTextView.setText(languageList.get(selectedLangPosition).getLanguageTitle());
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertContentLayout = inflater.inflate(R.layout.lang_change_pop_up_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(alertContentLayout);

        RecyclerView languageRecyclerView = alertContentLayout.findViewById(R.id.languageRecyclerView);
        TextView okTextView = alertContentLayout.findViewById(R.id.okTextView);
        TextView cancelTextView = alertContentLayout.findViewById(R.id.cancelTextView);
        cancelTextView.setTypeface(mTypeface, Typeface.NORMAL);
        languageRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        languageAdapter = new SelectLanguageAdapter(mContext, languageList, selectedLangPosition);
        languageRecyclerView.setAdapter(languageAdapter);
        languageChangeDialog = builder.create();

        // Only moves the adapter's highlighted row; nothing is saved until OK is pressed.
        languageAdapter.setOnLanguageClick((position, languageModel) -> {
            languageAdapter.setLangPosition(position);
            languageAdapter.notifyDataSetChanged();
        });

        // Commits the highlighted entry: shows its title, stores its code under "locale", applies
        // it to the resources, sends it to the server, and records the change in preferences
        // before restarting.
        okTextView.setOnClickListener(v -> {
            selectedLangPosition = languageAdapter.getLangPosition();
            selectedLangTextView.setText(languageList.get(selectedLangPosition).getLanguageTitle());


            String data = languageList.get(selectedLangPosition).getLanguageCode();


            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(NewProfileSetting.this, "myPrefs", "locale", data);

            setLocale(data);

            saveLang(data);
            languageChangeDialog.dismiss();

            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(NewProfileSetting.this, "LangChange", true);
            // Restarts with this activity's own intent, so extras such as "fromReader" and
            // "currentOpenedBookID" survive and the new instance's onCreate shows every label in
            // the new language. The zero transitions around finish and start, together with the
            // no-animation flag, make the restart look like an in-place refresh.
            Intent intent = getIntent();
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
        });
        // Resetting the adapter to selectedLangPosition discards a highlighted but uncommitted
        // pick, so the dialog opens on the committed language next time.
        cancelTextView.setOnClickListener(v1 -> {
            languageChangeDialog.dismiss();
            languageAdapter.setLangPosition(selectedLangPosition);
            languageAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Sends the chosen code to the server as a one-field JSON body, for example {"locale":"no"},
     * using the user's token, with this activity as the response listener; it also logs a Firebase
     * event carrying the code. JSONObject.put only fails for a null key or a non-finite number, so
     * the catch is not reached with this string key.
     */
    void saveLang(String lang) {
        JSONObject base = new JSONObject();
        try {
            base.put("locale", lang);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("json", "" + base.toString());
        KitabooServiceAPI.getObject().getServiceAdapter().saveUserLanguage(UserController.getInstance(mContext).getUserVO().getToken(), base.toString(), this);
        Bundle bundle = new Bundle();
        bundle.putString("language", lang);
        FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("change_language_live", bundle);
    }

    /**
     * Method to call when priacyPolicy linked is pressed
     *
     * @param view
     */
    public void openPrivacyPolicy(View view) {
        // Copies the stored URL into the shared mWebURL slot read by openWebViewLink; an empty URL
        // opens nothing.
        mWebURL = privacyPolicyAvailability;
        if (!mWebURL.isEmpty()) {
            openWebViewLink(view);
        }
    }


    /**
     * Method to call when TermsandCondition linked is pressed
     *
     * @param view
     */
    public void openTermsAndCondition(View view) {
        // Same flow as openPrivacyPolicy, using the stored terms URL.
        mWebURL = termsAndConditionsAvailability;
        if (!mWebURL.isEmpty()) {
            openWebViewLink(view);
        }

    }


    /**
     * Method to call a model when a Link has to be opened
     *
     * @param view
     */
    private void openWebViewLink(View view) {
        // Hands the URL in mWebURL to LinkWebViewPlayer under the "path" key, with
        // "isOriantationLocked" set to false so the player's orientation is not fixed.
        Intent intent = new Intent(NewProfileSetting.this, LinkWebViewPlayer.class);
        Bundle bundle = new Bundle();
        String urlPath = mWebURL;
        bundle.putBoolean("isOriantationLocked", false);
        bundle.putString("path", urlPath);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Method to Initialize the UI Views and its TypeFace Style
     */
    private void initView() {
        // fonts is the icon font, whose glyph strings (from ShelfUIConstants and a few literals)
        // draw the icons, while mTypeface is the text font loaded from assets for ordinary labels
        // and inputs.
        Typeface fonts = Typefaces.get(NewProfileSetting.this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        mTypeface = Typeface.createFromAsset(
                getBaseContext().getAssets(),
                getResources().getString(R.string.text_font_style));
        // ProfileCalls hook; its body here is empty, so the icon font is applied by the explicit
        // setTypeface calls that follow.
        initializeTypeface(fonts);
        mGradientView = findViewById(R.id.gradient_view);
        mMainContainer = (RelativeLayout) findViewById(R.id.mailContainer);
        mChangepasswordMainContainer = (ScrollView) findViewById(R.id.scrollView);
        mCoverPic = (ImageView) findViewById(R.id.cover_pic);
        mUpdateProfilepic = (TextView) findViewById(R.id.update_picture_txt);
        mchangeCoverpic = (TextView) findViewById(R.id.update_cover_photo_txt);
        mchangeCoverpic.setTypeface(fonts);
        mchangeCoverpic.setAllCaps(false);
        mchangeCoverpic.setText(ShelfUIConstants.SHELF_PROFILE_EDIT_IC_TEXT);
        // The cover-edit icon is removed for builds that turn off profile editing; onClick and
        // onBackPressed can make it visible again later.
        if (!getResources().getBoolean(R.bool.show_edit_profile_option))
            mchangeCoverpic.setVisibility(View.GONE);
        mBack = (TextView) findViewById(R.id.back);
        mTopContainer = (RelativeLayout) findViewById(R.id.topContainer);
        String backBtnState;
        mBack.setTypeface(fonts);
        backBtnState = ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT;
        mBack.setAllCaps(false);
        mBack.setText(backBtnState);
        mSignOutIcon = (TextView) findViewById(R.id.sinOutIcon);
        mSignOutIcon.setTypeface(fonts);
        mSignOutIcon.setAllCaps(false);
        mSignOutIcon.setText(ShelfUIConstants.PROFILE_SIGNOUT_IC_TEXT);
        mchangeCover = (TextView) findViewById(R.id.update_cover_photo);
        mCameraIcon = (TextView) findViewById(R.id.update_cover_photo_CAMERA);
        mCameraIcon.setTypeface(fonts);
        mCameraIcon.setAllCaps(false);
        mCameraIcon.setText(ShelfUIConstants.PROFILE_CAMERA_IC_TEXT);
        mchangeCover = (TextView) findViewById(R.id.update_cover_photo);
        mNewprofilepic = (CircleImageView) findViewById(R.id.newprofilepic);
        mCamera = (TextView) findViewById(R.id.updatepic_camera_icon);
        mCamera.setTypeface(fonts);
        mCamera.setAllCaps(false);
        mVersiontxt = (TextView) findViewById(R.id.txtVersion);
        mCamera.setText(ShelfUIConstants.PROFILE_EDITPIC_IC_TEXT);
        mProfileSettingPic = (CircleImageView) findViewById(R.id.profile_setting_pic);
        mEmailIdtxt = (TextView) findViewById(R.id.profile_setting_email);
        mEditProfileEmailtxt = (TextView) findViewById(R.id.edit_profile_setting_email);
        mDisplaynametxt = (TextView) findViewById(R.id.display_name);
        mLastnametxt = (TextView) findViewById(R.id.lastname);
        mChangepassword = (TextView) findViewById(R.id.changepassword);
        mChangepassword.setPaintFlags(mChangepassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The change-password link appears only when the build enables it, which is the only way
        // to reach the password panel.
        if (!getResources().getBoolean(R.bool.show_change_password)) {
            mChangepassword.setVisibility(View.GONE);
        } else {
            mChangepassword.setVisibility(View.VISIBLE);
        }
        mLogoutBtn = (TextView) findViewById(R.id.btnLogOut);
        // The sign-out label text depends on a build flag; onConfigurationChanged repeats the same
        // choice when labels are refreshed.
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            mLogoutBtn.setText(getResources().getText(R.string.acep_log_out_text));
        } else {
            mLogoutBtn.setText(getResources().getText(R.string.signout_text));
        }
        if (getResources().getBoolean(R.bool.is_Platano_client)) {
            mLogoutBtn.setAllCaps(false);
        }
        // For one build flag the camera icon and its caption are resized from pixel-dimension
        // resources.
        if (getResources().getBoolean(R.bool.is_Anubis_Client)) {
            mCamera.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.new_profilesetting_camera_icon_size_lang));
            mUpdateProfilepic.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.profilesetting_camera_icon_size_lang));

        }
        mLogOutcontainer = (RelativeLayout) findViewById(R.id.btnLogOutcontainer);
        mFirstnameEdttxt = (EditText) findViewById(R.id.usernameedittext);
        mLastnameEdttxt = (EditText) findViewById(R.id.useridEditText);
        mLogOutcontainer.setOnClickListener(this);
        mResetPassword = (TextView) findViewById(R.id.Resetpassword);
        mprofilesetting = (LinearLayout) findViewById(R.id.profile_setting_container);
        mInformationContainer = (LinearLayout) findViewById(R.id.information_container);

        if (getResources().getBoolean(R.bool.is_Academic_Approach))
            mProfileSettingPic.setVisibility(View.GONE);
        mInfoContainer = (LinearLayout) findViewById(R.id.info_container);
        // One build flag switches to an alternative information container whose links have "_tdee"
        // ids; each link field points at the view inside whichever container is made visible, and
        // the other container keeps its layout visibility.
        if (getResources().getBoolean(R.bool.is_TDEE))
            mInformationContainer.setVisibility(View.VISIBLE);
        else
            mInfoContainer.setVisibility(View.VISIBLE);
        if (getResources().getBoolean(R.bool.is_TDEE))
            mAboutUs = (TextView) findViewById(R.id.txtAboutUs_tdee);
        else
            mAboutUs = (TextView) findViewById(R.id.txtAboutUs);
        mAboutUs.setText(getResources().getText(R.string.AboutUs));
        mAboutUs.setPaintFlags(mAboutUs.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        if (getResources().getBoolean(R.bool.is_TDEE))
            mTermsAndCondition = (TextView) findViewById(R.id.terms_tdee);
        else
            mTermsAndCondition = (TextView) findViewById(R.id.terms);
        mTermsAndCondition.setPaintFlags(mTermsAndCondition.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);

        // Applies the terms link's paint flags, which already include underline, to the
        // change-password link.
        mChangepassword.setPaintFlags(mTermsAndCondition.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);


        if (getResources().getBoolean(R.bool.is_TDEE))
            mPrivacyPolicy = (TextView) findViewById(R.id.privacyPolicy_tdee);
        else
            mPrivacyPolicy = (TextView) findViewById(R.id.privacyPolicy);
        mPrivacyPolicy.setPaintFlags(mPrivacyPolicy.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);

        msaveclick = (TextView) findViewById(R.id.saveclick);
        mSpinnerLine = findViewById(R.id.spinnerLine);
        msaveclick.setTypeface(fonts);
        msaveclick.setAllCaps(false);
        msaveclick.setText("s");
        mPreview = (TextView) findViewById(R.id.preview_icon);
        mPreview.setTypeface(fonts);
        mPreview.setAllCaps(false);
        mPreview.setText(ShelfUIConstants.PROFILE_PASS_PREVIEW_IC_TEXT);

        // The password panel starts hidden; only the change-password link shows it, and back or
        // Cancel hides it again.
        mProfileSettingChangePasswordContainer = (RelativeLayout) findViewById(R.id.profile_setting_change_password_container);
        mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
        mUserdetailslayout = (RelativeLayout) findViewById(R.id.user_details_layout);
        mSaveButton = (Button) findViewById(R.id.save);
        mSaveButton.setAllCaps(true);
        mEditprofilesave = (Button) findViewById(R.id.edit_profile_save);
        mEditprofilecancel = (Button) findViewById(R.id.edit_profile_cancel);
        mCancel = (Button) findViewById(R.id.cancel);
        mCancel.setAllCaps(true);
        mTxtSelectlang = (TextView) findViewById(R.id.txtSelectlang);
        mTxtSelectlang.setText(getResources().getText(R.string.language));
        mSpinner = (Spinner) findViewById(R.id.spinner);
        mProfileSettingChangePasswordCurrent = (EditText) findViewById(R.id.profile_setting_change_password_old);
        mProfileSettingChangePasswordNew = (EditText) findViewById(R.id.profile_setting_change_password_new);
        mProfileSettingChangePasswordConfirmNew = (EditText) findViewById(R.id.profile_setting_change_password_renew);
        mUpdatepic = (RelativeLayout) findViewById(R.id.update_pic_layout);
        mUpdatepic.getBackground().setLevel(3200);

        mAcepSupport = (TextView) findViewById(R.id.acepSupport);
        mAcepSupport.setPaintFlags(mAcepSupport.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mAcepSupportLayout = (LinearLayout) findViewById(R.id.acepSupportLayout);
        mSupportLayout = (LinearLayout) findViewById(R.id.supportLayout);
        mAcepSupport.setOnClickListener(this);
        mSupportlibrary = (TextView) findViewById(R.id.supportlibrary);
        mSupportlibrary.setPaintFlags(mAcepSupport.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mSupportlibrary.setOnClickListener(this);

        mLegalInfoLayout = (RelativeLayout) findViewById(R.id.legal_info_layout);
        mLegal = (TextView) findViewById(R.id.legal);
        mCookieInfo = (TextView) findViewById(R.id.cookie);
        mContactUS = (TextView) findViewById(R.id.contactus);
        // The legal, cookie and contact links are shown only for one build flag, and each opens a
        // fixed page through openWebViewLink.
        if (getResources().getBoolean(R.bool.is_Oup_client))
            mLegalInfoLayout.setVisibility(View.VISIBLE);
        else
            mLegalInfoLayout.setVisibility(View.GONE);

        mLegal.setOnClickListener(this);
        mCookieInfo.setOnClickListener(this);
        mContactUS.setOnClickListener(this);
        // Uses the same id as mTxtSelectlang, so both fields refer to one label view.
        txtSelectlang = (TextView) findViewById(R.id.txtSelectlang);
        languageRelativeLayout = findViewById(R.id.languageRelativeLayout);
        languageRelativeLayout.setOnClickListener(this);
        selectedLangTextView = findViewById(R.id.selectedLangTextView);
        langDropDownTextView = findViewById(R.id.langDropDownTextView);
        langLeftTextView = findViewById(R.id.langLeftTextView);
        langLeftTextView.setTypeface(fonts);
        langLeftTextView.setText("\u00dc");
        langDropDownTextView.setTypeface(fonts);
        langDropDownTextView.setText("7");

        mNew_pass_container = (RelativeLayout) findViewById(R.id.new_pass_container);
        mTxtProfile = (TextView) findViewById(R.id.txtProfile);
        if (getResources().getBoolean(R.bool.is_Academic_Approach))
            mTxtProfile.setText(getResources().getString(R.string.profile_setting_app_info));
        else
            mTxtProfile.setText(getResources().getString(R.string.profile_setting_text_profile));
        mTxtfirstName = (TextView) findViewById(R.id.txtfirstname);
        mTxtlastName = (TextView) findViewById(R.id.txtlastname);
        dividerview1 = findViewById(R.id.or);
        dividerview2 = findViewById(R.id.and);
        mName_Email = (RelativeLayout) findViewById(R.id.name_email);
        if (!getResources().getBoolean(R.bool.name_and_email_visibile))
            mName_Email.setVisibility(View.GONE);
        else
            mName_Email.setVisibility(View.VISIBLE);
        mSpinner.setOnItemSelectedListener(this);
        // The spinner lists the two entries of language; its selection drives onItemSelected.
        mArrayadapter = new ArrayAdapter<>(this, R.layout.spinner_item, language);
        mArrayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(mArrayadapter);

        // Restores the spinner position saved under "position" (default "0"); setting a selection
        // can also fire onItemSelected, which re-applies and re-stores the locale for that
        // position.
        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            String spinnerposition = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(NewProfileSetting.this, "myPrefs", "position", "0");
            int pos = Integer.parseInt(spinnerposition);
            mSpinner.setSelection(pos);
        }

        // When name editing is off, the name labels, inputs and their save and cancel buttons are
        // all removed.
        if (!getResources().getBoolean(R.bool.show_profile_name_edit)) {
            mTxtfirstName.setVisibility(View.GONE);
            mFirstnameEdttxt.setVisibility(View.GONE);
            mTxtlastName.setVisibility(View.GONE);
            mLastnameEdttxt.setVisibility(View.GONE);
            mEditprofilecancel.setVisibility(View.GONE);
            mEditprofilesave.setVisibility(View.GONE);
        }

        // The spinner, its label and divider line are shown only for one build flag.
        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            mSpinner.setVisibility(View.VISIBLE);
            mTxtSelectlang.setVisibility(View.VISIBLE);
            mSpinnerLine.setVisibility(View.GONE);

        } else {
            mSpinner.setVisibility(View.GONE);
            mTxtSelectlang.setVisibility(View.GONE);
            mSpinnerLine.setVisibility(View.GONE);
        }
        // Runs after the spinner block and sets the same label's visibility again, so with the
        // spinner flag on and this flag off, the spinner shows without its label.
        if (getResources().getBoolean(R.bool.is_language_change_view_tobe_shown)) {
            languageRelativeLayout.setVisibility(View.VISIBLE);
            mTxtSelectlang.setVisibility(View.VISIBLE);
            langLeftTextView.setVisibility(View.VISIBLE);
        } else {
            languageRelativeLayout.setVisibility(View.GONE);
            mTxtSelectlang.setVisibility(View.GONE);
            langLeftTextView.setVisibility(View.GONE);
        }
        // One build flag renders titles, links and the change-password text in bold; otherwise a
        // smaller set of titles gets the normal weight.
        if (getResources().getBoolean(R.bool.is_Bronzeville_client)) {
            mTxtProfile.setTypeface(mTypeface, Typeface.BOLD);
            mDisplaynametxt.setTypeface(mTypeface, Typeface.BOLD);
            mVersiontxt.setTypeface(mTypeface, Typeface.BOLD);
            mAboutUs.setTypeface(mTypeface, Typeface.BOLD);
            mPrivacyPolicy.setTypeface(mTypeface, Typeface.BOLD);
            mTermsAndCondition.setTypeface(mTypeface, Typeface.BOLD);
            mResetPassword.setTypeface(mTypeface, Typeface.BOLD);
            mChangepassword.setTypeface(mTypeface, Typeface.BOLD);
            mChangepassword.setPaintFlags(mChangepassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            mTxtProfile.setTypeface(mTypeface, Typeface.NORMAL);
            mDisplaynametxt.setTypeface(mTypeface, Typeface.NORMAL);
            mChangepassword.setTypeface(mTypeface, Typeface.NORMAL);
            mVersiontxt.setTypeface(mTypeface, Typeface.NORMAL);
            mResetPassword.setTypeface(mTypeface, Typeface.NORMAL);
        }
        mProfileSettingChangePasswordCurrent.setTypeface(mTypeface, Typeface.NORMAL);
        mProfileSettingChangePasswordNew.setTypeface(mTypeface, Typeface.NORMAL);
        mProfileSettingChangePasswordConfirmNew.setTypeface(mTypeface, Typeface.NORMAL);
        mEmailIdtxt.setTypeface(mTypeface, Typeface.NORMAL);
        txtSelectlang.setTypeface(mTypeface, Typeface.NORMAL);
        selectedLangTextView.setTypeface(mTypeface, Typeface.NORMAL);
        mEditProfileEmailtxt.setTypeface(mTypeface, Typeface.NORMAL);
        mLogoutBtn.setTypeface(mTypeface, Typeface.NORMAL);
        mSaveButton.setTypeface(mTypeface, Typeface.NORMAL);
        mUpdateProfilepic.setTypeface(mTypeface, Typeface.NORMAL);
        mTxtfirstName.setTypeface(mTypeface, Typeface.NORMAL);
        mFirstnameEdttxt.setTypeface(mTypeface, Typeface.NORMAL);
        mTxtlastName.setTypeface(mTypeface, Typeface.NORMAL);
        mLastnameEdttxt.setTypeface(mTypeface, Typeface.NORMAL);
        mEditprofilesave.setTypeface(mTypeface, Typeface.NORMAL);
        mCancel.setTypeface(mTypeface, Typeface.NORMAL);
        mprofilesetting.setOnClickListener(this);
        mPreview.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);
        mEditprofilesave.setOnClickListener(this);
        mEditprofilecancel.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        // Save starts disabled at half opacity; only the password watchers enable it.
        disablePasswordDone(false, 0.5f);
        mchangeCoverpic.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mChangepassword.setOnClickListener(this);
        mchangeCover.setOnClickListener(this);
        mProfileSettingChangePasswordContainer.setOnClickListener(this);
        mUserdetailslayout.setOnClickListener(this);
        msaveclick.setOnClickListener(this);
        mAboutUs.setOnClickListener(this);
        mTermsAndCondition.setOnClickListener(this);
        mNewprofilepic.setOnClickListener(this);
        mPrivacyPolicy.setOnClickListener(this);
        // Registers for picture-upload results, which arrive in profilePicUploadStatus; onDestroy
        // unregisters so results stop reaching a destroyed screen.
        UserController.getInstance(this).getUserVO().registerProfilePicStatus(this);
        // Sets the TextView private cursor-drawable field by reflection so both name inputs use
        // R.drawable.cursor; if the field is missing or access is refused, the exception is
        // swallowed and the default cursor remains.
        try {
            // Sets the cursor drawable of the name fields through reflection
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(mFirstnameEdttxt, R.drawable.cursor);
            f.set(mLastnameEdttxt, R.drawable.cursor);

        } catch (Exception e) {
        }
        // The user name is shown as the e-mail in both the main and edit panels, and both names
        // fill the read-only labels and the edit inputs.
        String firstname = UserController.getInstance(NewProfileSetting.this).getUserVO().getFirstName();
        String lastName = UserController.getInstance(NewProfileSetting.this).getUserVO().getLastName();
        String email = UserController.getInstance(NewProfileSetting.this).getUserVO().getUserName();
        profilePicSetting();
        setTheme();
        mEditProfileEmailtxt.setText(email);
        mEmailIdtxt.setText(email);
        mDisplaynametxt.setText(firstname);
        mFirstnameEdttxt.setText(firstname);
        mLastnameEdttxt.setText(lastName);
        mLastnametxt.setText(lastName);
        // Builds the label as version text, a space, the app version name and, for one build flag,
        // the SDK version name in parentheses.
        if (getResources().getBoolean(R.bool.is_Hitch)) {
            mVersiontxt.setText(getResources().getText(R.string.version_txt) + " " + getString(R.string.app_version_name) + " (" + getString(R.string.app_version_name_SDK) + ")");
        } else {
            mVersiontxt.setText(getResources().getText(R.string.version_txt) + " " + getString(R.string.app_version_name));
        }
        mProfileSettingPic.setImage(UserController.getInstance(NewProfileSetting.this).getUserVO().getProfilePic(), UserController.getInstance(NewProfileSetting.this).getUserVO().getUserID() + "", true);
        mProfileSettingPic.setBorderColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileBorder()));
        mNewprofilepic.setBorderColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileBorder()));


        mNewprofilepic.setImage(UserController.getInstance(NewProfileSetting.this).getUserVO().getProfilePic(), UserController.getInstance(NewProfileSetting.this).getUserVO().getUserID() + "", true);
        // Both links come from the same stored user-settings record for this user ID.
        privacyPolicyAvailability = DBController.getInstance(NewProfileSetting.this).getManager().getUserSettings(UserController.getInstance(NewProfileSetting.this).getUserVO().getUserID()).getmPrivacyPolicyLinkUrl();
        termsAndConditionsAvailability = DBController.getInstance(NewProfileSetting.this).getManager().getUserSettings(UserController.getInstance(NewProfileSetting.this).getUserVO().getUserID()).getmTermsAndConditionsLinkUrl();
        // Each link and its divider appear only with a non-empty URL: both URLs show both
        // dividers, only privacy shows dividerview1, only terms shows dividerview2, and neither
        // hides all four views.
        if (privacyPolicyAvailability != null && !privacyPolicyAvailability.isEmpty() && termsAndConditionsAvailability != null && !termsAndConditionsAvailability.isEmpty()) {
            dividerview2.setVisibility(View.VISIBLE);
            dividerview1.setVisibility(View.VISIBLE);
            mPrivacyPolicy.setVisibility(View.VISIBLE);
            mTermsAndCondition.setVisibility(View.VISIBLE);
        } else if (privacyPolicyAvailability != null && !privacyPolicyAvailability.isEmpty()) {
            dividerview1.setVisibility(View.VISIBLE);
            dividerview2.setVisibility(View.GONE);
            mPrivacyPolicy.setVisibility(View.VISIBLE);
            mTermsAndCondition.setVisibility(View.GONE);
        } else if (termsAndConditionsAvailability != null && !termsAndConditionsAvailability.isEmpty()) {
            dividerview2.setVisibility(View.VISIBLE);
            dividerview1.setVisibility(View.GONE);
            mPrivacyPolicy.setVisibility(View.GONE);
            mTermsAndCondition.setVisibility(View.VISIBLE);
        } else {
            dividerview2.setVisibility(View.GONE);
            mPrivacyPolicy.setVisibility(View.GONE);
            mTermsAndCondition.setVisibility(View.GONE);
            dividerview1.setVisibility(View.GONE);
        }

        // The password panel background comes from the theme only when a theme is loaded.
        if (GlobalDataManager.getInstance().getTheme() != null)
            mChangepasswordMainContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getBackground()));

        // One build flag shows the support link as is; another shows it relabelled as contact, and
        // onClick then sends an e-mail instead of opening a page.
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            mAcepSupportLayout.setVisibility(View.VISIBLE);
        } else if (getResources().getBoolean(R.bool.is_AAO)) {
            mAcepSupportLayout.setVisibility(View.VISIBLE);
            mAcepSupport.setText(getResources().getString(R.string.contact_us));
        } else {
            mAcepSupportLayout.setVisibility(View.GONE);
        }
        if (getResources().getBoolean(R.bool.is_Hitch)) {
            mSupportLayout.setVisibility(View.VISIBLE);
        }
        setImage( mProfileSettingPic);
    }

    /**
     * Applies theme colors to each view in one try block: the first missing theme section or
     * unparsable color stops the rest silently, and later views keep their layout colors.
     */
    private void setTheme() {
        try {
            mTopContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getBackground()));
            mProfileSettingChangePasswordNew.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getInputTextColor()));
            mProfileSettingChangePasswordNew.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getHintTextColor()));
            mVersiontxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEditPopup().getTextColor()));
            mBack.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getProfileBorder()));
            mTxtProfile.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileName()));
            mchangeCoverpic.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getIconsColor()));
            mChangepassword.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getChangePasswordLinkTextColor()));
            mResetPassword.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getChangePasswordLinkTextColor()));
            mDisplaynametxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileName()));
            mLastnametxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileName()));
            mEmailIdtxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileMailid().getTextColor()));
            mAboutUs.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mPrivacyPolicy.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mTermsAndCondition.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mAcepSupport.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mSupportlibrary.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            // Eight zero corner radii give square corners, and fill and outline use the same theme
            // color.
            mLogOutcontainer.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getSignout().getBackground()), new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getSignout().getBackground())));
            mprofilesetting.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getBackgroundBottom()));
            mCamera.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getProfileImageEdit().getIconsColor()));
            mUpdateProfilepic.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getProfileImageEdit().getTextColor()));
            mEditProfileEmailtxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getProfileMailid().getTextColor()));
            mTxtfirstName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getHintTextColor()));
            mFirstnameEdttxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getInputTextColor()));
            mFirstnameEdttxt.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getHintTextColor()));
            mTxtlastName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getHintTextColor()));
            mLastnameEdttxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getInputTextColor()));
            mLastnameEdttxt.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getHintTextColor()));
            mEditprofilesave.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getBackground()), new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getBackground())));
            mEditprofilesave.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getTextColor()));
            mSaveButton.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getBackground()), new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getBackground())));
            mSaveButton.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getTextColor()));
            mProfileSettingChangePasswordCurrent.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getHintTextColor()));
            mProfileSettingChangePasswordCurrent.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getInputTextColor()));
            mCancel.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getProfileMailid().getTextColor()));
            mEditprofilecancel.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getProfileMailid().getTextColor()));
            mPreview.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getIconsColor()));
            mProfileSettingChangePasswordConfirmNew.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getHintTextColor()));
            mProfileSettingChangePasswordConfirmNew.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getInputTextColor()));
            mMainContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getBackgroundTop()));

        } catch (Exception ignored) {
        }
    }

    /**
     * Method to set Image to the image views
     */
    private void profilePicSetting() {
        // A non-empty stored picture path is loaded after clearing the view to transparent;
        // otherwise the bundled default user image is decoded and shown.
        if (!UserController.getInstance(this).getUserVO().getProfilePic().isEmpty()) {
            mProfileSettingPic.setImageResource(android.R.color.transparent);
            mProfileSettingPic.setImage(UserController.getInstance(this).getUserVO().getProfilePic(), UserController.getInstance(this).getUserVO().getUserID() + "", true);
        } else
            mProfileSettingPic.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.docket_default_user));
        setImage( mProfileSettingPic);
    }


    /**
     * Method to return the version name of the application.
     *
     * @return versionName, or an empty string on failure
     */
    private String getVersionCode() {
        // Reads this package's own PackageInfo; any failure is logged and the empty default is
        // returned.
        String versionCode = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Enables or disables the change password save button and sets its alpha.
     */
    private void disablePasswordDone(boolean enableBtn, float alpha) {
        // Callers pair true with 1f and false with 0.5f, so a disabled button also looks dimmed.
        mSaveButton.setEnabled(enableBtn);
        mSaveButton.setAlpha(alpha);
    }


    /**
     * Method defined to hide or show the password .
     */

    private void togglePasswordVisibility() {
        // Shown: plain text input and the enable glyph. Hidden: the password variation applies
        // only when the field has text, but the password transformation masks the text either way.
        if (_isPasswordVisible) {
            mProfileSettingChangePasswordNew.setInputType(InputType.TYPE_CLASS_TEXT);
            mPreview.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT);
        } else {
            if (mProfileSettingChangePasswordNew.getText().toString().trim().length() > 0)
                mProfileSettingChangePasswordNew.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);
            else
                mProfileSettingChangePasswordNew.setInputType(InputType.TYPE_CLASS_TEXT);
            mProfileSettingChangePasswordNew.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPreview.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);
        }

        // Puts the caret back at the end after the input type changes, and only when the trimmed
        // text is non-empty.
        if (mProfileSettingChangePasswordNew.getText().toString().trim().length() > 0)
            mProfileSettingChangePasswordNew.setSelection(mProfileSettingChangePasswordNew.getText().length());
    }

    /**
     * Replaces the resources' locale through updateConfiguration and stores the code under
     * "locale". It affects only strings looked up afterwards, so existing views keep their text
     * until setTextStrings, onConfigurationChanged or the restart after OK set it again.
     */
    private void setLocale(String lang) {
        mLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.locale = mLocale;
        res.updateConfiguration(conf, dm);
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(NewProfileSetting.this, "myPrefs", "locale", lang);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 stores "0", applies and stores "kl", and mirrors both in GlobalDataManager;
        // position 1 does the same with "1" and "da". No other position exists because the adapter
        // holds two entries.
        switch (position) {
            case 0:
                setLocale("kl");
                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this,
                        "myPrefs", "position", "0");
                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", "kl");
                GlobalDataManager.getInstance().setLanguageSelectedPosition(0);
                GlobalDataManager.getInstance().setSelectedLanguage("kl");
                break;
            case 1:
                setLocale("da");
                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this,
                        "myPrefs", "position", "1");
                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", "da");
                GlobalDataManager.getInstance().setLanguageSelectedPosition(1);
                GlobalDataManager.getInstance().setSelectedLanguage("da");
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Runs for configuration changes this activity handles itself; the incoming configuration
     * carries the system locale, so mLocale is written into it and made the default before labels
     * are re-set.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mLocale != null) {
            newConfig.locale = mLocale;
            Locale.setDefault(mLocale);
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
        mAboutUs.setText(R.string.AboutUs);
        // Unlike setTextStrings, this always sets the profile title, even for the build that shows
        // the app-info title.
        mTxtProfile.setText(R.string.profile_setting_text_profile);
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            mLogoutBtn.setText(getResources().getText(R.string.acep_log_out_text));
        } else {
            mLogoutBtn.setText(getResources().getText(R.string.signout_text));
        }
        if (getResources().getBoolean(R.bool.is_Platano_client)) {
            mLogoutBtn.setAllCaps(false);
        }
        if (getResources().getBoolean(R.bool.is_Hitch)) {
            mVersiontxt.setText(getResources().getText(R.string.version_txt) + " " + getString(R.string.app_version_name) + " (" + getString(R.string.app_version_name_SDK) + ")");
        } else {
            mVersiontxt.setText(getResources().getText(R.string.version_txt) + " " + getString(R.string.app_version_name));
        }
        if (mTxtSelectlang != null) {
            mTxtSelectlang.setText(R.string.language);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mChangepassword) {
            Bundle bundle = new Bundle();
            bundle.putString("NA", "NA");
            FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("change_password_live");
            // Shows the password panel and its scroll container and hides the main and edit
            // panels.
            mProfileSettingChangePasswordContainer.setVisibility(View.VISIBLE);
            mChangepasswordMainContainer.setVisibility(View.VISIBLE);
            mUserdetailslayout.setVisibility(View.GONE);
            mprofilesetting.setVisibility(View.GONE);
            mchangeCover.setVisibility(View.GONE);
            msaveclick.setVisibility(View.GONE);
            com.rentalio.kitaboo.constants.utils.Utils.IsDeviceTypeMobile(this);
            mchangeCoverpic.setVisibility(View.GONE);
        } else if (view == languageRelativeLayout) {
            languageChangeDialog.show();
        } else if (view == mBack) {
            onBackPressed();
        } else if (view == mCancel) {
            onBackPressed();
            mchangeCoverpic.setVisibility(View.VISIBLE);
        } else if (view == mEditprofilecancel) {
            onBackPressed();
        } else if (view == mPreview) {
            // The flag flips before togglePasswordVisibility reads it, so each tap alternates
            // between shown and hidden.
            _isPasswordVisible = !_isPasswordVisible;
            togglePasswordVisibility();

        } else if (view == mchangeCoverpic) {
            // Opens the edit-details panel: name inputs and picture update are shown, and the
            // profile picture, e-mail, names and cover controls are hidden.
            mMainContainer.setVisibility(View.VISIBLE);
            mUserdetailslayout.setVisibility(View.VISIBLE);
            mBack.setVisibility(View.VISIBLE);
            mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
            mChangepasswordMainContainer.setVisibility(View.GONE);
            mprofilesetting.setVisibility(View.GONE);
            mProfileSettingPic.setVisibility(View.GONE);
            mchangeCover.setVisibility(View.GONE);
            mEmailIdtxt.setVisibility(View.GONE);
            mDisplaynametxt.setVisibility(View.GONE);
            mUpdatepic.setVisibility(View.VISIBLE);
            mchangeCoverpic.setVisibility(View.GONE);
            msaveclick.setVisibility(View.GONE);
            mCameraIcon.setVisibility(View.GONE);
            mLastnametxt.setVisibility(View.GONE);
        } else if (view == mprofilesetting) {

            // A tap on the main panel only resets to it, closing the password and edit panels.
            mprofilesetting.setVisibility(View.VISIBLE);
            mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
            mChangepasswordMainContainer.setVisibility(View.GONE);
            mUserdetailslayout.setVisibility(View.GONE);
            mchangeCover.setVisibility(View.GONE);
            msaveclick.setVisibility(View.GONE);
            mCameraIcon.setVisibility(View.GONE);
        } else if (view == mEditprofilesave) {
            Bundle bundle = new Bundle();
            bundle.putString("NA", "NA");
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("edit_profile_live", bundle);
            // The main panel is shown and the labels take the typed names before the network
            // check, so the labels show new names even when the save is not sent.
            mprofilesetting.setVisibility(View.VISIBLE);
            mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
            mChangepasswordMainContainer.setVisibility(View.GONE);
            mUserdetailslayout.setVisibility(View.GONE);
            mProfileSettingPic.setVisibility(View.VISIBLE);
            mEmailIdtxt.setVisibility(View.VISIBLE);
            mchangeCoverpic.setVisibility(View.VISIBLE);
            mDisplaynametxt.setVisibility(View.VISIBLE);
            mLastnametxt.setVisibility(View.VISIBLE);
            msaveclick.setVisibility(View.GONE);
            mCameraIcon.setVisibility(View.GONE);
            mchangeCover.setVisibility(View.GONE);

            mDisplaynametxt.setText(mFirstnameEdttxt.getText().toString());
            mLastnametxt.setText(mLastnameEdttxt.getText().toString());

            // Online with a first name that has non-space characters: the upload service gets both
            // names. Online with a name of only spaces: the edit panel reopens with an alert.
            // Offline: the edit panel reopens with a no-internet alert.
            if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(NewProfileSetting.this)) {
                // Removing only spaces differs from trim: a first name of a single tab passes this
                // check, then trims to length 0 and reaches the alert below without reopening the
                // edit panel.
                if (mFirstnameEdttxt != null && !mFirstnameEdttxt.getText().toString().replaceAll(" ", "").isEmpty()) {
                    if (mFirstnameEdttxt.getText().toString().trim().length() > 0) {
                        Intent intent = new Intent(NewProfileSetting.this, ProfilePicUploadService.class);
                        intent.putExtra("firstName", mFirstnameEdttxt.getText().toString());
                        intent.putExtra("lastName", mLastnameEdttxt.getText().toString());
                        startService(intent);
                    } else {
                        DialogUtils.showOKAlert(null, 1, NewProfileSetting.this, getString(R.string.alert_title), getString(R.string.first_name_mandatory), null);

                    }
                } else if (mFirstnameEdttxt.getText().toString().trim().length() == 0) {
                    mUserdetailslayout.setVisibility(View.VISIBLE);
                    mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
                    mChangepasswordMainContainer.setVisibility(View.GONE);
                    mprofilesetting.setVisibility(View.GONE);
                    mProfileSettingPic.setVisibility(View.GONE);
                    mchangeCover.setVisibility(View.GONE);
                    mEmailIdtxt.setVisibility(View.GONE);
                    mDisplaynametxt.setVisibility(View.GONE);
                    mUpdatepic.setVisibility(View.VISIBLE);
                    mLastnametxt.setVisibility(View.GONE);
                    mchangeCoverpic.setVisibility(View.GONE);
                    mCameraIcon.setVisibility(View.GONE);
                    DialogUtils.showOKAlert(null, 1, NewProfileSetting.this, getString(R.string.alert_title), getString(R.string.first_name_mandatory), null);
                }
            } else {
                mUserdetailslayout.setVisibility(View.VISIBLE);
                mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
                mChangepasswordMainContainer.setVisibility(View.GONE);
                mprofilesetting.setVisibility(View.GONE);
                mProfileSettingPic.setVisibility(View.GONE);
                mchangeCover.setVisibility(View.GONE);
                mEmailIdtxt.setVisibility(View.GONE);
                mDisplaynametxt.setVisibility(View.GONE);
                mLastnametxt.setVisibility(View.GONE);
                mUpdatepic.setVisibility(View.VISIBLE);
                mchangeCoverpic.setVisibility(View.GONE);
                msaveclick.setVisibility(View.VISIBLE);
                mCameraIcon.setVisibility(View.GONE);
                mLastnametxt.setVisibility(View.GONE);
                DialogUtils.showOKAlert(new View(this), 1, NewProfileSetting.this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), null);

            }
        } else if (view == mchangeCover) {
            mUserdetailslayout.setVisibility(View.VISIBLE);
            mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
            mChangepasswordMainContainer.setVisibility(View.GONE);
            mprofilesetting.setVisibility(View.GONE);
            mProfileSettingPic.setVisibility(View.GONE);
            mEmailIdtxt.setVisibility(View.GONE);
            mDisplaynametxt.setVisibility(View.GONE);
            mLastnametxt.setVisibility(View.GONE);
            mUpdatepic.setVisibility(View.VISIBLE);
            mchangeCoverpic.setVisibility(View.GONE);
            mLastnametxt.setVisibility(View.GONE);
        } else if (view == mLogOutcontainer) {
            Bundle bundle = new Bundle();
            bundle.putString("NA", "NA");
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("sign_out_live", bundle);
            openLogOutDialog(view);
            Log.e("readeropen", "" + BaseActivity.isReaderOpen);
        } else if (view == mAboutUs) {
            // One build flag opens a fixed web page instead of the AboutUs activity.
            if (getResources().getBoolean(R.bool.is_ARC)) {
                mWebURL = "https://www.charity-site.example/about-us.html";
                openWebViewLink(view);
            } else
                aboutUs(view);
        } else if (view == mPrivacyPolicy) {
            FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("privacy_policy_live");
            // No empty check here, unlike openPrivacyPolicy; initView shows this link only when
            // the URL was non-empty.
            mWebURL = privacyPolicyAvailability;
            openWebViewLink(view);
        } else if (view == mTermsAndCondition) {
            FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("terms_and_conditions_live");
            mWebURL = termsAndConditionsAvailability;
            openWebViewLink(view);
        } else if (view == mAcepSupport) {
            // One build flag opens a mail chooser addressed to a recipient from resources; with no
            // mail app the ActivityNotFoundException is caught and nothing happens. Other builds
            // open a fixed support page.
            if(getResources().getBoolean(R.bool.is_AAO)){
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.contact_us_emailid)});
                try {
                    startActivity(Intent.createChooser(intent, "Send mail"));
                } catch (ActivityNotFoundException ex) {

                }
            }else {
                mWebURL = "https://webapps.members-portal.example/membership/account/#/messageus?org=MEMBERS&url=OpenBook";
                openWebViewLink(view);
            }
        } else if (view == mSupportlibrary) {
            mWebURL = "https://app.video-platform.example/library";
            openWebViewLink(view);
        } else if (view == mSaveButton) {
            // Hands the three password inputs to validation and, if they pass, to the
            // change-password task.
            clickResetPassSaveBtn(mProfileSettingChangePasswordCurrent, mProfileSettingChangePasswordNew, mProfileSettingChangePasswordConfirmNew);
        }
        if (view == mNewprofilepic) {
            // Profile (not cover) capture; an offline device gets a toast and no dialog.
            mClickonCoverpicChange = false;
            if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(NewProfileSetting.this))
                callForCapturingImage(false);
            else
                DialogUtils.displayToast(NewProfileSetting.this, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
        } else if (view == mchangeCover) {
            mClickonCoverpicChange = true;
            if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(NewProfileSetting.this))
                callForCapturingImage(true);
            else
                DialogUtils.displayToast(NewProfileSetting.this, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
        } else if (view == mLegal) {
            mWebURL = "https://india.publisher.example/Legal-policy";
            openWebViewLink(view);
        } else if (view == mCookieInfo) {
            mWebURL = "https://global.publisher.example/cookiepolicy/?cc=in";
            openWebViewLink(view);
        } else if (view == mContactUS) {
            mWebURL = "https://india.publisher.example/oe-contact-us";
            openWebViewLink(view);
        }
    }


    /**
     * Requires a connection, then runs isInputValid; on success it hides the keyboard, starts
     * ChangePassword and disables save so a second tap cannot send a second request while the
     * task's callbacks are pending. Offline shows a toast whose duration 1 equals
     * Toast.LENGTH_LONG.
     */
    public void clickResetPassSaveBtn(EditText oldPassword, EditText newPassword, EditText confirmPassword) {
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
            if (isInputValid(oldPassword, newPassword, confirmPassword)) {
                com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(this);
                password = newPassword.getText().toString();
                new ChangePassword().execute(password);
                mSaveButton.setEnabled(false);
                mSaveButton.setAlpha(0.5f);
            }
        } else {
            DialogUtils.displayToast(this, getResources().getString(R.string.network_error), 1, Gravity.CENTER);

        }
    }

    /**
     * The dialog is kept in mCameraGallery because onRequestPermissionsResult forwards permission
     * results to it; its choices come back through defaultPicture, cameraPicture or
     * galleryPicture.
     */
    public void callForCapturingImage(boolean isCoverPic) {
        mClickonCoverpicChange = isCoverPic;
        mCameraGallery = new CameraGallery(this, this);
        mCameraGallery.show();
        mCameraGallery.setCanceledOnTouchOutside(true);
        mCameraGallery.setCancelable(true);
    }

    /**
     * Title-only confirmation after an upload succeeds; OK just dismisses.
     */
    public void showOkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.profile_update_msg));
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    @Override
    public void defaultPicture() {
        com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(this);
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.docket_default_user);
        com.rentalio.kitaboocloud.utils.Utils.saveBitmap(bm, NewProfileSetting.this);
        mProfileSettingPic.setImage(UserController.getInstance(NewProfileSetting.this).getUserVO().getProfilePic(), UserController.getInstance(NewProfileSetting.this).getUserVO().getUserID() + "", false);
        String profilePicData = com.rentalio.kitaboocloud.utils.Utils.bitMapToString(bm);
        Intent intent = new Intent(NewProfileSetting.this, new ProfilePicUploadService().getClass());
        intent.putExtra("profilePicData", profilePicData);
        intent.putExtra("profilePicMessage", getResources().getString(R.string.profile_pic_upload_failed));
        intent.putExtra("firstName", "");
        intent.putExtra("lastName", "");
        startService(intent);
        toggleStatus = false;
        toggleProfileChangeButton(toggleStatus);
        setImage( mProfileSettingPic);
    }


    @Override
    public void cameraPicture() {
        callCamera();
    }

    /**
     * Recreates an empty userID.jpg in the app's external pictures folder and gives the camera its
     * FileProvider URI, whose authority string has to match the app's declared provider. The three
     * front-camera extras are hints a camera app may ignore. Any exception, such as failing to
     * create the file, is logged and no camera starts.
     */
    private void callCamera() {
        try {
            com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(this);
            String imgpath = UserController.getInstance(this).getUserVO().getUserID() + ".jpg";
            imgFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + imgpath);
            // Same path as imgFile, wrapped again as a new File.
            File imageToBeTaken = new File(String.valueOf(imgFile));
            if (imageToBeTaken.exists()) {
                imageToBeTaken.delete();
            }
            boolean isSuccess = imageToBeTaken.createNewFile();
            imageToBeTaken.setWritable(true, false);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, imageToBeTaken.getAbsolutePath());
            values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
            imageUri = FileProvider.getUriForFile(
                    NewProfileSetting.this,
                    "com.rentalio.kitaboo.provider",
                    imageToBeTaken);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String prePath = getExternalFilesDir("") + "/" + Constants.getROOTFOLDER();
            cameraIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
            cameraIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Launches only when some app handles image capture; otherwise the user sees a
            // not-supported toast.
            if (cameraIntent.resolveActivity(getPackageManager()) != null)
                startActivityForResult(cameraIntent, 1004);
            else
                DialogUtils.displayToast(NewProfileSetting.this, getResources().getString(R.string.device_not_supported), Toast.LENGTH_SHORT, Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void galleryPicture() {
        callGallery();
    }

    /**
     * Backs up the current picture, then asks any content picker for an image; the result arrives
     * as request 1005 with the chosen URI.
     */
    private void callGallery() {
        com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(this);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null)
            startActivityForResult(intent, 1005);
        else
            DialogUtils.displayToast(NewProfileSetting.this, getResources().getString(R.string.device_not_supported), Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * @return URI of the file created and used to store the profile pic
     */

    private Uri getURL() {
        // File URI of the profile picture file, used as the crop output when the flow is not for
        // the cover.
        return getURL(getFile());
    }

    /**
     * @return The profile pic file inside the app's external files folder.
     */

    private File getFile() {
        // Profile pictures live under the app's external files folder, in a directory built from
        // Constants.ROOTFOLDER and "ProfilePics", created on first use. This folder differs from
        // the camera's temporary folder, so deleting imgFile after saving leaves this copy intact.
        File profilePicDirectory = new File(getExternalFilesDir(null) + "/" + Constants.ROOTFOLDER + "ProfilePics");

        if (!profilePicDirectory.exists()) {
            profilePicDirectory.mkdirs();
        }

        return new File(profilePicDirectory, UserController.getInstance(this).getUserVO().getUserID() + ".jpg");
    }

    File file;
    /**
     * Decodes a content or file URI to a full-size bitmap. The first pass decodes bounds only, and
     * the second opens a fresh stream because the first was consumed. It returns null when the
     * stream cannot be opened or the data is not a decodable image.
     */
    private Bitmap uriToBitmap(Uri uri) {
        ContentResolver cr = this.getContentResolver();
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            InputStream inputStream = cr.openInputStream(uri);
            BitmapFactory.decodeStream(inputStream, null, options);
            if (inputStream != null)
                inputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        int width = options.outWidth;
        int height = options.outHeight;
        try {
            InputStream inputStream = cr.openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream);
            if (inputStream != null)
                inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();

        }

        return bitmap;
    }

    /**
     * Returns a new rotated bitmap and recycles the input, so callers must only use the returned
     * one; a 4000x3000 image rotated by 90 becomes 3000x4000. Callers here pass only 90, 180 or
     * 270.
     */
    private static Bitmap rotateImage(Bitmap rotateMe, int degree) {
        Matrix bit = new Matrix();
        bit.postRotate(degree);
        Bitmap rotatedBitmap = Bitmap.createBitmap(rotateMe, 0, 0, rotateMe.getWidth(), rotateMe.getHeight(), bit, true);
        rotateMe.recycle();
        return rotatedBitmap;
    }
    /**
     * Writes the bitmap as JPEG at quality 100 to the file from getFile, then inserts a copy into
     * the device media store under that file's name. When the stream cannot be opened or the
     * bitmap is null, nothing is written.
     */
    private void saveImageToFile(Bitmap image_final, File file) {
        this.file = getFile();
        if(this.file==null) return;
        FileOutputStream fous = null;
        try {
            fous = new FileOutputStream(this.file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fous != null) {
            if(image_final != null)
            {
                image_final.compress(Bitmap.CompressFormat.JPEG, 100, fous);
                try {
                    fous.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fous.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                MediaStore.Images.Media.insertImage(getContentResolver(), image_final, this.file.getName(), null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Camera (1004): decode, rotate by EXIF, save, delete the temporary file, crop. Picker (1005):
     * crop the returned URI directly. Crop (1007): upload the cropped profile picture or pass the
     * cover to setCoverPic. Any non-OK result discards the pending picture with deleteProfilePic.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this, mFirstnameEdttxt);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1004) {
                if (imageUri != null) {
                    Bitmap bmp = uriToBitmap(imageUri);
                    imgFile.exists();
                    ExifInterface exif = null;
                    try {
                        exif = new ExifInterface(imgFile.getAbsolutePath());
                        // Standard EXIF orientation values: 3 needs 180 degrees, 6 needs 90 and 8
                        // needs 270; 1 and anything else leave the bitmap as decoded. A phone
                        // photo stored sideways with tag 6 is turned upright by the 90-degree
                        // rotation.
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                        switch (orientation) {
                            case 3:
                                bmp = rotateImage(bmp, 180);
                                break;
                            case 6:
                                bmp = rotateImage(bmp, 90);
                                break;
                            case 8:
                                bmp = rotateImage(bmp, 270);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                    }
                    // The same flag chooses the crop output in callCrop, so the file saved here
                    // and the one later read for 1007 stay paired.
                    if (mClickonCoverpicChange) {
                        File f = getCoverPicFile();
                        saveImageToFile(bmp, f);
                        if (imgFile.exists()) {
                            imgFile.delete();
                        }
                        callCrop(getURL(getCoverPicFile()));
                    } else {
                        File f = getFile();
                        saveImageToFile(bmp, f);
                        if (imgFile.exists()) {
                            imgFile.delete();
                        }
                        callCrop(getURL(getFile()));
                    }
                }
            } else if (requestCode == 1005) {
                // A picker that returns no data ends the method here, before the super call at the
                // end.
                if (data == null) {
                    return;
                }
                callCrop(data.getData());
            } else if (requestCode == 1007) {
                // For a cover, the cropped cover file is decoded for setCoverPic and the flag is
                // reset so the next flow defaults to the profile picture.
                if (mClickonCoverpicChange) {
                    setCoverPic(BitmapFactory.decodeFile(getCoverPicFile().getAbsolutePath()));
                    mClickonCoverpicChange = false;
                } else {
                    String profilePicData = null;
                    data.hasExtra("data");
                    // Reads the crop output that callCrop wrote to getFile, saves it as the
                    // current picture, and uploads it as an encoded string with empty names; a
                    // null decode skips both the upload and the image update.
                    Bitmap bitmap = BitmapFactory.decodeFile(getFile().getAbsolutePath());
                    if (bitmap != null) {
                        com.rentalio.kitaboocloud.utils.Utils.saveBitmap(bitmap, NewProfileSetting.this);
                        profilePicData = com.rentalio.kitaboocloud.utils.Utils.bitMapToString(bitmap);
                        Intent intent = new Intent(NewProfileSetting.this, ProfilePicUploadService.class);
                        intent.putExtra("profilePicData", profilePicData);
                        intent.putExtra("profilePicMessage", getResources().getString(R.string.profile_pic_upload_failed));
                        intent.putExtra("firstName", "");
                        intent.putExtra("lastName", "");
                        startService(intent);
                        mNewprofilepic.setImageBitmap(bitmap);
                        mProfileSettingPic.setImageBitmap(bitmap);
                    }
                    setImage( mProfileSettingPic);
                }
            }
        } else {
            // Cancelling the camera, picker or crop discards the pending picture.
            com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(NewProfileSetting.this, true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @return URI of the file from which URI is passed.
     */

    private Uri getURL(File file) {
        return Uri.fromFile(file);
    }

    /**
     * Prepares the crop intent with the required details and then starts it.
     *
     * @param source The source file that has to be passes to the CropImage Intent.
     */

    private void callCrop(Uri source) {
        // The output URI follows mClickonCoverpicChange, so the 1007 branch reads the same file
        // the crop wrote. 0xFFFFFFFF is opaque white in ARGB for the crop outline, and face
        // detection is off.
        CropImageIntentBuilder cropImage = new CropImageIntentBuilder(200, 200,
                mClickonCoverpicChange ? getURL(getCoverPicFile()) : getURL());
        cropImage.setOutlineColor(0xFFFFFFFF);
        cropImage.setSourceImage(source);
        cropImage.setDoFaceDetection(false);
        startActivityForResult(cropImage.getIntent(NewProfileSetting.this), 1007);
    }

    //Cover Pic Setting Code
    private File getCoverPicFile() {
        // Creates the cover file if it is missing so the crop has an existing target. Any
        // exception is swallowed: null is returned if building the path failed, otherwise the File
        // even if creating it failed.
        File coverPicFile = null;
        try {
            coverPicFile = new File(com.rentalio.kitaboo.constants.utils.Utils.getProfilePicFolderPathCompat(), UserController.getInstance(this).getUserVO().getUserID() + "coverpic.jpg");
            if (!coverPicFile.exists())
                coverPicFile.createNewFile();
        } catch (Exception e) {

        }
        return coverPicFile;
    }

    /**
     * Receives the decoded cropped cover; its body is empty, so a chosen cover is not drawn.
     */
    @Override
    public void setCoverPic(Bitmap coverPicBitmap) {
    }

    /**
     * Only for the stored MOBILE bookshelf type: width is the shorter screen side minus 48 px and
     * height wraps content. A 1080x1920 screen gives 1032 in portrait (widthPixels) and in
     * landscape (heightPixels), so the container keeps one width across rotations.
     */
    public void setParams() {

        if(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(NewProfileSetting.this,"myPrefs",Constants.BOOKSHELF_TYPE,"").equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString()))
        {
            ViewGroup.LayoutParams layoutParams = mMainContainer.getLayoutParams();
            if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT)
                layoutParams.width=getResources().getDisplayMetrics().widthPixels-48;
            else
                layoutParams.width=getResources().getDisplayMetrics().heightPixels-48;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mMainContainer.setLayoutParams(layoutParams);
        }
    }


    /**
     * Checks run in order and the first failure sets an error and focus on its field, returning
     * false: old password must equal the stored one; new must be non-blank; its trimmed length
     * must be 1 to 64; new must differ from old; confirm must match new both trimmed and by raw
     * length. New "pass" with confirm "pass " match once trimmed, but lengths 4 and 5 differ, so
     * confirm gets the mismatch error.
     */
    private boolean isInputValid(EditText oldPassword, EditText newPassword, EditText confirmPassword) {
        boolean isValid = false;
        if (!UserController.getInstance(NewProfileSetting.this).getUserVO().getPassword().equals(oldPassword.getText().toString().trim())) {
            oldPassword.setError(getResources().getString(R.string.wrong_password));
            oldPassword.requestFocus();
        } else if (newPassword.getText().toString().trim().length() == 0) {
            // Clearing a whitespace-only entry removes the spaces the user typed before the error
            // shows.
            newPassword.setText("");
            newPassword.setError(getResources().getString(R.string.alert_empty_password));
            newPassword.requestFocus();
        } else if (newPassword.getText().toString().trim().length() < PASSWORD_CHARACTER_LOWER_LIMIT || PASSWORD_CHARACTER_UPER_LIMIT < newPassword.getText().toString().trim().length()) {
            newPassword.setError(getResources().getString(R.string.alert_password_character_limit));
            newPassword.requestFocus();
        } else if (oldPassword.getText().toString().trim().equals(newPassword.getText().toString().trim())) {
            newPassword.setError(getResources().getString(R.string.password_not_match));
            newPassword.requestFocus();
        } else if (!newPassword.getText().toString().trim().equals(confirmPassword.getText().toString().trim()) ||
                newPassword.getText().toString().length() != confirmPassword.getText().toString().length()) {
            confirmPassword.setError(getResources().getString(R.string.confirmpassword_and_newpassword_mismatch));
            confirmPassword.requestFocus();
        } else {
            isValid = true;
        }
        return isValid;
    }

    private void toggleChangePassword() {
        clearALLPassword();
    }

    /**
     * Setting each field to empty fires the watchers, which disable and dim the save button.
     */
    private void clearALLPassword() {
        mProfileSettingChangePasswordNew.setText("");
        mProfileSettingChangePasswordCurrent.setText("");
        mProfileSettingChangePasswordConfirmNew.setText("");
    }

    /**
     * Changes the password off the UI thread and is also the response listener for the calls it
     * makes. The field password keeps the trimmed new value so the retry after a token refresh can
     * send it again.
     */
    private class ChangePassword extends AsyncTask<String, Void, Void> implements com.rentalio.service.Interface.IServiceResponseListener {
        ProgressDialog progressDialog = null;
        String password = "";

        @Override
        protected void onPreExecute() {
            // Non-cancelable progress dialog; it is dismissed only in the success or error paths
            // below, not while a token refresh retry is pending.
            progressDialog = new ProgressDialog(NewProfileSetting.this);
            progressDialog.setMessage(getText(R.string.toast_rest_password_in_progress).toString());
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(String... params) {
            password = params[0].trim();
            ServiceHandler serviceHandler = new ServiceHandler(NewProfileSetting.this, getResources().getString((R.string.clientid)));
            // Sends the current token, user name, stored old password and trimmed new password;
            // the outcome comes back through requestCompleted or requestErrorOccured.
            serviceHandler.changePasswordOfUser(UserController.getInstance(NewProfileSetting.this).getUserVO().getToken(), UserController.getInstance(NewProfileSetting.this).getUserVO().getUserName(),
                    UserController.getInstance(NewProfileSetting.this).getUserVO().getPassword(), params[0].trim(), this);
            return null;
        }

        @Override
        public void requestCompleted(com.rentalio.service.Interface.IServiceResponse iServiceResponse) {
            // A token-refresh response means the first attempt failed with code 103: the new token
            // is stored in the SDK model and database, then the change is retried once.
            if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                RefreshUserTokenResponse response = (RefreshUserTokenResponse) iServiceResponse;
                KitabooSDKModel.getInstance().setUserToken(response.getUserVO().getToken());
                DBController.getInstance(getBaseContext()).getManager().updateUserToken(response.getUserVO());
                ServiceHandler serviceHandler = new ServiceHandler(NewProfileSetting.this, getResources().getString((R.string.clientid)));
                serviceHandler.changePasswordOfUser(UserController.getInstance(NewProfileSetting.this).getUserVO().getToken(), UserController.getInstance(NewProfileSetting.this).getUserVO().getUserName(), UserController.getInstance(NewProfileSetting.this).getUserVO().getPassword(), password, this);
            } else {
                // Success: updates the in-memory and stored user password, confirms with a toast,
                // clears the three fields, restores the save button and calls the completion hook.
                progressDialog.dismiss();
                UserController.getInstance(NewProfileSetting.this).getUserVO().setUserPassword(mProfileSettingChangePasswordNew.getText().toString());
                DBController.getInstance(getApplicationContext()).getManager().updateUser(UserController.getInstance(getApplicationContext()).getUserVO());
                Toast.makeText(NewProfileSetting.this, getResources().getString(R.string.toast_rest_password_success), Toast.LENGTH_LONG).show();
                toggleChangePassword();
                mSaveButton.setEnabled(true);
                mSaveButton.setAlpha(1f);
                mSaveButton.setEnabled(true);
                mSaveButton.setAlpha(1f);
                onPassWordChangedCompleted();
            }
        }

        @Override
        public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {
            // Only the first invalid-field code is examined. Code 103 with auto log-off enabled
            // shows the session-expired alert; code 103 from any request other than the refresh
            // itself triggers a refresh and returns with the dialog still up. Any other code
            // dismisses, re-enables save and toasts the matching message; an error without field
            // codes dismisses and re-enables silently.
            if (exception != null) {
                if (!exception.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> mapping = exception.getInvalidFields().entrySet().iterator().next();
                    if (UserController.getInstance(getBaseContext()).getUserSettings().getIsAutoLogOffEnabled() && mapping.getValue() == 103)
                        showSessionExpiredAlert();
                    else if (mapping.getValue() == 103 && !exception.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                        ServiceHandler serviceHandler = new ServiceHandler(NewProfileSetting.this, getResources().getString((R.string.clientid)));
                        serviceHandler.refreshUserToken(UserController.getInstance(getBaseContext()).getUserVO().getToken(), exception.getResponseRequestType().toString(), this);
                        return;
                    } else {
                        progressDialog.dismiss();
                        mSaveButton.setEnabled(true);
                        mSaveButton.setAlpha(1f);
                        DialogUtils.displayToast(NewProfileSetting.this, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(NewProfileSetting.this, mapping.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                } else {
                    progressDialog.dismiss();
                    mSaveButton.setEnabled(true);
                    mSaveButton.setAlpha(1f);
                }
            }


        }
    }


    public void aboutUs(View view) {
        Intent intent = new Intent(this, AboutUs.class);
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        // Shows the cover-edit icon first, but only when both edit-related build flags are on.
        if (getResources().getBoolean(R.bool.pofile_edit_option) && getResources().getBoolean(R.bool.show_edit_profile_option))
            mchangeCoverpic.setVisibility(View.VISIBLE);

        if (mProfileSettingChangePasswordContainer.getVisibility() == View.VISIBLE) {
            mprofilesetting.setVisibility(View.VISIBLE);
            mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
            mChangepasswordMainContainer.setVisibility(View.GONE);
            mUserdetailslayout.setVisibility(View.GONE);
            mchangeCover.setVisibility(View.GONE);
            msaveclick.setVisibility(View.GONE);
        } else if (mUserdetailslayout.getVisibility() == View.VISIBLE) {
            mprofilesetting.setVisibility(View.VISIBLE);
            mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
            mChangepasswordMainContainer.setVisibility(View.GONE);
            mUserdetailslayout.setVisibility(View.GONE);
            mProfileSettingPic.setVisibility(View.VISIBLE);
            mEmailIdtxt.setVisibility(View.VISIBLE);
            mchangeCoverpic.setVisibility(View.VISIBLE);
            mDisplaynametxt.setVisibility(View.VISIBLE);
            mLastnametxt.setVisibility(View.VISIBLE);
            msaveclick.setVisibility(View.GONE);
            mCameraIcon.setVisibility(View.GONE);
            mchangeCover.setVisibility(View.GONE);
        } else if (mprofilesetting.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        }
    }


    private void setBackgroundDrawable() {
    }

    private void toggleProfileChangeButton(boolean enabled) {

    }


    @Override
    public void requestCompleted(IServiceResponse iServiceResponse) throws JSONException {
        if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.APP_LANGUAGE_SAVE)) {
            SaveAppLanguageResponse response = (SaveAppLanguageResponse) iServiceResponse;
            response.isSuccess();
        }
    }


    @Override
    public void requestErrorOccured(ServiceException exception) {
        // Any failure of the language save shows a generic toast through mContext; the language
        // already applied locally is kept.
        Toast.makeText(mContext, "something went wrong", Toast.LENGTH_SHORT).show();
    }

    /**
     * Typeface hook from ProfileCalls; nothing is applied here.
     *
     * @param fonts
     */
    @Override
    public void initializeTypeface(Typeface fonts) {
    }

    /**
     * ProfileCalls hook called after a successful password change; its body is empty.
     */
    @Override
    public void onPassWordChangedCompleted() {
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so upload results registered in initView no longer reach this
        // instance.
        UserController.getInstance(NewProfileSetting.this).getUserVO().unRegisterProfilePicStatus(this);
        super.onDestroy();

    }

    @Override
    public void profilePicUploadStatus(boolean result, Map.Entry<String, Integer> exception) {
        if (result) {
            showOkDialog();
            com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(NewProfileSetting.this, true);
            if (!UserController.getInstance(this).getUserVO().getProfilePic().isEmpty()) {
                mProfileSettingPic.setImage(UserController.getInstance(this).getUserVO().getProfilePic(), UserController.getInstance(this).getUserVO().getUserID() + "", false);
            } else
                mProfileSettingPic.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.docket_default_user));

        }
        else
            {
            com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(NewProfileSetting.this, false);
            com.rentalio.kitaboocloud.utils.Utils.restorePreviousProfilePic(NewProfileSetting.this);
            if (exception != null) {
                if (exception.getValue() == Constants.SESSION_EXPIRE_ERRORCODE)
                    showSessionExpiredAlert();
            }
        }

        mProfileSettingPic.setImage(UserController.getInstance(getApplicationContext()).getUserVO().getProfilePic(), UserController.getInstance(getApplicationContext()).getUserVO().getUserID() + "", false);
        mNewprofilepic.setImage(UserController.getInstance(getApplicationContext()).getUserVO().getProfilePic(), UserController.getInstance(getApplicationContext()).getUserVO().getUserID() + "", false);

        setImage( mProfileSettingPic);
        setUserName();
    }


    /**
     * OK logs the user out of the local database, opens the launcher activity and resets the
     * web-view token flag; the alert offers no way to stay signed in.
     */
    private void showSessionExpiredAlert() {
        com.rentalio.commons.utils.DialogUtils.showOKAlert(new View(this), 1, NewProfileSetting.this, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
            @Override
            public void onOKClick(View viewTag) {
                DBController.getInstance(NewProfileSetting.this).getManager().logoutUserByID(UserController.getInstance(NewProfileSetting.this).getUserVO().getUserID());
                com.rentalio.kitaboo.constants.utils.Utils.startLauncherActivity(NewProfileSetting.this);
                GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Permission prompts belong to the CameraGallery dialog, so results are forwarded to the
        // instance created by callForCapturingImage.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mCameraGallery.updatePermissionInPreview(requestCode, permissions, grantResults);
    }

    /**
     * Sets every translatable label from resources; onCreate calls it after the saved locale is
     * applied so the texts come out in that language. One build flag only changes the title, while
     * others also get the link, field and button texts.
     */
    private void setTextStrings() {
        mAboutUs.setText(R.string.AboutUs);
        if (getResources().getBoolean(R.bool.is_Academic_Approach))
            mTxtProfile.setText(getResources().getString(R.string.profile_setting_app_info));
        else {
            // Replaces the link's paint flags with underline alone instead of adding to them.
            mChangepassword.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            mTxtProfile.setText(R.string.profile_setting_text_profile);
            mLogoutBtn.setText(R.string.signout_text);
            if (getResources().getBoolean(R.bool.is_Hitch)) {
                mVersiontxt.setText(getResources().getText(R.string.version_txt) + " " + getString(R.string.app_version_name) + " (" + getString(R.string.app_version_name_SDK) + ")");
            } else {
                mVersiontxt.setText(getResources().getText(R.string.version_txt) + " " + getString(R.string.app_version_name));
            }
            mChangepassword.setText(getResources().getString(R.string.Changepassword_text));
            mPrivacyPolicy.setText(R.string.PrivacyPolicy);
            mTermsAndCondition.setText(R.string.terms_conditon);
            mUpdateProfilepic.setText(R.string.update_profile_text);
            mTxtfirstName.setText(R.string.registration_first_name_text);
            mTxtlastName.setText(R.string.registration_last_name_text);
            mSaveButton.setText(R.string.Savebtn);
        }
        if (mTxtSelectlang != null) {
            mTxtSelectlang.setText(R.string.language);
        }
    }


    /**
     * @param view This method is invoked when user is logged in android device and
     *             signout from the application
     */
    public void openLogOutDialog(View view) {
        // Confirm dialog for sign-out; cancelling does nothing. Confirming syncs the open book
        // when launched from the reader, signs out of Google Sign-In, stops running downloads,
        // logs out locally, clears user and category state, then opens the login screen in a fresh
        // task and finishes.
        DialogUtils.showAlertWithBoldTitle(new View(NewProfileSetting.this),
                NewProfileSetting.this,
                getResources().getString(R.string.signout_title),
                getResources().getString(R.string.signout_message),
                getResources().getString(com.rentalio.kitaboo.constants.R.string.sign_out_ok_text),
                getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
                new OnDialogYesNoActionListner() {
                    @Override
                    public void onPostiveClick(Object object) {
                        if (isReaderOpen) {
                            syncDataBeforeLogOut();
                        }
                        // Builds a client with the sign-in options used for login, only to call
                        // signOut so the cached Google account in the app is cleared.
                        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestEmail()
                                .requestIdToken(getString(R.string.default_client_id))
                                .requestScopes(new Scope("https://www.googleapis.com/auth/classroom.profile.emails"))
                                .requestScopes(new Scope("https://www.googleapis.com/auth/classroom.profile.photos"))
                                .requestScopes(new Scope("https://www.googleapis.com/auth/classroom.rosters"))
                                .build();
                        mGoogleSignInClient = GoogleSignIn.getClient(NewProfileSetting.this, gso);
                        mGoogleSignInClient.signOut();
                        // Queued and running downloads are cleared only when the download manager
                        // reports it is running.
                        if (DownloadController.getInstance(NewProfileSetting.this).getDownloadManager().isRunning()) {
                            DownloadController.getInstance(NewProfileSetting.this).getDownloadAllManager().clearDownloadAllQueue();
                            DownloadController.getInstance(NewProfileSetting.this).getDownloadManager().stopAllDownloads();
                            GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
                            GlobalDataManager.getInstance().setDownloadAllClicked(false);
                        }
                        DBController.getInstance(NewProfileSetting.this).getManager().logoutUserByID(UserController.getInstance(NewProfileSetting.this).getUserVO().getUserID());
                        // The book collection is cleared through the user controller before
                        // destroy, which needs the controller still alive.
                        UserController.getInstance(NewProfileSetting.this).getBookManager().getBookCollection().clear();
                        UserController.getInstance(NewProfileSetting.this).destroy();
                        if (GlobalDataManager.getInstance().getCateList() != null)
                            GlobalDataManager.getInstance().getCateList().clear();
                        Intent intent;
                        // A build flag picks which login screen opens; the three flags together
                        // clear the old task so back cannot return to this signed-out screen.
                        if (getResources().getBoolean(R.bool.LoginScreen_V2))
                            intent = new Intent(NewProfileSetting.this, NewLoginScreen.class);
                        else
                            intent = new Intent(NewProfileSetting.this, LoginActivity.class);

                        intent.putExtra("tab", 0);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
                    }

                    @Override
                    public void onNegativeClick(Object object) {
                    }
                });
    }


    /**
     * Sends pending reading data for the book open in the reader before sign-out. It finds that
     * book among recently viewed ones, builds the analytics payload from stored events and the
     * last visited location, then either schedules a page-tracking upload or saves the last page
     * read.
     */
    private void syncDataBeforeLogOut() {
        ServiceHandler serviceHandler = new ServiceHandler(this, getString(R.string.clientid));
        ArrayList<IBook> books = DBController.getInstance(this).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
        IBook bookToRead = new UserBookVO();
        for (IBook book : books) {
            // No break, so if several entries share the ID the last one wins; with no match,
            // bookToRead stays a fresh UserBookVO.
            if (book.getBookID() == currentOpenedBookID) {
                bookToRead = book;
            }
        }

        String uri = DBController.getInstance(this).getManager()
                .getLastVisitedCfi(UserController.getInstance(this).getUserVO().getUserID(),
                        bookToRead.getBookID());
        String analyticsEvent = DatabaseManager.getInstance(this).getAnalytics(UserController.getInstance(this).getUserVO().getUserID(), bookToRead.getBookID());
        kitabooanalytic = null;
        // Skips the sync when no events are stored, the stored value is just "{}", or the book has
        // no classes, because the payload needs the first class's ID.
        if (analyticsEvent != null && !analyticsEvent.isEmpty() && !analyticsEvent.equalsIgnoreCase("{}") && !bookToRead.getClassList().isEmpty()) {
            SDKManager.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO().getRoleName());
            SDKManager.getInstance().setAnyStudentHvPermissionToShareData(false);

            KitabooAnalytics kitabooAnalytics = new KitabooAnalytics();
            kitabooanalytic = kitabooAnalytics.getKitabooAnalytics(analyticsEvent, ((IClass) bookToRead.getClassList().get(0)).getID(), uri, this);


            if (kitabooanalytic != null) {
                try {
                    // Reads the first entry of "trackings": a non-empty "pageTracking" array
                    // schedules a full upload; otherwise a "lastPageFolio" field sends only the
                    // last page. A malformed payload is logged by the catch below.
                    JSONObject jsonObject = (JSONObject) new JSONObject(kitabooanalytic).getJSONArray("trackings").get(0);
                    if (jsonObject != null && jsonObject.has("pageTracking") && jsonObject.getJSONArray("pageTracking").length() > 0) {
                        serviceHandler.sendServicesOnScheduler(bookToRead.getBookID(),
                                UserController.getInstance(this).getUserVO().getUserID(),
                                bookToRead.getUpdatedBookVersion(),
                                kitabooanalytic);
                    } else if (jsonObject != null && jsonObject.has("lastPageFolio")) {
                        JSONObject lastJSON = new JSONObject(jsonObject.getString("lastPageFolio"));
                        // The last-page JSON is escaped before sending and both callbacks are
                        // empty, so the outcome of this call is not reported.
                        serviceHandler.saveLastPageAccessed(UserController.getInstance(this).getUserVO().getToken(), Utils.escapeString(lastJSON.toString()), jsonObject.getLong("bookID"), new com.rentalio.service.Interface.IServiceResponseListener() {
                            @Override
                            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse iServiceResponse) {

                            }

                            @Override
                            public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * ProfileCalls hook called after each picture change; its body is empty, so it changes
     * nothing.
     */
    @Override
    public void setImage(CircleImageView profilenick) {

    }

    /**
     * ProfileCalls hook called at the end of profilePicUploadStatus; its body is empty.
     */
    @Override
    public void setUserName() {

    }

}
