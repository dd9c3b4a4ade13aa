package com.rentalio.customui.interfaces;

/**
 * A reflowable reader that the page scroll seek bar drives.
 */
public interface IPageScrollSeekbarListner {
}
