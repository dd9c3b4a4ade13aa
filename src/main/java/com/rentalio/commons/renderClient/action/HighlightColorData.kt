/*
 * Holds a color pair with an optional HighlightVO. The one-color constructor fixes the text color
 * to #000000, and the HighlightVO constructor also passes an empty background.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.customui.datamodel.HighlightVO

class HighlightColorData(textColor: String, backgroundColor: String, val highlightVo :HighlightVO? = null){
    constructor(backgroundColor :String):this("#000000", backgroundColor)
    constructor(highlightVo :HighlightVO):this("#000000", "", highlightVo)
}
