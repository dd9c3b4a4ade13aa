package com.rentalio.kitaboocloud.ltpmSDKRenderer;

import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;

/**
 * The reader of the ltpm client (R.bool.is_ltpm_client): the book opens in the common reader, with
 * the same extras.
 */
public class LTPMPlayerActivity extends PlayerActivity {
}
