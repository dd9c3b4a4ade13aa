/*
 * Builds and rebuilds a login screen activity. onCreate applies the saved language, then shows
 * either a single web-login button or a tabbed pager holding a sign-in or PIN page and an optional
 * access-code page. orientationchange inflates the tabbed layout again, looks up its views, and
 * styles tabs, logo and footer from resource flags and an optional theme held in
 * GlobalDataManager. setLocale calls onConfigurationChanged directly, so a language change and a
 * configuration change both lead to a full layout rebuild, except for PIN login on tablets. The
 * current tab index is kept in GlobalDataManager, so each rebuild returns to the same page.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.WebViewlogin;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.LanguageModel;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.SelectLanguageAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.ViewPagerAnimation;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Activity with no title bar that hosts the login UI. Most view fields below are looked up again
 * each time the layout is rebuilt, so they always point at the latest inflated hierarchy rather
 * than at one set up once.
 */
public class NewLoginScreen extends FragmentActivity {

    /**
     * Read only by WebViewinit. When it is non-null there, all stored users are logged out and
     * this user is inserted into the local database.
     */
    protected UserVO _mUserVO;
    private TabLayout tabLayout;
    private TextView _kitabooLogo;
    private TextView _tvPowerByID;
    private TextView _txtTdee;
    private LoginListner _listner;
    private ImageView kitaboologo, nvPoweredByLogo;
    private RelativeLayout Mainlayout;
    private RelativeLayout llMobileLoginParent;
    private LinearLayout mainlayout;
    private RelativeLayout mTopCoantiner;
    /**
     * Set by the first back press. Once it is true, the next back press goes through the default
     * handling instead of the toast.
     */
    private boolean IsDoubleBackPressed = false;
    /**
     * Recreated by setupViewPager on every rebuild; onActivityResult reads its first page.
     */
    private ViewPagerAdapter adapter;
    private RelativeLayout mBottomBanner;
    private ViewPager viewPager;
    private TextView nvPoweredByText;
    private RelativeLayout nvPoweredByLayout;
    /**
     * Text font loaded from the asset named by R.string.text_font_style. It is applied to the tab
     * labels and to the powered-by text.
     */
    private Typeface mTypeface;
    private RelativeLayout mBackground_img;
    private Context mContext;
    private UserSettingVO mUserSettingVO;
    private View mLine;
    /**
     * Language selector views. They are looked up only when is_language_change_view_tobe_shown is
     * true.
     */
    private TextView selectedLangTextView, langDropDownTextView, langLeftTextView;
    private RelativeLayout languageRelativeLayout;
    /**
     * Index into the language list of the language currently committed. It changes only when
     * setUpLanguageList matches the saved code or when OK is pressed in the dialog. Cancel resets
     * the adapter's highlight back to this value.
     */
    private int selectedLangPosition = 0;
    private final BroadcastReceiver refreshFragmentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
    private Button loginsummit;
    private TextView mTxtWelcome;
    private TextView internetoff;
    private FirebaseAnalytics firebaseAnalytics;
    //language change
    private SelectLanguageAdapter languageAdapter;
    /**
     * Built by setUpLanguageList and opened by the language row's click listener. Each rebuild
     * replaces it with a new dialog.
     */
    private AlertDialog languageChangeDialog;
    /**
     * Used in onResume to register the receiver for local broadcasts with the action ReFresh.
     */
    private LocalBroadcastManager refreshFragmentBroadcastManager;
    private IntentFilter refreshFragmentFilter;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android throws if a window feature is requested after content has been added. This
        // request therefore comes before every setContentView path, including the one that
        // setLocale can reach below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Pans the window above the keyboard for these client flags, or when the logo is not meant
        // to stay visible over the keyboard. In every other case the screen starts with the
        // keyboard hidden.
        if( getResources().getBoolean(R.bool.is_Oup_client) || getResources().getBoolean(R.bool.is_ESE_client) || getResources().getBoolean(R.bool.is_Navneet_Client)|| getResources().getBoolean(R.bool.is_islamic_publication)  || !getResources().getBoolean(R.bool.show_logo_onKeyboard))
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        else
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // Must be set before setLocale and orientationchange run, because both read mContext for
        // preferences, fonts and resources.
        mContext = NewLoginScreen.this;
        // Phones are locked to portrait; onResume applies the same lock again.
        if(Utils.isMobile(NewLoginScreen.this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        refreshFragmentBroadcastManager = LocalBroadcastManager.getInstance(NewLoginScreen.this);
        refreshFragmentFilter = new IntentFilter("ReFresh");
        // With multi-language support, the saved locale is applied before any layout is inflated.
        // The client flags only choose the default code, which is used when no code has been saved
        // under myPrefs/locale. setLocale ends in onConfigurationChanged, which can already
        // inflate and wire the tabbed layout before the branch below inflates it again.
        if(getResources().getBoolean(R.bool.is_multi_lang_support))
        {
            String langCode = null;
            if(getResources().getBoolean(R.bool.is_TDEE) || getResources().getBoolean(R.bool.is_ESE_client)) {
                langCode = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", getResources().getString(R.string.language_code_spanish));
            }else if (getResources().getBoolean(R.bool.is_Platano_client)){
                langCode = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", getResources().getString(R.string.portogues_lang_code));
            }
            else if (getResources().getBoolean(R.bool.is_Anubis_Client))
            {
                langCode =Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", getResources().getString(R.string.language_code_bulgerian));
            }
            else {
                langCode = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "en");
            }
            setLocale(langCode,false);
        }
        // Web-view login shows a layout with only a login button, set up by WebViewinit. Every
        // other configuration sets a phone or tablet layout chosen by client flags, then calls
        // orientationchange, which inflates a layout once more and wires all of its views.
        if (mContext.getResources().getBoolean(R.bool.webview_login)) {
            setContentView(R.layout.webviewloginactivity);
            WebViewinit();
        } else {
            if (Utils.isMobile(NewLoginScreen.this)) {
                if (getResources().getBoolean(R.bool.is_Oup_client)) {
                    setContentView(com.rentalio.kitaboocloud.R.layout.oup_login_mobile);
                    llMobileLoginParent = (RelativeLayout) findViewById(com.rentalio.kitaboocloud.R.id.ll_mobile_login_parent);
                    // An alpha of 70 out of 255 leaves the parent's background drawable about 27%
                    // opaque (70 / 255 ≈ 0.27), so the content behind it shows through.
                    llMobileLoginParent.getBackground().setAlpha(70);

                } else if (getResources().getBoolean(R.bool.pincode_login_enable)) {
                    setContentView(com.rentalio.kitaboocloud.R.layout.pin_login_mobile);
                    llMobileLoginParent = (RelativeLayout) findViewById(com.rentalio.kitaboocloud.R.id.ll_mobile_login_parent);
                }
                else if (getResources().getBoolean(R.bool.is_Navneet_Client) || getResources().getBoolean(R.bool.is_Indiannica_client)) {
                    setContentView(com.rentalio.kitaboocloud.R.layout.navneet_newloginscreen_mobile);
                }


                else {
                    setContentView(R.layout.newloginscreen_mobile);
                }

            } else {
                if (getResources().getBoolean(R.bool.is_Oup_client)) {
                    setContentView(com.rentalio.kitaboocloud.R.layout.oup_login_tab);
                } else if (getResources().getBoolean(R.bool.pincode_login_enable)) {
                    setContentView(com.rentalio.kitaboocloud.R.layout.pin_login_tab);
                }
                else if (getResources().getBoolean(R.bool.is_Navneet_Client) ) {
                    setContentView(R.layout.navneet_newlogin_tab);

                }


                else {
                    setContentView(R.layout.newlogin_tab);
                }


            }
            orientationchange();
        }
        // Makes the window fill the screen in both directions once its content is set.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.onCreate(savedInstanceState);
    }

