/*
 * Wraps one HighlightActionView so it can be handed along as a single immutable object.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.customui.popup.HighlightActionView

class HighlightActionHolder {
    val highlightActionView: HighlightActionView

    constructor(highlightActionView: HighlightActionView) {
        this.highlightActionView = highlightActionView
    }
}
