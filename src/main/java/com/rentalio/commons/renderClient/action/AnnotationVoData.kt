/*
 * Wraps one ScalableEditText, the type that drawTextAnnotation receives.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.customui.views.ScalableEditText

class AnnotationVoData(val annotationVO: ScalableEditText)
