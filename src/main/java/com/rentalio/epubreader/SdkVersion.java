/*
 * Reports whether the device runs Android KitKat (API 19) or newer.
 */
package com.rentalio.epubreader;

import android.os.Build;

public class SdkVersion {


    public static boolean isAtLeastKitKat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ){
            return true;
        }
        return false;
    }
}
