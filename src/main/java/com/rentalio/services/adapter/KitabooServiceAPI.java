package com.rentalio.services.adapter;

import android.content.Context;

/**
 * The screens' way to the server: set up once with the server root and the client id.
 */
public class KitabooServiceAPI {
    private static KitabooServiceAPI object;
    private Context context;
    private String serverRoot;
    private String clientId;
    private String sdkVersion;

    public static synchronized KitabooServiceAPI getObject() {
        if (object == null) {
            object = new KitabooServiceAPI();
        }
        return object;
    }

    public void init(Context context, String serverRoot, String clientId) {
        this.context = context.getApplicationContext();
        this.serverRoot = serverRoot;
        this.clientId = clientId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
