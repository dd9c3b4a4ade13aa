package com.rentalio.commons.sdkDatamodel;

/**
 * SDK-wide settings; only the members the audio/video book player uses: the activity the media
 * notification opens, set by that activity.
 */
public class SDKManager {
    private static SDKManager instance;
    private String packageName;
    private String mediaClassNameWithPackage;

    public static synchronized SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getMediaClassNameWithPackage() {
        return mediaClassNameWithPackage;
    }

    public void setMediaClassNameWithPackage(String mediaClassNameWithPackage) {
        this.mediaClassNameWithPackage = mediaClassNameWithPackage;
    }
}
