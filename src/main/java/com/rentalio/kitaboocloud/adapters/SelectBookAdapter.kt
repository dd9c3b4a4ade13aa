/*
 * Shows a list of book titles, each with a radio button, and keeps one chosen row. Tapping a radio
 * button records that row's position, passes the book's isbn to the callback listener, and redraws
 * every row so only the chosen one stays checked.
 */
package com.rentalio.kitaboocloud.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.dialogs.callBackListener
import com.rentalio.services.kitaboo.response.Booklist

class SelectBookAdapter(
        private val _context: Context, private val booklist: List<Booklist>, private val mClickListener: callBackListener) : RecyclerView.Adapter<SelectBookAdapter.StudentListHolder>() {

    /**
     * Position of the chosen row. At -1 no position matches, so every radio button starts
     * unchecked.
     */
    private var lastSelectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentListHolder {
        val view: View
        view = LayoutInflater.from(parent.context).inflate(R.layout.select_book_layout, parent, false)
        return StudentListHolder(view)
    }

    override fun onBindViewHolder(holder: StudentListHolder, position: Int) {
        holder.mBookTitle.text = booklist[position].title
        // Rows are recycled, so each bind resets the checked state from lastSelectedPosition
        // instead of keeping an earlier row's state.
        holder.mRadioButton.isChecked = (lastSelectedPosition == position)

    }


    override fun getItemCount(): Int = booklist.size

    inner class StudentListHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var lastCheckedRB: RadioButton? = null
        var mRadioButton: RadioButton
        var mBookTitle: TextView
        var mItemLayout: RelativeLayout

        init {
            mRadioButton = itemView.findViewById(R.id.check_radio_button) as RadioButton
            mBookTitle = itemView.findViewById(R.id.book_title) as TextView
            mItemLayout = itemView.findViewById(R.id.item_layout) as RelativeLayout
            mItemLayout.setOnClickListener(this)
            mRadioButton.setOnClickListener(this)

        }

        /**
         * Both the row layout and the radio button send clicks here, but only a radio button tap
         * changes the selection.
         */
        override fun onClick(v: View?) {
            if (v == this.mRadioButton) {
                lastSelectedPosition = adapterPosition
                mClickListener.onBookSelected(booklist[adapterPosition].isbn)
                // A full refresh rebinds every row, which unchecks the previous choice. For
                // example, choosing row 3 after row 1 rebinds row 1 with false and row 3 with
                // true.
                notifyDataSetChanged()
            }
        }
    }

}
