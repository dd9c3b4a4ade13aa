package com.rentalio.kitaboocloud.helpscreen

import com.rentalio.commons.Constants.EBookType
import com.rentalio.database.datamodel.JWTokenResponseVO
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar

/**
 * What the reader tells the help screen about the open book and its action bars, and whether
 * the help screen is showing.
 */
object ActionbarUtils {
    lateinit var bottomActionbar: CustomKitabooActionbar
    var topActionbar: CustomKitabooTopActionbar? = null
    /** The reader's open book (a com.rentalio.commons.datamodel.IBook). */
    var bookVo: Any? = null
    var mReaderType: EBookType? = null
    var jwTokenDetails: JWTokenResponseVO? = null
    var accountType: String? = null
    var audioBookType: String? = null
    var protractorenable: String? = null
    var reflowPrintEnable: String? = null
    var reflowPrintEanablePageList: ArrayList<String>? = null
    var isMobile = false
    var isBackPressed = false
    @set:JvmName("setIsClassAccociated")
    var isClassAccociated = false
    @set:JvmName("setIsHelpScreenVisible")
    var isHelpScreenVisible = false

    /** Forgets the action bar settings of the book the reader showed before. */
    fun clearActionBarSpecs() {
        audioBookType = null
        protractorenable = null
        reflowPrintEnable = null
        reflowPrintEanablePageList = null
    }

    fun clearBottomBar() {
        if (::bottomActionbar.isInitialized) {
            bottomActionbar.removeAllActionBarItem()
        }
    }
}
