/*
 * Action type constructed from a single View.
 */
package com.rentalio.commons.renderClient.action

import android.view.View

class ViewEvent(view :View)
