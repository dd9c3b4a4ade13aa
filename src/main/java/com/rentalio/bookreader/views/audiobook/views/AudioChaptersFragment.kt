/*
 * Shows the chapters of the current book in a vertical RecyclerView and passes taps on a chapter
 * to HDAudioTOCController for playback. HDKitabooAudioBookController.isAudio decides which list
 * the adapter gets: audio chapter data, or video chapter data plus content server URLs. The
 * adapter is built in onActivityCreated, and a click listener is attached there that marks the
 * tapped row and redraws the list. updateList lets other code push the playing position and play
 * state into the same adapter, and it does nothing until onActivityCreated has run.
 */
package com.rentalio.bookreader.views.audiobook.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rentalio.bookreader.views.audiobook.adapter.AudioBookChaptersAdapter
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.model.Content
import com.rentalio.bookreader.views.audiobook.model.TocItem
import com.rentalio.epubreader.R

class AudioChaptersFragment : Fragment() {

    /**
     * Starts at -1, which is not a row index, and is handed to the adapter when it is built; each
     * chapter tap overwrites it with the tapped row.
     */
    private var playingChapterPosition = -1

    private var isAudioPlaying = false

    /**
     * Assigned only in onActivityCreated, so updateList checks isInitialized before touching it.
     */
    private lateinit var chaptersAdapter: AudioBookChaptersAdapter

    /**
     * Declared as a member rather than in a companion object, so it needs an existing instance to
     * call; it returns a new fragment with no arguments.
     */
    fun newInstance(): AudioChaptersFragment {
        return AudioChaptersFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.audio_book_chapter, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<RecyclerView>(R.id.chaptersRecyclerView).layoutManager = LinearLayoutManager(
            activity, LinearLayoutManager.VERTICAL, false

        )

        // Both adapters get the same position, play state and theme; only the video adapter also
        // gets the server URLs.
        chaptersAdapter = if (HDKitabooAudioBookController.isAudio) {
            AudioBookChaptersAdapter(
                activity!!,
                playingChapterPosition,
                isAudioPlaying,
                HDAudioTOCController.getTheme()!!,
                HDKitabooAudioBookController.isAudio,
                HDAudioTOCController.getAudioChapterData()
            )
        } else {
            AudioBookChaptersAdapter(
                activity!!,
                playingChapterPosition,
                isAudioPlaying,
                HDAudioTOCController.getTheme()!!,
                HDKitabooAudioBookController.isAudio,
                HDAudioTOCController.getVideoChapterData(),
                HDKitabooAudioBookController.contentServerUrls
            )

        }


        view!!.findViewById<RecyclerView>(R.id.chaptersRecyclerView).adapter = chaptersAdapter

        chaptersAdapter.setChaptersClick(object : AudioBookChaptersAdapter.AudioChaptersClick {
            override fun onAudioChapterClick(position: Int, content: TocItem) {
                // The fragment field and the adapter's chapterPosition are both set to the tapped
                // row before the redraw, so the highlighted row follows the tap at once.
                playingChapterPosition = position
                chaptersAdapter.chapterPosition = position
                chaptersAdapter.notifyDataSetChanged()
                // The boolean flag is true only when the tapped row equals the adapter's
                // selectedPosition; the controller gets a one-based number, so row 0 is sent as 1.
                if (chaptersAdapter.selectedPosition == position) {
                    HDAudioTOCController.playPause(content, position + 1, true)
                } else {
                    HDAudioTOCController.playPause(content, position + 1, false)
                }
            }

            override fun onVideoChapterClick(position: Int, content: Content) {
                playingChapterPosition = position
                chaptersAdapter.chapterPosition = position
                chaptersAdapter.notifyDataSetChanged()
                // Uses the same rule as the audio branch, but calls the video entry point of the
                // controller with a Content item.
                if (chaptersAdapter.selectedPosition == position) {
                    HDAudioTOCController.playPauseVideoFromToC(content, position + 1, true)
                } else {
                    HDAudioTOCController.playPauseVideoFromToC(content, position + 1, false)
                }
            }


        })
    }

    /**
     * Any caller can move the highlighted row and the play state from outside the fragment;
     * notifyDataSetChanged redraws every row.
     */
    fun updateList(position: Int, isPlaying: Boolean) {
        if (::chaptersAdapter.isInitialized) {
            chaptersAdapter.chapterPosition = position
            chaptersAdapter.isPlaying = isPlaying
            chaptersAdapter.notifyDataSetChanged()
        }
    }
}
