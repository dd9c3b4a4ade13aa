package com.rentalio.customui.iconify;

/**
 * The drawing helpers of the reader's icon views; written once, in
 * {@link com.rentalio.commons.utils.Utils}.
 */
public class Utils extends com.rentalio.commons.utils.Utils {
}
