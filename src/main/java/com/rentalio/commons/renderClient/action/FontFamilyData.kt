/*
 * Action type constructed from a font name String.
 */
package com.rentalio.commons.renderClient.action

class FontFamilyData(fontName: String)
