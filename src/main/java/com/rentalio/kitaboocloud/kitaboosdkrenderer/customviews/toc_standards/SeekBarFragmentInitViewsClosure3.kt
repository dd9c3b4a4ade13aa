/*
 * Drives page navigation from a SeekBar and floats a "Page …" label (tvThumb) beside its thumb.
 * During a user drag, progress indexes the fragment's thumbList, scrolls the pages and thumbnail
 * list, and stores the entry in thumbVo. On release the stored entry's src is navigated to, but
 * only when isThumbnailsExist is false. The label width comes from the Paint held in paintText and
 * is used to centre the label on the thumb. In thumbnail mode the label moves vertically,
 * otherwise horizontally.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.toc_standards

import android.graphics.Paint
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.widget.SeekBar

import com.rentalio.kitaboocloud.R

import java.util.concurrent.atomic.AtomicReference
import kotlin.math.roundToInt

class SeekBarFragmentInitViewsClosure3(
    private val fragment: SeekBarFragment,
    private val paintText: AtomicReference<Paint?>
) :
    SeekBar.OnSeekBarChangeListener {

    override fun onStopTrackingTouch(seekBar: SeekBar) {

        if (fragment.thumbVo != null) {
            if (!(fragment.isThumbnailsExist)) {
                // Navigation happens once, on release, using the entry saved by the last
                // user-driven progress change.
                fragment.mListner!!.navigate(fragment.thumbVo!!.src)
            }
        }
        fragment.tvThumb!!.visibility = View.GONE
        fragment.mSeekbar!!.setThumb(fragment.resources.getDrawable(R.drawable.scrollbar_thumb))

    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        fragment.mSeekbar!!.setThumb(fragment.resources.getDrawable(R.drawable.seekbar_thumb_on_progress))
        // The floating label is shown only when no thumbnail strip exists.
        fragment.tvThumb!!.visibility = if (fragment.isThumbnailsExist)  View.GONE else View.VISIBLE
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // Progress is used directly as a list index, so the SeekBar max must stay within
            // thumbList's last index.
            fragment.thumbVo = (fragment.thumbList!![progress])
            fragment.scrollToPage(progress)
            fragment.thumbnailImagelayout?.scrollToPosition(progress)
            Log.d("Page", progress.toString())
        } else fragment.tvThumb!!.post {
            // Reposition the page label once the view has been laid out
            val mPaint = paintText.get() as Paint
            val bounds = mPaint.measureText("Page " + fragment.thumbList!![progress].text)
            // Integer math; e.g. width 500, thumbOffset 20, max 10, progress 5 gives 5 * 460 / 10
            // = 230.
            val posX = progress * (seekBar.width - 2 * seekBar.thumbOffset) / seekBar.max
            fragment.tvThumb!!.text = "Page " + fragment.thumbList!![progress].text
            // Subtracting half the measured text width centres the label on the thumb, then 30
            // pixels of offset are added.
            val calculateAbsoluteXposition = (seekBar.x + posX + (seekBar.thumbOffset / 2) - bounds / 2)
            val calculateAbsoluteYposition = ( seekBar.y + posX + (seekBar.thumbOffset / 2) - bounds / 2)

            if (fragment.isThumbnailsExist) {
                fragment.tvThumb!!.y = (calculateAbsoluteYposition +30)
            } else {
                fragment.tvThumb!!.x = (calculateAbsoluteXposition+30)
            }
        }


        // This runs on every change, user-driven or not, placing the label immediately before the
        // posted blocks refine it. A max of zero would divide by zero.
        val mPaint = paintText.get() as Paint
        val bounds = mPaint.measureText("Page " + fragment.thumbList!![progress].text)
        val posX = (seekBar.width - 2 * seekBar.thumbOffset) * progress / seekBar.max
        fragment.tvThumb!!.text = ("Page " + fragment.thumbList!![progress].text)
        val calculateAbsoluteXposition = (seekBar.y + posX + (seekBar.thumbOffset / 2) - bounds / 2)
        val calculateAbsoluteYposition =
            (seekBar.x + posX + (seekBar.thumbOffset / 2) - bounds / 2)

        if (fragment.isThumbnailsExist) {
            fragment.tvThumb!!.y = (calculateAbsoluteXposition+30)
        } else {
            fragment.tvThumb!!.x = (calculateAbsoluteYposition+30)
        }

        // Posted so the global rectangles reflect the label's updated text and position.
        fragment.tvThumb!!.post {
            // Keep the label inside the parent's visible area
            val tvParent = Rect()
            fragment.tvThumb!!.getGlobalVisibleRect(tvParent)

            val rectSeekBar = Rect()
            (seekBar.parent as View).getGlobalVisibleRect(rectSeekBar)
            // The parent's left edge is widened by half the width of the bare page text.
            rectSeekBar.left = rectSeekBar.left - (paintText.get() as Paint).measureText(fragment.thumbList!![progress].text).div(2).roundToInt()

            if (fragment.checkCornersIfStickyNoteButtonSpaceAvail(tvParent, rectSeekBar, paintText.get() as Paint, progress)) {

            } else {
                // When the corner check returns false, the label is shifted back by the full text
                // width rather than half.
                if (fragment.isThumbnailsExist) {
                    fragment.tvThumb!!.y = (seekBar.y + posX + (seekBar.thumbOffset / 2) - bounds)
                } else {
                    fragment.tvThumb!!.x = (seekBar.x + posX + (seekBar.thumbOffset / 2) - bounds)
                }
            }
            // At the first page the label sits just past the thumb offset, overriding any earlier
            // shift.
            if (progress == 0) {
                if (fragment.isThumbnailsExist) {
                    fragment.tvThumb!!.y = (seekBar.y + posX + (seekBar.thumbOffset))
                } else {
                    fragment.tvThumb!!.x = (seekBar.x + posX + (seekBar.thumbOffset))
                }
            }

        }
    }
}
