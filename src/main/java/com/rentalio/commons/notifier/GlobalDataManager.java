package com.rentalio.commons.notifier;

import java.net.CookieManager;

/** App-wide state; only the member the audio/video book player uses (the session cookies). */
public class GlobalDataManager {
    private static GlobalDataManager instance;
    private final CookieManager cookieManager = new CookieManager();

    public static synchronized GlobalDataManager getInstance() {
        if (instance == null) {
            instance = new GlobalDataManager();
        }
        return instance;
    }

    public CookieManager getCookieManager() {
        return cookieManager;
    }
}
