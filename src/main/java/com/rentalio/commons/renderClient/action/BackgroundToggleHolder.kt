/*
 * Holds a background on or off flag as one immutable value.
 */
package com.rentalio.commons.renderClient.action

class BackgroundToggleHolder {
    val enabled: Boolean

    constructor(enabled: Boolean, backgroundColor: String) {
        this.enabled = enabled
    }
}
