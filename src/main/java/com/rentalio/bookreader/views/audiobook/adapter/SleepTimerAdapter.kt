/*
 * Lists sleep-timer options in a RecyclerView, one row per AudioSleepTimerModel, showing its mode
 * text beside a check mark drawn with an icon font. The row whose index equals timePosition gets
 * the visible check, bold text and the theme's selected color. All other rows get a hidden check
 * and the plain color. A click only reports the row's index and model to the listener; the adapter
 * keeps its highlight until the caller passes a new index to setSelected, which redraws every row.
 */
package com.rentalio.bookreader.views.audiobook.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rentalio.commons.iconify.Typefaces
import com.rentalio.bookreader.views.audiobook.CustomAudioBookPlayers
import com.rentalio.bookreader.views.audiobook.model.AudioSleepTimerModel
import com.rentalio.bookreader.views.audiobook.theme.PopUpAudioVideo
import com.rentalio.epubreader.R

import java.util.ArrayList

class SleepTimerAdapter(
    val activity: CustomAudioBookPlayers,
    private val audioNarrationSpeedList: ArrayList<AudioSleepTimerModel>,
    val timeSelected: Int,
    val popupTheme: PopUpAudioVideo
) :
    RecyclerView.Adapter<SleepTimerAdapter.ViewHolder>() {

    /**
     * Assigned through setListener; it must be set before any row is clicked, because reading an
     * unset lateinit property throws.
     */
    private lateinit var listener: OnTimerModeClickListener
    /**
     * Index of the highlighted row, seeded from timeSelected; a value outside 0 until the list
     * size, such as -1, leaves every row unchecked.
     */
    var timePosition: Int = timeSelected
    fun setListener(listener: OnTimerModeClickListener) {
        this.listener = listener
    }

    interface OnTimerModeClickListener {

        fun onTimerSelected(position: Int, audioSleepTimerModel: AudioSleepTimerModel)
    }

    /**
     * Rebinds all rows because both the old and the new row must change: moving from 2 to 0 clears
     * row 2's check and sets row 0's.
     */
    fun setSelected(position: Int) {
        this.timePosition = position
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return audioNarrationSpeedList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).text =
            audioNarrationSpeedList[position].mode
        /**
         * Loads the icon font named by a string resource, so the check view can render its glyph.
         */
        val tf = Typefaces.get(activity.context, activity.getResources()
            ?.getString(R.string.kitaboo_font_file_name))
        // "F" is the check-mark glyph of the icon font
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).typeface = tf
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).text = "F"
        /**
         * The check's color is applied on every bind; only its visibility depends on selection.
         */
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView)
            .setTextColor(Color.parseColor(popupTheme.checkIconColor))
        /**
         * Both branches set visibility, typeface and color, because a recycled view still carries
         * the previous row's styling.
         */
        if (position == timePosition) {
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).typeface =
                Typeface.DEFAULT_BOLD
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView)
                .setTextColor(Color.parseColor(popupTheme.selectedSpeedTextColor))
        } else {
            // INVISIBLE rather than GONE keeps the check's space, so the text sits in the same
            // place on every row.
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).visibility =
                View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).typeface =
                Typeface.DEFAULT
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView)
                .setTextColor(Color.parseColor(popupTheme.speedTextColor))
        }
        /**
         * The index passed is the one captured at bind time, while the model is read at the
         * holder's current adapter position.
         */
        holder.itemView.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener.onTimerSelected(
                        position,
                        audioNarrationSpeedList[holder.adapterPosition]
                    )
                }
            },
        )
    }

    /**
     * Inflated without attaching to the parent; the RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.audio_speed_row, parent, false)

        return ViewHolder(view)
    }
}
