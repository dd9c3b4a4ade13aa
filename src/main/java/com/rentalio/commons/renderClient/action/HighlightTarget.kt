/*
 * Wraps one HighlightVO and differs from HighlightData and HighlightSelection only by type.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.customui.datamodel.HighlightVO

class HighlightTarget(val highlightObj: HighlightVO)
