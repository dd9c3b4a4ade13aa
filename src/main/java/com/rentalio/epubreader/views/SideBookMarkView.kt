/*
 * A button that shows a bookmark glyph from an icon font, switches between an added glyph and a
 * plain glyph, and passes taps to a listener. Each constructor calls initialize, which stores the
 * context that applyStyle needs to load the typeface. Assigning data, or calling refreshIcon,
 * picks the glyph and its color from the bookmark and the SDKManager settings. When a
 * BookmarkActionHandler is set, it is dismissed on configuration or window visibility changes,
 * with a flag saying which of the two happened.
 */
package com.rentalio.epubreader.views

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import androidx.appcompat.widget.AppCompatButton

import com.rentalio.commons.Constants.PlayerUIConstants
import com.rentalio.commons.iconify.Typefaces
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.commons.utils.Utils
import com.rentalio.customui.bookmark.BookmarkActionHandler
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.customui.interfaces.BoomarkActionListner

class SideBookMarkView : AppCompatButton, View.OnClickListener {

    var mContext: Context? = null
    var bookMarkVO: BookMarkVO? = null

    // Assigning data also refreshes the bookmark icon
    var data: BookMarkVO?
        get() = bookMarkVO
        set(value) {
            bookMarkVO = value
            refreshIcon()
        }

    var mBookmarkActionHandler: BookmarkActionHandler? = null

    constructor(context: Context) : super(context) {

        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context)
    }


    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initialize(context)
    }


    private fun initialize(context: Context) {

        // Must be assigned before applyStyle runs, because applyStyle force-unwraps mContext to
        // load the typeface.
        mContext = context
        // Starts with an empty bookmark instead of null, and refreshIcon is not called here, so
        // the plain glyph comes from applyStyle.
        bookMarkVO = BookMarkVO()

        this.isAllCaps = false
        setOnClickListener(this)
        applyStyle()

    }


    private fun applyStyle() {

        val typeface: Typeface?
        val fontPath = Utils.getFontFilePath()
        // A null or empty font path falls back to the font file bundled under the fixed name.
        typeface = if (fontPath?.isNotEmpty() == true) {
            Typefaces.get(mContext!!, fontPath)
        } else {
            Typefaces.get(mContext!!, "kitabooread.ttf")
        }

        isAllCaps = false
        this.typeface = typeface
        setBackgroundDrawable(null)
        setPadding(0, 0, 0, 0)

        this.text = PlayerUIConstants.BM_IC_TEXT
        setTextColor(Color.parseColor("#707070"))
        setBackgroundColor(PlayerUIConstants.BM_IC_UNSELECTED_BGC)

        setTextSize(TypedValue.COMPLEX_UNIT_SP, PlayerUIConstants.BM_IC_FONT_SIZE)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation can only be set from Lollipop on, so older devices keep the default.
            z = 1f
        }
    }

    override fun onClick(view: View) {
        // Taps do nothing until a listener is passed to setlistner.
        mBoommarkListner?.onBookmarkTap(view)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (mBookmarkActionHandler != null) {
            // Configuration changes pass true and window visibility changes pass false, and both
            // then dismiss the handler.
            mBookmarkActionHandler!!.setConfigChanged(true)
            mBookmarkActionHandler!!.dismiss()
        }

    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (mBookmarkActionHandler != null) {
            mBookmarkActionHandler!!.setConfigChanged(false)
            mBookmarkActionHandler!!.dismiss()
        }
    }

    /**
     * When false, the plain glyph is shown even for a titled bookmark. Setting it does not redraw,
     * so refreshIcon must be called afterwards.
     */
    var bookmarkavailable:Boolean = true

    var mBoommarkListner: BoomarkActionListner? = null

    fun setlistner(mBoommarkListner: BoomarkActionListner?) {

        this.mBoommarkListner = mBoommarkListner

    }


    fun refreshIcon(){
        // The added glyph needs a non-null bookmark, a non-empty title and bookmarkavailable. A
        // bookmark with title "" gets the plain glyph.
        if(bookMarkVO!=null && bookMarkVO?.bookmarkTitle?.isNotEmpty() == true&&bookmarkavailable){
            this.text = PlayerUIConstants.BM_IC_ADDED_TEXT
            // An empty configured color falls back to the same grey used in applyStyle.
            if(SDKManager.getInstance().bookmarkIconColor.isNotEmpty()){
                this.setTextColor(Color.parseColor(SDKManager.getInstance().bookmarkIconColor))
            }
            else{
                setTextColor(Color.parseColor("#707070"))
            }
        }
        else{
            this.text = PlayerUIConstants.BM_IC_TEXT
            if(SDKManager.getInstance().defaultBookmarkIconColor.isNotEmpty()){
                this.setTextColor(Color.parseColor(SDKManager.getInstance().defaultBookmarkIconColor))
            }
            else{
                setTextColor(Color.parseColor("#707070"))
            }
        }
    }
}
