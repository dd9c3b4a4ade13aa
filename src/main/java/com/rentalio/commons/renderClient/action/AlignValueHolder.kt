/*
 * Carries a single alignment value string as one immutable object.
 */
package com.rentalio.commons.renderClient.action

class AlignValueHolder {
    val alignValue: String

    constructor(alignValue: String) {
        this.alignValue = alignValue
    }
}
