package com.rentalio.kitaboo.constants.enums;

/** The reader layout, saved by name under Constants.PLAYER_TYPE. */
public enum KitabooPlayerType {
    MOBILE,
    TAB_ENTERPRISE,
    TAB_OLD
}
