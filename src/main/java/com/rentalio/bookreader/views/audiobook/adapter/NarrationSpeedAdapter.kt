/*
 * Lists narration speeds in a RecyclerView and marks one row as selected with a check glyph, bold
 * text and the theme's selected colour. The selected index lives in speedPosition; it starts from
 * the constructor's playingSpeed and is updated when a row is tapped. Each tap is reported to a
 * NarrationSpeedsClick listener, which must be set through setOnSpeedClick before any tap. The
 * highlight itself only moves once rows are rebound.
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
import com.rentalio.bookreader.views.audiobook.model.AudioNarrationSpeedModel
import com.rentalio.bookreader.views.audiobook.theme.PopUpAudioVideo
import com.rentalio.epubreader.R

import java.util.ArrayList

open class NarrationSpeedAdapter(val activity: CustomAudioBookPlayers, private val audioNarrationSpeedList: ArrayList<AudioNarrationSpeedModel>, val playingSpeed: Int, val popupTheme: PopUpAudioVideo) : RecyclerView.Adapter<NarrationSpeedAdapter.ViewHolder>() {
    /**
     * This is a list index, not a speed value: the row whose position equals it is drawn as
     * selected. If it is outside the list range, no row is highlighted.
     */
    var speedPosition: Int = playingSpeed
    /**
     * Reading this field before setOnSpeedClick has been called throws
     * UninitializedPropertyAccessException when a row is tapped.
     */
    private lateinit var speedClick: NarrationSpeedsClick


    override fun getItemCount(): Int {
        return audioNarrationSpeedList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {


    }


    public interface NarrationSpeedsClick {
        fun onSpeedClick(pos: Int, audioNarrationSpeedModel: AudioNarrationSpeedModel)
    }

    fun setOnSpeedClick(onSpeedClick: NarrationSpeedsClick) {
        speedClick = onSpeedClick
    }



    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).text = audioNarrationSpeedList[position].speed
        // The typeface is fetched on every bind, using the font file name from resources. It is
        // applied only to the check-mark view.
        var typeface: Typeface? = Typefaces.get(activity.context,
            activity.resources?.getString(R.string.kitaboo_font_file_name)
        )
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).typeface = typeface
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).text = "F"
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).setTextColor(Color.parseColor(popupTheme.checkIconColor))
        // Both branches set visibility, typeface and colour, so a recycled row never keeps the
        // selected style of an earlier position.
        if(position == speedPosition){
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).visibility= View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).typeface=Typeface.DEFAULT_BOLD
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).setTextColor(Color.parseColor(popupTheme.selectedSpeedTextColor))
        }else{
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).visibility= View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).typeface=Typeface.DEFAULT
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).setTextColor(Color.parseColor(popupTheme.speedTextColor))

        }

        // speedPosition takes the position captured at bind time, but the model is looked up by
        // adapterPosition at click time. The listener does not notify the adapter, so the check
        // mark moves only when the caller triggers a rebind.
        holder.itemView.setOnClickListener {
            speedPosition = position
            speedClick.onSpeedClick(position,audioNarrationSpeedList[holder.adapterPosition])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val adapterItem: View = inflater.inflate(R.layout.audio_speed_row, parent, false)
        return ViewHolder(adapterItem)
    }
}
