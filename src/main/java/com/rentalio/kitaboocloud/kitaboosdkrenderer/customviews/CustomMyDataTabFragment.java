package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

/**
 * My Data shown inside a tab of the tablet's panel.
 */
public class CustomMyDataTabFragment extends CustomMyDataFragment {
}
