/*
 * Holds the print icon view, which may be null, and the watermark text.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.customui.printPage.PrintPageIconView

class PrintChapterData(val printPageView :PrintPageIconView?, val watermarktext :String)
