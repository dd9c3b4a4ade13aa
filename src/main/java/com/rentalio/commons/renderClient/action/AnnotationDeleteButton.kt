/*
 * Holds the button and folio id that addTextAnnotationDeleteButton also receives.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.customui.textAnnotation.CustomFloatingActionButton

class AnnotationDeleteButton(val textView :CustomFloatingActionButton, val folioid :String)
