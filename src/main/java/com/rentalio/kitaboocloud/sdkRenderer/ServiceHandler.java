package com.rentalio.kitaboocloud.sdkRenderer;

import android.content.Context;

/**
 * The screens' service facade under the bookshelf's package name; the work is the reader's
 * ServiceHandler's.
 */
public class ServiceHandler extends com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler {

	public ServiceHandler(Context context, String clientId) {
		super(context, clientId);
	}

	public ServiceHandler(Context context, String clientId, String serverRoot) {
		super(context, clientId, serverRoot);
	}
}
