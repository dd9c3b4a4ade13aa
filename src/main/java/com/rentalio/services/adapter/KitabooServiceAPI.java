package com.rentalio.services.adapter;

import android.content.Context;

import com.rentalio.kitaboocloud.R;
import com.rentalio.service.adapter.KitabooServiceAdapter;
import com.rentalio.service.serviceconstant.ServiceConstant;

/**
 * The screens' way to the server: set up once with the server root and the client id, it holds
 * the service adapter every screen sends its requests through.
 */
public class KitabooServiceAPI {
    private static KitabooServiceAPI object;
    private Context context;
    private String serverRoot;
    private String clientId;
    private String sdkVersion;
    private KitabooServiceAdapter serviceAdapter;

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
        ServiceConstant.SERVICE_AUTH_CONTENT_ROOT = context.getString(R.string.content_server_pointing);
        ServiceConstant.SERVICE_GET_MEDIA_URL_ROOT = context.getString(R.string.download_server_pointing);
        serviceAdapter = new KitabooServiceAdapter(this.context, clientId, serverRoot);
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public KitabooServiceAdapter getServiceAdapter() {
        return serviceAdapter;
    }
}
