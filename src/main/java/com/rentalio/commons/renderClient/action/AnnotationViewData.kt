/*
 * Holds the same view and done-button flag that removeAnnotationView receives.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.customui.views.ScalableEditText

class AnnotationViewData(val annotationView: ScalableEditText, val fromDoneButton :Boolean)
