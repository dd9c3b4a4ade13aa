/*
 * Adapter that lists a book's chapters in a RecyclerView, in one of two modes chosen by isAudio:
 * audio rows come from a list of TocItem, video rows from a list of Content with thumbnails. Each
 * bind fills title and time, picks theme colors depending on whether the row equals
 * chapterPosition, and sets a ring background and glyph on the play view. Taps on the row or its
 * play view go to the AudioChaptersClick set by setChaptersClick, so that must be called before
 * any tap. The two longer constructors set the mode and its list, and getItemCount needs that list
 * to be non-null.
 */
package com.rentalio.bookreader.views.audiobook.adapter

import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.model.Content
import com.rentalio.bookreader.views.audiobook.model.RingDrawable
import com.rentalio.bookreader.views.audiobook.model.TocItem
import com.rentalio.bookreader.views.audiobook.services.CookieImageDownloader
import com.rentalio.bookreader.views.audiobook.theme.Sidepanel
import com.rentalio.commons.utils.Utils
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.util.Log
import com.squareup.picasso.Picasso

import java.io.File
import java.util.Formatter
import java.util.Locale

class AudioBookChaptersAdapter : RecyclerView.Adapter<AudioBookChaptersAdapter.ViewHolder> {

    val activity: FragmentActivity
    /**
     * Stored from the constructor; chapterPosition, not this field, decides which row is
     * highlighted.
     */
    var playingChapterPosition: Int
    /**
     * Index of the highlighted row; -1 means no row is highlighted.
     */
    var chapterPosition = -1
    /**
     * Set during binding to the position of the highlighted row.
     */
    var selectedPosition = -1
    /**
     * Picks the glyph on the highlighted row's play view.
     */
    var isPlaying: Boolean = false
    var audioPlaying = false
    private var contentServerBaseUrl: String? = ""
    private var picasso: Picasso? = null
    private var chaptersList: List<TocItem>? = null
    private var videoChapterList: ArrayList<Content>? = null
    private lateinit var chaptersClick: AudioChaptersClick
    val theme: Sidepanel

    /**
     * Replaced by a new instance on every bind, so it holds the drawable of the most recently
     * bound row.
     */
    lateinit var ring: RingDrawable
    var isAudio = false

    /**
     * Counts whichever list matches the mode and throws if that list was never set.
     */
    override fun getItemCount(): Int {
        return if (isAudio) {
            chaptersList!!.size
        } else {
            videoChapterList!!.size
        }
    }

