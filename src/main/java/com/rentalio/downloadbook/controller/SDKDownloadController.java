/*
 * Lazily built singleton that creates one preview manager, one download-all manager and one SDK
 * download manager, all from the same Context, and returns them through getters. Callers reach all
 * three through getInstance, so every caller gets the same manager objects.
 */
package com.rentalio.downloadbook.controller;

import android.content.Context;

import com.rentalio.downloadbook.manager.DownloadAllManager;
import com.rentalio.downloadbook.manager.PreviewDownloadManager;
import com.rentalio.downloadbook.manager.SDKDownloadManager;

public class SDKDownloadController {

	private static SDKDownloadController _instance;
	private SDKDownloadManager _sdkDownloadManager;
	private DownloadAllManager _SdkDownloadAllManager;
	private PreviewDownloadManager _DownLoadPreviewManager;

	/**
	 * Private Constructor for singleton
	 */
	private SDKDownloadController(Context context) {
		_sdkDownloadManager = new SDKDownloadManager(context);
		_SdkDownloadAllManager = new DownloadAllManager(context);
		_DownLoadPreviewManager = new PreviewDownloadManager(context);
	}

	/**
	 * It gives single instance of this class
	 */
	public static SDKDownloadController getInstance(Context context) {
		// The Context given on the first call is the one all three managers keep; later calls
		// ignore their argument. The check is not synchronized, so the first call should come from
		// a single thread.
		if (_instance == null) {
			_instance = new SDKDownloadController(context);
		}
		return _instance;
	}

	public PreviewDownloadManager getDownLoadPreviewManager() {
		return _DownLoadPreviewManager;
	}

	public DownloadAllManager getDownloadAllManager() {
		return _SdkDownloadAllManager;
	}

	public SDKDownloadManager getDownloadManager() {
		return _sdkDownloadManager;
	}
}
