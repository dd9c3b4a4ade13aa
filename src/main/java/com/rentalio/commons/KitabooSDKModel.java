/*
 * Holds one process-wide session object, created on first use. It keeps the context and client id
 * that KitabooSDK.initializeSDK sets, the app details, the user's id and tokens, and a theme
 * settings object made together with the instance. The role name is not stored here; it passes
 * through to the SDKManager singleton. Only getInstance is synchronized, and the fields themselves
 * are plain.
 */
package com.rentalio.commons;

import android.content.Context;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

/**
 * The SDK's session: the application context, the client and the signed-in user.
 */
public class KitabooSDKModel {
    private static KitabooSDKModel instance;
    private Context context;
    private String clientID;
    private String appName;
    private String appVr;
    /**
     * Stays 0 until setUserID is called.
     */
    private long userID;
    private String userToken;
    private String authUserToken;
    /**
     * Final and created with the model, so getThemeUserSettingVo never returns null and callers
     * change its contents in place.
     */
    private final ThemeUserSettingVo themeUserSettingVo = new ThemeUserSettingVo();

    /**
     * Synchronized so that two threads calling it first cannot create two instances.
     */
    public static synchronized KitabooSDKModel getInstance() {
        if (instance == null) {
            instance = new KitabooSDKModel();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVr() {
        return appVr;
    }

    public void setAppVr(String appVr) {
        this.appVr = appVr;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setAuthUserToken(String authUserToken) {
        this.authUserToken = authUserToken;
    }

    /** The user's role in the open book's class, as the reader was given it. */
    public String getRoleName() {
        return SDKManager.getInstance().getRoleName();
    }

    /**
     * The value goes to SDKManager, so getRoleName here and SDKManager's own getter see the same
     * role.
     */
    public void setRoleName(String roleName) {
        SDKManager.getInstance().setRoleName(roleName);
    }

    /** The colours the reader's panels and icons are drawn with. */
    public ThemeUserSettingVo getThemeUserSettingVo() {
        return themeUserSettingVo;
    }
}
