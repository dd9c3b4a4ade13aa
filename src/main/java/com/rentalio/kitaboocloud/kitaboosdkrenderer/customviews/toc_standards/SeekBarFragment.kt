/*
 * Builds the whole view in onCreateView. That view holds optional history buttons, a seek bar
 * sized to thumbList, a horizontal list of page texts when any thumbnail source is a PNG, and a
 * hidden label laid over the column in a FrameLayout. setData, setThemeColor, showHistoryButtons
 * and setThumbListener are read only there, so they must run before the view is created. Slider
 * events go to SeekBarFragmentInitViewsClosure3 with this fragment and a Paint sized like the
 * label text. The thumbnails listener receives the history buttons and the root view once they
 * exist, and a tap on a list row calls navigate with that page's src.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.toc_standards

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.customui.toc.ThumbListVO
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo
import java.util.concurrent.atomic.AtomicReference

/**
 * The page slider of an EPUB: a seek bar over the book's page list, with the page's label over the
 * thumb while it moves; letting go goes to the page. When the book has page thumbnails they are
 * listed beside the slider and scroll with it.
 */
class SeekBarFragment : Fragment() {
    var thumbVo: ThumbListVO? = null
    /**
     * Set only by setData; when true, onCreateView adds the thumbnail list.
     */
    var isThumbnailsExist = false
    var mListner: CustomThumbnailsListner? = null
    var tvThumb: TextView? = null
    var mSeekbar: SeekBar? = null
    var thumbList: ArrayList<ThumbListVO>? = null
    var thumbnailImagelayout: RecyclerView? = null
    private var theme: ReaderThemeSettingVo? = null
    private var showHistoryButtons = false

    fun setData(list: ArrayList<ThumbListVO>?) {
        thumbList = list ?: ArrayList()
        // A null list becomes empty. Sources "p1.png" or "p2.PNG" make this true, since the match
        // ignores case; a list of only "p1.xhtml" or null sources leaves it false.
        isThumbnailsExist = thumbList!!.any { it.src != null && it.src!!.endsWith(".png", true) }
    }

    fun setThemeColor(theme: ReaderThemeSettingVo?) {
        this.theme = theme
    }

    fun showHistoryButtons(show: Boolean) {
        showHistoryButtons = show
    }

    fun setThumbListener(listener: CustomThumbnailsListner?) {
        mListner = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(requireContext())
        val column = LinearLayout(requireContext())
        column.orientation = LinearLayout.VERTICAL
        column.setBackgroundColor(Color.parseColor("#F2F2F2"))
        if (showHistoryButtons) {
            val buttons = LinearLayout(requireContext())
            val previous = Button(requireContext())
            previous.id = R.id.thumbnail_history_previous
            previous.text = "\u25C0"
            // With no listener set, the taps do nothing.
            previous.setOnClickListener { mListner?.NavigatePreviousPage() }
            val next = Button(requireContext())
            next.id = R.id.thumbnail_history_next
            next.text = "\u25B6"
            next.setOnClickListener { mListner?.NavigateNextPage() }
            buttons.addView(previous)
            buttons.addView(next)
            column.addView(buttons)
            // The buttons are already in the column when the listener receives them.
            mListner?.onPageHistoryButtonsCreated(previous, next)
        }
        val seekBar = SeekBar(requireContext())
        seekBar.id = R.id.page_seekbar
        // The maximum is size minus one, so progress can index the list: 10 pages give 0 to 9; an
        // empty or null list gives 0.
        seekBar.max = Math.max(0, (thumbList?.size ?: 1) - 1)
        seekBar.thumb = resources.getDrawable(R.drawable.scrollbar_thumb)
        mSeekbar = seekBar
        column.addView(seekBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        if (isThumbnailsExist) {
            val thumbnails = RecyclerView(requireContext())
            thumbnails.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            thumbnails.adapter = ThumbAdapter()
            thumbnailImagelayout = thumbnails
            column.addView(thumbnails)
        }
        root.addView(column)
        val label = TextView(requireContext())
        // The day-mode navigationArrows colour is used when the theme has one, else dark gray;
        // Color.parseColor throws IllegalArgumentException on a malformed colour string.
        label.setBackgroundColor(theme?.reader?.dayMode?.main?.navigationArrows?.let { Color.parseColor(it) } ?: Color.DKGRAY)
        label.setTextColor(Color.WHITE)
        // Starts hidden; tvThumb keeps it for code outside this method.
        label.visibility = View.GONE
        tvThumb = label
        root.addView(label, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val paint = Paint()
        // Gives the paint the label's text size, so text measured with it matches the label.
        paint.textSize = label.textSize
        seekBar.setOnSeekBarChangeListener(SeekBarFragmentInitViewsClosure3(this, AtomicReference(paint)))
        mListner?.onThumbnailViewCreated(root)
        return root
    }

    /** Shows the page at the given place of the list. */
    fun scrollToPage(position: Int) {
        // Does nothing when no thumbnail list was created.
        thumbnailImagelayout?.scrollToPosition(position)
    }

    /** Whether the label fits inside the slider's parent as it is. */
    fun checkCornersIfStickyNoteButtonSpaceAvail(label: Rect, parent: Rect, paint: Paint, progress: Int): Boolean {
        // Checks only horizontal edges, inclusive: with the parent at 0 to 1000, a label at 950 to
        // 1050 gives false.
        return label.left >= parent.left && label.right <= parent.right
    }

    private inner class ThumbAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = TextView(parent.context)
            view.setPadding(24, 24, 24, 24)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Positions come from getItemCount, so thumbList is non-null whenever a row is bound.
            val page = thumbList!![position]
            (holder.itemView as TextView).text = page.text
            // Each binding sets a fresh click listener for the page now at that position, so a
            // reused row navigates to its current page.
            holder.itemView.setOnClickListener { mListner?.navigate(page.src) }
        }

        /**
         * Zero when thumbList is null, so the list then shows no rows.
         */
        override fun getItemCount(): Int = thumbList?.size ?: 0
    }

    companion object {
        fun newInstance(): SeekBarFragment = SeekBarFragment()
    }
}