    // Formats a duration given in seconds as mm:ss or h:mm:ss
    fun stringForTime(timeMs: Int): String? {
        // The Formatter writes into mBuilder, and toString on it returns the builder's text.
        val mBuilder = StringBuilder()
        val mFormatter =
            Formatter(mBuilder, Locale.getDefault())
        // The input is treated as whole seconds: 3725 gives hours 1, minutes 2, seconds 5, so
        // "1:02:05", while 125 gives "02:05".
        val totalSeconds = timeMs / 1
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        // Clears the builder so only the text formatted below is returned.
        mBuilder.setLength(0)
        return if (hours > 0) {
            mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            mFormatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (isAudio) {
            holder.itemView.findViewById<TextView>(R.id.chapterTitleTextView)
                .apply { text = chaptersList?.get(position)!!.name }
            // The duration is the text after the first "=" in the chapter url, parsed as seconds:
            // a url ending in "=90" shows "01:30". A url with no "=" or a non-number there throws.
            val start_finish = chaptersList!![position].url!!.split("=")
            holder.itemView.findViewById<TextView>(R.id.chapterDurationTextView)
                .apply { text = stringForTime(start_finish[1].toInt()) }
            // Audio rows show the play glyph views and hide the thumbnail.
            holder.itemView.findViewById<ImageView>(R.id.thumbImageView).apply { this.visibility = View.GONE }
            holder.itemView.findViewById<TextView>(R.id.chapterPlayRingTextView).apply { this.visibility = View.VISIBLE }
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).apply { this.visibility = View.VISIBLE }
        } else {
            holder.itemView.findViewById<TextView>(R.id.chapterTitleTextView)
                .apply { text = videoChapterList?.get(position)!!.title }

            // seek_time is shown as seconds through the same formatter.
            val seekTime = videoChapterList!!.get(position).seek_time
            holder.itemView.findViewById<TextView>(R.id.chapterDurationTextView)
                .apply { text = stringForTime(seekTime.toInt()) }


            // Video rows swap this: the thumbnail is shown and both play glyph views are hidden.
            holder.itemView.findViewById<TextView>(R.id.chapterPlayRingTextView).apply { this.visibility = View.GONE }
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).apply { this.visibility = View.GONE }
            holder.itemView.findViewById<ImageView>(R.id.thumbImageView).apply { this.visibility = View.VISIBLE }
            // Loads the thumbnail from the content server only when online, a base url was given
            // and Picasso was built; otherwise it reads a local file under
            // HDKitabooAudioBookController.thumbnail.
            if (Utils.isOnline(activity) && !TextUtils.isEmpty(contentServerBaseUrl) && picasso != null) {
                val imgUrl = contentServerBaseUrl + "/" + videoChapterList!![position].chapterImageURL
                Log.e("TAG", "DownloadBookServicerequest imgUrl: $imgUrl")
                picasso!!.load(imgUrl).into(holder.itemView.findViewById<ImageView>(R.id.thumbImageView))
            } else {
               val imageUrl =  HDKitabooAudioBookController.thumbnail+"/"+videoChapterList!![position].chapterImageURL
                val filePath=File(imageUrl)
               // If the local file is missing, no image is set on the view.
               if(filePath.exists()){
                   val bitmap=BitmapFactory.decodeFile(filePath.absolutePath)
                   holder.itemView.findViewById<ImageView>(R.id.thumbImageView).setImageBitmap(bitmap)
               }

            }
        }
        ring = RingDrawable(3f, 60f)
        ring!!.setUseLevel(false)
        val font = HDAudioTOCController.getTypeface()
        holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).typeface = font
        holder.itemView.findViewById<TextView>(R.id.chapterPlayRingTextView).apply {
            typeface = font
            // The ring text view always gets this fixed glyph in the shared typeface.
            text = "\u0177" }



        // Highlighted branch: the theme's selectedChapter colors are used. Color.parseColor throws
        // if a theme color string does not parse.
        if (position == chapterPosition && chapterPosition != -1) {
            holder.itemView.findViewById<TextView>(R.id.chapterTitleTextView).apply {
                setTextColor(Color.parseColor(theme.selectedChapter.titleColor))
            }
            holder.itemView.findViewById<TextView>(R.id.chapterDurationTextView).apply {
                setTextColor(Color.parseColor(theme.selectedChapter.chapterTimeColor))
            }

            holder.itemView.findViewById<ConstraintLayout>(R.id.playingChapterRelativeLayout).apply {
                setBackgroundColor(Color.parseColor(theme.selectedChapter.background))
            }

            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).apply {
                setTextColor(Color.parseColor(theme.selectedChapter.iconColor))
                ring!!.setColor(Color.parseColor(theme.selectedChapter.iconColor))
                background = ring
            }

            holder.itemView.findViewById<TextView>(R.id.chapterPlayRingTextView).apply {
                setTextColor(Color.parseColor(theme.selectedChapter.iconColor))
            }


            // "K" while playing, "L" otherwise; non-highlighted rows always get "L".
            if(isPlaying){
                holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).text = "K"
            }else{
                holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).text = "L"
            }
            selectedPosition =position

        } else {
            holder.itemView.findViewById<TextView>(R.id.chapterTitleTextView).apply {
                setTextColor(Color.parseColor(theme.titleColor))
            }
            holder.itemView.findViewById<TextView>(R.id.chapterDurationTextView).apply {
                setTextColor(Color.parseColor(theme.timeColor))
            }

            holder.itemView.findViewById<ConstraintLayout>(R.id.playingChapterRelativeLayout).apply {
                setBackgroundColor(Color.parseColor(theme.background))
            }

            // The same ring instance is tinted and set as background in both branches.
            holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).apply {
                text = "L"
                setTextColor(Color.parseColor(theme.iconsColor))
                ring!!.setColor(Color.parseColor(theme.iconsColor))
                background = ring
            }

            holder.itemView.findViewById<TextView>(R.id.chapterPlayRingTextView).apply {
                setTextColor(Color.parseColor(theme.iconsColor))
            }
        }
        // The play view and the whole row send the same callback. The position is read from
        // holder.adapterPosition at tap time, not from the bound position, so it follows later
        // moves in the list.
        holder.itemView.findViewById<TextView>(R.id.chapterPlayTextView).setOnClickListener {
            if(isAudio) {
                chaptersList?.let { chapterList ->
                    val item = chapterList[holder.adapterPosition]
                    item?.let { chaptersClick.onAudioChapterClick(holder.adapterPosition, item) }
                }
            }else{
                videoChapterList?.let { chapterList ->
                    val item = chapterList[holder.adapterPosition]
                    item?.let { chaptersClick.onVideoChapterClick(holder.adapterPosition, item) }
                }
            }
        }

        holder.itemView.setOnClickListener {
            if(isAudio) {
                chaptersList?.let { chapterList ->
                    val item = chapterList[holder.adapterPosition]
                    item?.let { chaptersClick.onAudioChapterClick(holder.adapterPosition, item) }
                }
            }else{
                videoChapterList?.let { chapterList ->
                    val item = chapterList[holder.adapterPosition]
                    item?.let { chaptersClick.onVideoChapterClick(holder.adapterPosition, item) }
                }
            }
        }
    }




    /**
     * Each row inflates audio_book_chapter_row; its child views are looked up again on every bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.audio_book_chapter_row, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Must run before the first tap, since chaptersClick is lateinit and reading it unset throws.
     */
    fun setChaptersClick(audioChaptersClick: AudioChaptersClick) {
        this.chaptersClick = audioChaptersClick
    }

    /**
     * Seeds chapterPosition and isPlaying from the arguments. This constructor does not assign
     * isAudio or either list; the two constructors below do.
     */
    constructor(
        activity: FragmentActivity,
        playingChapterPosition: Int,
        audioPlaying: Boolean,
        theme: Sidepanel,
        isAudio: Boolean
    ) {
        this.activity = activity
        this.playingChapterPosition = playingChapterPosition
        this.audioPlaying = audioPlaying
        this.theme = theme
        this.chapterPosition = playingChapterPosition
        this.isPlaying = audioPlaying
    }

    constructor(
        activity: FragmentActivity,
        playingChapterPosition: Int,
        audioPlaying: Boolean,
        theme: Sidepanel,
        isAudio: Boolean,
        chaptersList: List<TocItem>?
    ) : this(activity, playingChapterPosition, audioPlaying, theme, isAudio) {
        // Audio mode: keeps the TocItem list used for counts, binding and clicks.
        this.isAudio = isAudio
        this.chaptersList = chaptersList
    }

    constructor(
        activity: FragmentActivity,
        playingChapterPosition: Int,
        audioPlaying: Boolean,
        theme: Sidepanel,
        isAudio: Boolean,
        videoChapterList: ArrayList<Content>, contentServerBaseUrl: String?
    ) : this(activity, playingChapterPosition, audioPlaying, theme, isAudio) {
        // Video mode: keeps the Content list and the base url used to build thumbnail urls.
        this.isAudio = isAudio
        this.videoChapterList = videoChapterList
        this.contentServerBaseUrl = contentServerBaseUrl
        // Picasso, with the cookie downloader, is built only when a base url is present, so
        // offline thumbnail loading uses the local file path.
        if (!TextUtils.isEmpty(contentServerBaseUrl))
            picasso = Picasso.Builder(activity).downloader(CookieImageDownloader(activity)).build()
    }


    /**
     * Callbacks for row taps: audio rows call onAudioChapterClick, video rows call
     * onVideoChapterClick, each with the adapter position and that row's item.
     */
    interface AudioChaptersClick {
        fun onAudioChapterClick(position: Int, content: TocItem)

        fun onVideoChapterClick(position: Int, content: Content)


    }

    /**
     * Holds no view references.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
