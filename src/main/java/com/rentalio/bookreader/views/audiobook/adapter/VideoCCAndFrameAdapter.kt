/*
 * Shows a list of plain strings in the same row layout and check-mark styling as
 * SleepTimerAdapter, highlighting the row at selectedPosition. A click stores the tapped row's
 * index in selectedPosition and then hands that index to the ItemClickListener. The click does not
 * notify the adapter, so the check mark moves only when the rows are next rebound.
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
import com.rentalio.bookreader.views.audiobook.theme.PopUpAudioVideo
import com.rentalio.epubreader.R

import java.util.ArrayList

class VideoCCAndFrameAdapter(
    val activity: CustomAudioBookPlayers,
    private val audioNarrationSpeedList: ArrayList<String>,
    val currentSelected:Int,
    val popupTheme: PopUpAudioVideo
) :
    RecyclerView.Adapter<VideoCCAndFrameAdapter.ViewHolder>() {

    /**
     * Set through setOnClick; a click before that reads an unset lateinit property and throws.
     */
    private lateinit var itemClick: ItemClickListener
    /**
     * Seeded from currentSelected; an index outside the list highlights no row.
     */
    var selectedPosition:Int=currentSelected


    override fun getItemCount(): Int {
        return audioNarrationSpeedList.size
    }

    fun setOnClick(onSpeedClick: ItemClickListener) {
        itemClick = onSpeedClick
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).text=audioNarrationSpeedList[position]
        // The font name comes from a string resource and supplies the check-mark glyph.
        val tf= Typefaces.get(activity?.context,activity?.getResources()?.getString(R.string.kitaboo_font_file_name))
        // "F" is the check-mark glyph of the icon font
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).typeface=tf
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).text="F"
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).setTextColor(Color.parseColor(popupTheme.checkIconColor))
        // Every style is reset in both branches, since recycled views keep the last row's look.
        if(position==selectedPosition){
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).typeface= Typeface.DEFAULT_BOLD
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).setTextColor(Color.parseColor(popupTheme.selectedSpeedTextColor))
        }
        else{
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).visibility= View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).typeface= Typeface.DEFAULT
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).setTextColor(Color.parseColor(popupTheme.speedTextColor))
        }

        // Tapping row 3 sets selectedPosition to 3, then calls onSpeedClick(3); the index is the
        // one captured when the row was bound.
        holder.itemView.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?){
                    selectedPosition=position
                itemClick.onSpeedClick(selectedPosition)
                }
            },
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.audio_speed_row,parent,false)
        return ViewHolder(view)
    }

    class ViewHolder(view:View) :RecyclerView.ViewHolder(view)

   /**
    * Receives the index of the tapped string, not the string itself.
    */
   interface ItemClickListener {
        fun onSpeedClick(position: Int)
    }

}