    /**
     * Replaces the locale on the Resources configuration so later string lookups use it. It then
     * calls onConfigurationChanged directly, so views are inflated again with the new strings.
     * Finally it saves the code under myPrefs/locale, where onCreate and setUpLanguageList read
     * it.
     */
    private void setLocale(String lang, boolean flag) {
        Locale locale = new Locale(lang);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
        // Calling the override by hand is what turns a language change into a rebuild. Without
        // this call, views that are already inflated would keep the old language's text.
        onConfigurationChanged(configuration);
        Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "locale", lang);
    }

    @Override
    protected void onResume()
    {
        // Applies the same soft-input rule as onCreate again each time the activity resumes.
        if( getResources().getBoolean(R.bool.is_Oup_client) || getResources().getBoolean(R.bool.is_ESE_client) || getResources().getBoolean(R.bool.is_islamic_publication)  || !getResources().getBoolean(R.bool.show_logo_onKeyboard))
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        else
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        // If the web login closed after receiving a token, the button shows the loading text and
        // stops accepting clicks, so a second web login cannot be started from it.
        if (GlobalDataManager.getInstance().isWebViewClosedAfterTokenReceived()) {
            loginsummit.setText(getResources().getString(R.string.loading_progress));
            loginsummit.setClickable(false);
        }
        if(Utils.isMobile(mContext)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The refresh receiver is registered on every resume.
        refreshFragmentBroadcastManager.registerReceiver(refreshFragmentReceiver, refreshFragmentFilter);
        super.onResume();
    }

    /**
     * Builds this client's fixed language list, sets the row to the saved language and creates the
     * picker dialog. The dialog is shown only later, by the language row's click listener set up
     * in orientationchange.
     */
    private void setUpLanguageList() {
        ArrayList<LanguageModel> languageList = new ArrayList<>();
        if(getResources().getBoolean(R.bool.is_WSET_client)){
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
        }
        else {
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_english), getResources().getString(R.string.language_title_english)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_spanish), getResources().getString(R.string.language_title_spanish_)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_norwegian), getResources().getString(R.string.language_title_norwegian)));
        }

        // Compares the saved code with each entry ignoring case. If none matches,
        // selectedLangPosition keeps its earlier value, which is 0 (the English entry) before any
        // match. For example, if the saved code equals the third entry's code, the loop stops at i
        // = 2 and the row shows that entry's title.
        String locale = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
        for(int i = 0; i < languageList.size(); i++)
        {
            if(locale.equalsIgnoreCase(languageList.get(i).getLanguageCode()))
            {
                selectedLangPosition = i;
                break;
            }
        }
        // selectedLangTextView is looked up in orientationchange under the same flag that gates
        // this method, so it is already assigned when this line runs.
        selectedLangTextView.setText(languageList.get(selectedLangPosition).getLanguageTitle());


        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = null;
        // One client flag uses its own popup layout. Both layouts must provide
        // languageRecyclerView, okTextView and cancelTextView.
        if(mContext.getResources().getBoolean(R.bool.is_WSET_client)){
            alertLayout = layoutInflater.inflate(R.layout.wset_lang_change_pop_up_layout, null);
        }
        else {
            alertLayout = layoutInflater.inflate(R.layout.lang_change_pop_up_layout, null);
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setView(alertLayout);

        RecyclerView languageRecyclerView = (RecyclerView) alertLayout.findViewById(R.id.languageRecyclerView);

        TextView okTextView = (TextView) alertLayout.findViewById(R.id.okTextView);
        TextView cancelTextView = (TextView) alertLayout.findViewById(R.id.cancelTextView);

        LinearLayoutManager languageLayoutManager = new LinearLayoutManager(mContext);
        languageRecyclerView.setLayoutManager(languageLayoutManager);
        // The adapter starts by highlighting the committed index. Clicks on rows only move that
        // highlight until OK is pressed.
        languageAdapter = new SelectLanguageAdapter(mContext, languageList, selectedLangPosition);
        languageRecyclerView.setAdapter(languageAdapter);
        languageChangeDialog = alert.create();

        // Tapping a row changes only the adapter's highlighted index, not the app language.
        // notifyDataSetChanged redraws every row so the previous highlight is cleared.
        languageAdapter.setOnLanguageClick(new SelectLanguageAdapter.OnLanguageClick() {
            @Override
            public void onLanguageSelected(int position, LanguageModel languageVO) {
                languageAdapter.setLangPosition(position);
                languageAdapter.notifyDataSetChanged();
            }
        });

        // OK commits the highlighted index, shows its title, saves its code and applies it. The
        // dialog is dismissed before setLocale because setLocale rebuilds the layout, and that
        // rebuild replaces languageChangeDialog with a new dialog that is not shown.
        okTextView.setOnClickListener(view -> {
            Utils.isLangChangedByUser = true;
            selectedLangPosition = languageAdapter.getLangPosition();
            String languageCode = languageList.get(selectedLangPosition).getLanguageCode();
            selectedLangTextView.setText(languageList.get(selectedLangPosition).getLanguageTitle());
            Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "locale", languageCode);
            Log.e("okclick",""+languageList.get(selectedLangPosition).getLanguageTitle());
            languageChangeDialog.dismiss();
            setLocale(languageCode, true);
        });

        // Cancel throws away the highlight by resetting the adapter to the committed index, so
        // reopening the dialog shows the language that is actually in use.
        cancelTextView.setOnClickListener(view -> {
            languageChangeDialog.dismiss();
            languageAdapter.setLangPosition(selectedLangPosition);
            languageAdapter.notifyDataSetChanged();

        });

    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Rebuilds the layout unless PIN login is enabled on a tablet. Cases: PIN off means a
        // rebuild; PIN on with a phone means a rebuild; PIN on with a tablet keeps the current
        // layout. setLocale also reaches this method directly.
        if(!getResources().getBoolean(R.bool.pincode_login_enable) || Utils.isMobile(this)) {
            orientationchange();
        }
        super.onConfigurationChanged(config);
    }

    /**
     * The first press only shows the exit message and sets the flag. Nothing in this class clears
     * the flag, so any later press finishes the activity through the default handling.
     */
    @Override
    public void onBackPressed() {
        if (IsDoubleBackPressed) {
            super.onBackPressed();
            return;
        }
        this.IsDoubleBackPressed = true;
        Toast.makeText(NewLoginScreen.this, getResources().getString(R.string.app_exit_message), Toast.LENGTH_SHORT).show();
    }

    /**
     * Inflates the tabbed login layout for phone or tablet, then looks up and styles its views.
     * setContentView throws away the old hierarchy, so each call reassigns every view field and
     * attaches listeners again.
     */
    private void orientationchange() {

        if( getResources().getBoolean(R.bool.is_ESE_client) || getResources().getBoolean(R.bool.is_islamic_publication) || !getResources().getBoolean(R.bool.show_logo_onKeyboard))
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        else
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        if (Utils.isMobile(NewLoginScreen.this)) {
            if (getResources().getBoolean(R.bool.is_Oup_client)) {
                setContentView(com.rentalio.kitaboocloud.R.layout.oup_login_mobile);
                llMobileLoginParent = (RelativeLayout) findViewById(R.id.ll_mobile_login_parent);
                llMobileLoginParent.getBackground().setAlpha(70);
            }
            else if(getResources().getBoolean(R.bool.is_Navneet_Client)|| getResources().getBoolean(R.bool.is_Indiannica_client)){
                setContentView(R.layout.navneet_newloginscreen_mobile);
            }
            else
            {
            setContentView(R.layout.newloginscreen_mobile);
            }
        } else {
            if (getResources().getBoolean(R.bool.is_Oup_client)) {
                setContentView(com.rentalio.kitaboocloud.R.layout.oup_login_tab);
            } else if(getResources().getBoolean(R.bool.is_Navneet_Client)){
                setContentView(R.layout.navneet_newlogin_tab);
            }
            else
            {
                setContentView(R.layout.newlogin_tab);
            }

        }
        // Icon font used for the language row's glyphs. The characters set below are drawn with
        // this font rather than shown as letters.
        Typeface kitabooFontTypeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_font_file_name));

        // Looked up whatever the flags are, and null when the layout has no language row; later
        // uses check it for null.
        languageRelativeLayout = (RelativeLayout)findViewById(R.id.languageRelativeLayout);
        if(getResources().getBoolean(R.bool.is_language_change_view_tobe_shown))
        {
            selectedLangTextView = (TextView)findViewById(R.id.selectedLangTextView);
            langDropDownTextView = (TextView)findViewById(R.id.langDropDownTextView);
            langLeftTextView = (TextView)findViewById(R.id.langLeftTextView);
            langDropDownTextView.setTypeface(kitabooFontTypeFace);
            langLeftTextView.setTypeface(kitabooFontTypeFace);
            langDropDownTextView.setText("7");
            langLeftTextView.setText("Ü");
        }

        // The pager gets its adapter here, before setupWithViewPager further down creates one tab
        // per page from the adapter's titles. The tab-styling helpers called later depend on those
        // tabs existing.
        viewPager = (ViewPager) findViewById(R.id.vwpager);
        setupViewPager(viewPager);
        // Passing true makes the pager draw its pages in reverse order while the transformer
        // animates them.
        viewPager.setPageTransformer(true, new ViewPagerAnimation());

        tabLayout = (TabLayout) findViewById(R.id.tabs1);

        // TDEE on mobile: scrollable, centred tabs
        if(Utils.isMobile(mContext) && getResources().getBoolean(R.bool.is_TDEE))
        {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        }
        // Tab colours come from the GlobalDataManager theme when it has login settings.
        // Color.parseColor throws IllegalArgumentException if a theme string is not a valid
        // colour.
        if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.kitaboo_main_color));
        } else if ((GlobalDataManager.getInstance().getTheme() != null) && (GlobalDataManager.getInstance().getTheme().getLogin() != null)) {
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getTabSelected()));
            tabLayout.setTabTextColors(ColorStateList.valueOf(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getTitleSelected())));
        } else {
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.kitaboo_main_color));
            tabLayout.setTabTextColors(ColorStateList.valueOf(getResources().getColor(R.color.kitaboo_main_color)));
        }



        // An indicator height of 0 hides the underline under the selected tab.
        if(!(mContext.getResources().getBoolean(R.bool.tab_indiacator_visibility)))
        {
            tabLayout.setSelectedTabIndicatorHeight(0);
        }
        // Phone and tablet layouts use different logo ids. Mainlayout and mTopCoantiner are
        // assigned only on phones.
        if (Utils.isMobile(mContext)) {

            kitaboologo = (ImageView) findViewById(com.rentalio.kitaboocloud.R.id.kitabLogomobile);
            Mainlayout = (RelativeLayout) findViewById(com.rentalio.kitaboocloud.R.id.login_scroll1);
            mTopCoantiner = (RelativeLayout) findViewById(com.rentalio.kitaboocloud.R.id.topContainer);


        } else {

            kitaboologo = (ImageView) findViewById(com.rentalio.kitaboocloud.R.id.kitabLogotab);
        }
        mBackground_img = (RelativeLayout) findViewById(com.rentalio.kitaboocloud.R.id.background_img);
        // The layout may have no background view; when it exists, it gets a phone or tablet
        // background image.
        if (mBackground_img != null) {
            if (Utils.isMobile(mContext)) {
                mBackground_img.setBackgroundResource(R.drawable.background_portrait_mobile);
            } else {
                mBackground_img.setBackgroundResource(R.drawable.background_portrait);
            }
        }

        // The logo has three sources, chosen by flags: an SVG parsed from a raw resource, a vector
        // drawable, or a bitmap drawable. An SVG becomes a PictureDrawable, which older
        // hardware-accelerated canvases cannot draw, so the view is switched to a software layer
        // first.
        if (getResources().getBoolean(R.bool.is_SVG_logo)) {
            if (Utils.isMobile(NewLoginScreen.this)) {
                SVG svg = SVGParser.getSVGFromResource(NewLoginScreen.this.getResources(), R.raw.login_logo_mobile);
                if (kitaboologo != null) {
                    kitaboologo.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
                    kitaboologo.setImageDrawable(svg.createPictureDrawable());
                }
            } else {
                SVG svg = SVGParser.getSVGFromResource(NewLoginScreen.this.getResources(), R.raw.login_logo_tab);
                kitaboologo.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
                kitaboologo.setImageDrawable(svg.createPictureDrawable());
            }
        } else if (getResources().getBoolean(R.bool.is_svgVector)) {

            if (Utils.isMobile(NewLoginScreen.this)) {
                kitaboologo.setBackgroundResource(R.drawable.ic_login_logo_mobile);
            } else {
                kitaboologo.setBackgroundResource(R.drawable.ic_login_logo_tab);
            }
        } else {
            if (Utils.isMobile(NewLoginScreen.this)) {

                kitaboologo.setBackgroundResource(R.drawable.kitab_logo_mobile);
            } else {

                // For this client on tablets no background is set, so whatever logo the layout
                // itself defines stays in place.
                if(getResources().getBoolean(R.bool.is_Navneet_Client))
                {

                }else
                    kitaboologo.setBackgroundResource(R.drawable.kitab_logo);
            }
        }

        mBottomBanner = (RelativeLayout) findViewById(R.id.bottom_banner);

        // The bottom banner is shown only for the is_islamic_publication flag.
        if (getResources().getBoolean(R.bool.is_islamic_publication)) {
            mBottomBanner.setVisibility(View.VISIBLE);
        } else {
            mBottomBanner.setVisibility(View.GONE);
        }
        // Links the tabs to the pager's pages and rebuilds the tabs from them, so any per-tab
        // styling has to come after this call.
        tabLayout.setupWithViewPager(viewPager);
        mLine = (View) findViewById(R.id.line);
        if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
            mLine.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));
        } else {
            if ((GlobalDataManager.getInstance().getTheme() != null) && (GlobalDataManager.getInstance().getTheme().getLogin() != null))
                mLine.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getLineColor()));
            else
                mLine.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));
        }


        // The listener keeps tab styling, the language row, the pager page and the stored tab
        // index in step with each other.
        tabLayout.setOnTabSelectedListener(new OnTabSelectedListener());
        //if it is FOSS hide the tabs on start if it is Language based pincode login page hide tabs
        if (getResources().getBoolean(R.bool.is_FOSS) || getResources().getBoolean(R.bool.pincode_login_enable)) {
            mLine.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else {
            mLine.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
        }
        _tvPowerByID = (TextView) findViewById(com.rentalio.kitaboocloud.R.id.tvPowerByID);
        _tvPowerByID.setText(getResources().getText(R.string.powered_by) + " ");
        _tvPowerByID.setTypeface(mTypeface, Typeface.NORMAL);
        _kitabooLogo = (TextView) findViewById(com.rentalio.kitaboocloud.R.id.kitabooLogo);


        _txtTdee = (TextView) findViewById(com.rentalio.kitaboocloud.R.id.txtTdee);
        if (getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.is_TDEE)) {
            _txtTdee.setVisibility(View.VISIBLE);
        }

        nvPoweredByText = (TextView) findViewById(com.rentalio.kitaboocloud.R.id.nv_PowerByID);
        nvPoweredByLogo = (ImageView) findViewById(R.id.nvPoweredbyLogo);
        nvPoweredByLayout = (RelativeLayout) findViewById(R.id.nv_PoweredBy_layout);

        // For these clients a separate powered-by block replaces the default text and logo. The
        // show_powered_by_kitaboo check below runs afterwards and can turn the default pair back
        // on, so its setting wins.
        if (getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.is_Navneet_Client) || getResources().getBoolean(R.bool.is_Indiannica_client)) {
            nvPoweredByText.setVisibility(View.VISIBLE);
            nvPoweredByLogo.setVisibility(View.VISIBLE);
            nvPoweredByLayout.setVisibility(View.VISIBLE);

            _tvPowerByID.setVisibility(View.GONE);
            _kitabooLogo.setVisibility(View.GONE);
        }
        else {
            nvPoweredByText.setVisibility(View.GONE);
            nvPoweredByLogo.setVisibility(View.GONE);
            nvPoweredByLayout.setVisibility(View.GONE);
        }
        if (getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.show_powered_by_kitaboo)) {
            if (_tvPowerByID != null && _kitabooLogo != null) {
                _tvPowerByID.setVisibility(View.VISIBLE);
                _kitabooLogo.setVisibility(View.VISIBLE);
            }
        }else{
            _tvPowerByID.setVisibility(View.GONE);
            _kitabooLogo.setVisibility(View.GONE);

        }
        // Loaded before defaultselectedtab and setTabText, which apply it to the tab labels.
        mTypeface = Typeface.createFromAsset(NewLoginScreen.this.getAssets(), getResources().getString(R.string.text_font_style));

        Typeface iconFont = Typefaces.get(this, this.getResources().getString(R.string.kitaboo_font_file_name));
        // The logo is drawn as a glyph of the icon font. Its colour depends on flags: one client
        // uses the theme's line colour, main_color forces the resource colour, and the rest use
        // the theme's bottom-panel text colour. Each case falls back to kitaboo_main_color when
        // there is no login theme.
        if (_kitabooLogo != null) {
            _kitabooLogo.setTypeface(iconFont);
            _kitabooLogo.setAllCaps(false);
            _kitabooLogo.setText(ShelfUIConstants.POWEREDBY_LOGO_IC_TEXT);

            if (getResources().getBoolean(R.bool.is_islamic_publication)) {
                if ((GlobalDataManager.getInstance().getTheme() != null) && (GlobalDataManager.getInstance().getTheme().getLogin() != null))
                    _kitabooLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getLineColor()));
                else
                    _kitabooLogo.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
            } else if (getResources().getBoolean(R.bool.main_color)) {
                _kitabooLogo.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
            } else {
                if ((GlobalDataManager.getInstance().getTheme() != null) && (GlobalDataManager.getInstance().getTheme().getLogin() != null))
                    _kitabooLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getBottom().getPanel().getTextColor()));
                else
                    _kitabooLogo.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
            }

            // These two text colours are set only when _kitabooLogo exists, because this block
            // sits inside that check.
            if ((GlobalDataManager.getInstance().getTheme() != null) && (GlobalDataManager.getInstance().getTheme().getLogin() != null)) {
                nvPoweredByText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getDescriptionTextColor()));
                _tvPowerByID.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getBottom().getPanel().getTextColor()));
            } else {
                nvPoweredByText.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
                _tvPowerByID.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
            }
        }

        // Styles the initial tab labels, then bolds the stored current tab and shows the language
        // row only on tab 0. setUpLanguageList must come before the click listener below, which
        // opens the dialog it builds.
        defaultselectedtab();
        setTabText();
        if (getResources().getBoolean(R.bool.is_language_change_view_tobe_shown))
        {
            setUpLanguageList();
        }
        if(languageRelativeLayout!=null){
            if(getResources().getBoolean(R.bool.is_language_change_view_tobe_shown))
            {
                languageRelativeLayout.setVisibility(View.VISIBLE);
            }else
            {  languageRelativeLayout.setVisibility(View.GONE);
            }
        }
        // The click listener opens the dialog built by setUpLanguageList. That dialog exists only
        // when is_language_change_view_tobe_shown is also true, so this listener relies on both
        // flags being set together.
        if(getResources().getBoolean(R.bool.is_multi_lang_support))
        {
            if(languageRelativeLayout != null)
                languageRelativeLayout.setOnClickListener(view -> {
                    languageChangeDialog.show();
                });
        }
    }

    /**
     * Gives the initial tab labels the text font, normal weight and mixed case. Tab 0 always
     * exists, because setupViewPager always adds a first page; tab 1 exists only with the
     * access-code page, hence the null checks. Each tab view is taken from the TabLayout's first
     * child, the tab strip, and child 1 of a tab view is assumed to be its label TextView.
     */
    private void defaultselectedtab() //adding Custom font
    {
        TabLayout.Tab tabUserLibrary = tabLayout.getTabAt(0);
        TabLayout.Tab tabMyDownLoads = tabLayout.getTabAt(1);
        LinearLayout tabViewsignin = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tabUserLibrary.getPosition());

        if (tabMyDownLoads != null) {
            LinearLayout tabViewmyDownloads = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tabMyDownLoads.getPosition());

            if (tabViewmyDownloads != null) {
                TextView tabtextdownl = (TextView) tabViewmyDownloads.getChildAt(1);
                tabtextdownl.setTypeface(mTypeface, Typeface.NORMAL);
                tabtextdownl.setAllCaps(false);
            }

        }
        TextView tabtextusrlib = (TextView) tabViewsignin.getChildAt(1);
        tabtextusrlib.setTypeface(mTypeface, Typeface.NORMAL);
        tabtextusrlib.setAllCaps(false);
    }

    /**
     * Sets up the web-login layout. It may store a user, colours the login button from the saved
     * user settings, and wires the button to open the web login. mUserSettingVO must be non-null,
     * and both of its colours must parse.
     */
    private void WebViewinit() {
        mTypeface = Typeface.createFromAsset(mContext.getAssets(), getResources().getString(R.string.text_font_style));
        mUserSettingVO = UserController.getInstance(mContext).getUserSettings();

        // All stored users are logged out before this user is inserted. A default category is
        // added under the new user id unless the saved bookshelf type is the book-collection type.
        if (_mUserVO != null) {
            DBController.getInstance(NewLoginScreen.this).getManager().logoutAllUsers();
            long user_id = DBController.getInstance(NewLoginScreen.this).getManager().insertUser(_mUserVO);
            String LandingPageKey = Utils.getSharedPreferenceStringValue(NewLoginScreen.this, "myPrefs", Constants.BOOKSHELF_TYPE, "");
            if (!LandingPageKey.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString()))
                DBController.getInstance(NewLoginScreen.this).getManager().insertCategory(Constants.DEFAULT_BOOK_CATEGORY, user_id);
        }

        loginsummit = (Button) findViewById(R.id.btnloginsummit);
        loginsummit.setBackgroundColor(Color.parseColor(mUserSettingVO.getLoginButtonBackground()));
        loginsummit.setTextColor(Color.parseColor(mUserSettingVO.getLoginButtonColor()));
        internetoff = (TextView) findViewById(com.rentalio.kitaboocloud.R.id._error);
        mTxtWelcome = (TextView) findViewById(R.id.textWelcome);
        // The welcome text is shown only for the is_ACEP_client flag.
        if (getResources().getBoolean((R.bool.is_ACEP_client))) {
            mTxtWelcome.setVisibility(View.VISIBLE);
        } else {
            mTxtWelcome.setVisibility(View.GONE);
        }

        // The same loading state as in onResume. Otherwise the button is reset to its normal label
        // and made clickable again.
        if (GlobalDataManager.getInstance().isWebViewClosedAfterTokenReceived()) {
            loginsummit.setText(getResources().getString(R.string.loading_progress));
            loginsummit.setClickable(false);
        } else {
            loginsummit.setText(getResources().getString(R.string.login_btn_text));
            loginsummit.setClickable(true);
        }
        loginsummit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a connection, one of two fixed login addresses is chosen by client flag,
                // opened in WebViewlogin, and any earlier error text is hidden. Without a
                // connection, the button shakes and the error text appears.
                if (view.getId() == R.id.btnloginsummit) {
                    if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
                        if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                            String Ltpm_Link = "https://staging.client-one.example/login/mobile";
                            loginWebViewLink(Ltpm_Link);
                        } else {
                            String mSUmmitk12Link = "https://lms.client-two.example/local/sso.php";
                            loginWebViewLink(mSUmmitk12Link);

                        }

                        internetoff.setVisibility(View.GONE);
                    } else {
                        invalidAccessde();
                        internetoff.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
    }


    /**
     * Plays the shake animation on the login button as feedback. loginsummit must already have
     * been assigned by WebViewinit.
     */
    private void invalidAccessde() {
        Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shakefordialog);
        loginsummit.startAnimation(shake);
    }

    /**
     * Starts WebViewlogin with the address under the key path and isOriantationLocked set to false
     * in its extras. The fade pair is passed to overridePendingTransition as the transition
     * animations.
     */
    private void loginWebViewLink(String aMSUmmitk12Link) {
        Intent mWebViewLoginActivity = new Intent(mContext, WebViewlogin.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOriantationLocked", false);
        bundle.putString("path", aMSUmmitk12Link);
        mWebViewLoginActivity.putExtras(bundle);
        mWebViewLoginActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        mContext.startActivity(mWebViewLoginActivity);

    }

    /**
     * Creates a fresh adapter on each rebuild. Page 0 is either the PIN page, whose empty title
     * leaves its tab blank, or the sign-in page. Page 1, the access-code page, is added only when
     * both access-code flags are true, and it is titled Register for one client. The pager then
     * restores the stored index; ViewPager moves an index past the last page onto the last page,
     * so a stored 1 with a single page gives 0.
     */
    @SuppressLint("NewApi")
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // To hide the "Sign In" tab header on the pincode login page
        if(getResources().getBoolean(R.bool.pincode_login_enable)) {
            adapter.addFragment(new PinCodeFragment(), "");
        } else {
            adapter.addFragment(new SignFragment(), getResources().getString(R.string.signin));
        }

        if (mContext.getResources().getBoolean(R.bool.show_bookshelf_access_code) && mContext.getResources().getBoolean(R.bool.show_access_code)) {
            if(getResources().getBoolean(R.bool.is_islamic_publication))
            {
                adapter.addFragment(new AccesscodeFragment(), getResources().getString(R.string.Register));

            }
            else
            {
                adapter.addFragment(new AccesscodeFragment(), getResources().getString(R.string.accesscode));
            }
        }

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(GlobalDataManager.getInstance().getCurrenttabPosition());


    }


    /**
     * Gives the selected style to whichever of tabs 0 and 1 matches the stored index, and the
     * unselected style to the other. The language row is hidden on tab 1 and shown on tab 0 only
     * when its flag is on. Example: a stored index of 1 bolds tab 1, hides the row and restyles
     * tab 0 as unselected.
     */
    private void setTabText() {
        if (GlobalDataManager.getInstance().getCurrenttabPosition() == 1) {
            setTabTextStyleSelected(1);
            languageRelativeLayout.setVisibility(View.GONE);
        } else {
            setTabTextUnselected(1);
        }

        if (GlobalDataManager.getInstance().getCurrenttabPosition() == 0) {
            setTabTextStyleSelected(0);
            if (getResources().getBoolean(R.bool.is_language_change_view_tobe_shown)) {
                languageRelativeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            setTabTextUnselected(0);
        }
    }

    /**
     * Expects the tab to exist, unlike setTabTextUnselected, which checks for null first.
     */
    @SuppressLint("NewApi")
    private void setTabTextStyleSelected(int noTabPosition) {
        TabLayout.Tab tab = tabLayout.getTabAt(noTabPosition);
        LinearLayout tabView = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition());
        TextView textView = (TextView) tabView.getChildAt(1);

        if (textView != null) {
            textView.setTypeface(mTypeface, Typeface.BOLD);
            textView.setAllCaps(false);
        }
    }

    /**
     * Skips positions that have no tab. It applies a bold face derived from mTypeface through
     * Typeface.create and does not change the colour.
     */
    @SuppressLint("NewApi")
    private void setTabTextUnselected(int noTabPosition) {
        TabLayout.Tab tab = tabLayout.getTabAt(noTabPosition);
        if (tab != null) {
            LinearLayout tabViews = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition());
            TextView textViews = (TextView) tabViews.getChildAt(1);
            if (textViews != null) {
                textViews.setTypeface(Typeface.create(mTypeface, Typeface.BOLD));
                textViews.setAllCaps(false);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super passes the result on to the default handling, which also delivers it to the
        // activity's fragments.
        SignFragment fragment = (SignFragment) adapter.mFragmentList.get(0);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Callback pair for the login flow: one for success, carrying a message and a consent-screen
     * exit flag, and one for a back press from the login UI.
     */
    public interface LoginListner {
        void onLoginListnerCodeSuccess(String _msg, boolean isGmailConsentScreenExit);

        void onBackPressedFromLogin();
    }


    /**
     * Keeps pages and titles in two parallel lists. addFragment appends to both so that index i
     * always refers to the same page, and pages must be added before the adapter is set on the
     * pager.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<Fragment>();
        private final List<String> mFragmentTitleList = new ArrayList<String>();

        public ViewPagerAdapter(FragmentManager _fragmentManager) {
            super(_fragmentManager);
        }

        @Override
        public Fragment getItem(int _position) {

            return mFragmentList.get(_position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }


        public void addFragment(Fragment _fragment, String _title) {
            mFragmentList.add(_fragment);
            mFragmentTitleList.add(_title);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter builds the tag it uses to find an existing page fragment from
            // this id. Returning the clock time gives a new tag on each call, so the lookup misses
            // and getItem is called again for the page.
            return System.currentTimeMillis();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private class OnTabSelectedListener implements TabLayout.OnTabSelectedListener {

        public OnTabSelectedListener() {
            super();
        }

        @SuppressLint("NewApi")
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Finds the tab's view in the tab strip and assumes child 1 is its label, as the other
            // tab helpers do.
            LinearLayout tabViews = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(
                    tab.getPosition());
            TextView textViews = (TextView) tabViews.getChildAt(1);
            textViews.setTypeface(mTypeface, Typeface.BOLD);

            // The language row is visible only on tab 0 and only when its flag is on; every other
            // tab hides it.
            if(languageRelativeLayout != null) {
                if((tab.getPosition() == 0))
                {
                    if(getResources().getBoolean(R.bool.is_language_change_view_tobe_shown)) {
                        languageRelativeLayout.setVisibility(View.VISIBLE);
                    }else
                    {   languageRelativeLayout.setVisibility(View.GONE);
                    }
                }
                else
                {
                    languageRelativeLayout.setVisibility(View.GONE);
                }
            }
            if (textViews != null) {
                //Change text style when a Tab is Selected
                textViews.setTypeface(mTypeface, Typeface.BOLD);
                textViews.setAllCaps(false);

                if ((GlobalDataManager.getInstance().getTheme() != null) && (GlobalDataManager.getInstance().getTheme().getLogin() != null))
                    textViews.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getTitleSelected()));
                else
                    textViews.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
            }
            findViewById(R.id.line);
            // Moves the pager to the tapped tab and stores the pager's resulting index, so a
            // rebuild after rotation or a language change returns to this tab.
            viewPager.setCurrentItem(tab.getPosition());

            GlobalDataManager.getInstance().setCurrenttabPosition(viewPager.getCurrentItem());

            // Resets the indicator and divider colours on every selection: one client always uses
            // the resource colour, and the others use the theme colours when the theme has login
            // settings.
            if (getResources().getBoolean(R.bool.is_Navneet_Client)) {

                tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.kitaboo_main_color));
                mLine.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));

            } else {


                if ((GlobalDataManager.getInstance().getTheme() != null) && (GlobalDataManager.getInstance().getTheme().getLogin() != null)) {
                    tabLayout.setSelectedTabIndicatorColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getTabSelected()));
                    mLine.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getLineColor()));
                } else {
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.kitaboo_main_color));
                    mLine.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));
                }

            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // Applies the theme's deselected title colour, or the resource colour when there is no
            // login theme. The face stays bold, derived from mTypeface.
            LinearLayout tabViewsss = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition());
            TextView textViewss = (TextView) tabViewsss.getChildAt(1);
            if (textViewss != null) {

                textViewss.setTypeface(Typeface.create(mTypeface, Typeface.BOLD));
                textViewss.setAllCaps(false);

                if ((GlobalDataManager.getInstance().getTheme() != null) && (GlobalDataManager.getInstance().getTheme().getLogin() != null))
                    textViewss.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getTitleDeselected()));
                else
                    textViewss.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

    }
}
