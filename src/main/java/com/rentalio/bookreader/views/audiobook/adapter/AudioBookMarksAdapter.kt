/*
 * Shows an audiobook's bookmarks as RecyclerView rows, each with a title, a formatted time and a
 * delete control, coloured from the Sidepanel theme. onCreateViewHolder inflates a row and
 * onBindViewHolder fills it and attaches its click handlers. The ViewHolder keeps no view
 * references, so every bind looks its views up by id. Taps on a row or its delete control are
 * passed to the AudioBookMarkClick listener, which must be registered through
 * setBookMarkDeleteClick before any row is tapped. updateBookMark swaps in a new list and redraws
 * every row.
 */
package com.rentalio.bookreader.views.audiobook.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController
import com.rentalio.bookreader.views.audiobook.theme.Sidepanel
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R

import java.util.ArrayList
import java.util.Formatter
import java.util.Locale

/**
 * bookMarkList is held by reference, not copied, and row positions index straight into it, so
 * outside changes to the same list show up on the next bind.
 */
open class AudioBookMarksAdapter(val activity: FragmentActivity,private var bookMarkList: ArrayList<BookMarkVO>,val theme: Sidepanel) : RecyclerView.Adapter<AudioBookMarksAdapter.ViewHolder>() {
    /**
     * Both row click handlers read this field, so a tap before setBookMarkDeleteClick is called
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var audioBookMarkClick: AudioBookMarkClick


    override fun getItemCount(): Int {
        return bookMarkList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {


    }


    public interface AudioBookMarkClick {
        fun onBookMarkDeleteClick(pos: Int, audioBookMark: BookMarkVO)
        fun playBookMark(pos: Int, audioBookMark: BookMarkVO)
    }

    /**
     * Despite its name, the listener set here receives both the delete callback and the play
     * callback.
     */
    fun setBookMarkDeleteClick(deleteBookMarkClick: AudioBookMarkClick) {
        audioBookMarkClick = deleteBookMarkClick


    }

    /**
     * The argument is treated as whole seconds, not milliseconds. For example, 3725 gives 1 hour,
     * 2 minutes and 5 seconds, shown as "1:02:05", while 125 has no hours and is shown as "02:05".
     */
    fun stringForTime(timeMs: Int): String {
        val mFormatBuilder: StringBuilder
        val mFormatter: Formatter
        mFormatBuilder = StringBuilder()
        mFormatter = Formatter(mFormatBuilder, Locale.getDefault())
        val totalSeconds = timeMs
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        mFormatBuilder.setLength(0)
        return if (hours > 0) {
            mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            mFormatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }

    /**
     * The new list replaces the old reference, and notifyDataSetChanged rebinds all rows because
     * no per-item changes are tracked.
     */
    fun updateBookMark(bookMarkList: ArrayList<BookMarkVO>) {
        this.bookMarkList = bookMarkList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.bookMarkTitleTextView).text = bookMarkList[position].bookmarkTitle
        // currentTime is cut to an Int before formatting, so any fractional part is dropped.
        holder.itemView.findViewById<TextView>(R.id.bookMarkDurationTextView).text = stringForTime(bookMarkList[position].currentTime.toInt())


        // Color.parseColor throws IllegalArgumentException if a theme colour string cannot be
        // parsed.
        holder.itemView.findViewById<TextView>(R.id.bookMarkTitleTextView).setTextColor(Color.parseColor(theme.titleColor))
        holder.itemView.findViewById<TextView>(R.id.bookMarkDurationTextView).setTextColor(Color.parseColor(theme.timeColor))

        val typeface: Typeface = HDAudioTOCController.getTypeface()
        holder.itemView.findViewById<TextView>(R.id.deleteBookMarkTextView).typeface = typeface
        holder.itemView.findViewById<TextView>(R.id.deleteBookMarkTextView).text = "C"
        holder.itemView.findViewById<TextView>(R.id.deleteBookMarkTextView).setTextColor(Color.parseColor(theme.deleteIconColor))

        // adapterPosition is read when the click happens, not when the row is bound, so the
        // callback gets the row's current index even after earlier rows were inserted or removed.
        holder.itemView.findViewById<TextView>(R.id.deleteBookMarkTextView).setOnClickListener {
            audioBookMarkClick.onBookMarkDeleteClick(holder.adapterPosition, bookMarkList[holder.adapterPosition])
            Log.e("ids",""+bookMarkList[holder.adapterPosition].localID)
        }
        holder.itemView.setOnClickListener {
            audioBookMarkClick.playBookMark(holder.adapterPosition, bookMarkList[holder.adapterPosition])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val adapterItem: View = inflater.inflate(R.layout.audio_bookmarks_row, parent, false)
        return ViewHolder(adapterItem)
    }
}
