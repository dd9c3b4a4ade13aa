/*
 * Wraps one HighlightVO, the type that highlightText and deleteHighlight receive.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.customui.datamodel.HighlightVO

class HighlightData(val highlightObj: HighlightVO)
