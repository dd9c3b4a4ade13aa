/*
 * Wraps one View, the type that startDragView and startDragAnnotation take.
 */
package com.rentalio.commons.renderClient.action

import android.view.View

class ViewData(val view: View)
