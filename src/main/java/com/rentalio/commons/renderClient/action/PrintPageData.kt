/*
 * Wraps the IPage that setPrintPageData receives.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.commons.datamodel.IPage

class PrintPageData(val pageVo :IPage)
