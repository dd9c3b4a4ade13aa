/*
 * Holds the print page View and folio id that setPrintPageView takes.
 */
package com.rentalio.commons.renderClient.action

import android.view.View

class PrintPageViewData(val printPageView: View, val folioid :String)
