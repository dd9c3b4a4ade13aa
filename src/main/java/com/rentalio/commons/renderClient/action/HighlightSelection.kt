/*
 * Wraps one HighlightVO and differs from HighlightData and HighlightTarget only by type.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.customui.datamodel.HighlightVO

class HighlightSelection(val highlightObj: HighlightVO)
