package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import com.rentalio.commons.Constants.PlayerUIConstants;

/**
 * The icon font glyphs of the reader's custom views.
 */
public class CustomPlayerUIConstants {
	public static final String SOUND_OFF = PlayerUIConstants.SOUND_OFF;
	public static final String SOUND_ON = PlayerUIConstants.SOUND_ON;
}
