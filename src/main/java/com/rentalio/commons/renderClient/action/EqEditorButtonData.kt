/*
 * Wraps the IconButton that is handed to setEqEditorButton.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.customui.iconify.IconButton

class EqEditorButtonData(val button: IconButton)
