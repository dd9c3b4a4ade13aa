/*
 * Shows the audiobook's bookmarks in a vertical RecyclerView and lets the user play or delete
 * them. The list, the popup theme and the adapter theme come from HDAudioTOCController when the
 * activity is created. The adapter's callbacks send a play tap straight back to that controller,
 * and send a delete tap to a bottom-anchored confirmation dialog. Confirming the dialog marks the
 * bookmark with mode "D", passes it to DatabaseManager and then tells the controller.
 * updateBookMarks swaps in fresh data from the controller whenever it is called after the adapter
 * exists.
 */
package com.rentalio.bookreader.views.audiobook.views

import app.service.request.BackgroundSaveUgcRequest

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rentalio.bookreader.views.audiobook.adapter.AudioBookMarksAdapter
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.theme.AllPopups
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.epubreader.database.DatabaseManager
import com.rentalio.exoplayer3.util.Log

import java.util.Formatter
import java.util.Locale

import org.json.JSONArray

class AudioBookMarkFragment : Fragment() {

    private lateinit var bookMarkAdapter: AudioBookMarksAdapter
    private lateinit var bookMarkList: ArrayList<BookMarkVO>
    private lateinit var allPopupsTheme: AllPopups
    private var chunkSize = 3

    private fun deleteBookMark() {
        val bookId = HDKitabooAudioBookController.bookID

        val userId = HDKitabooAudioBookController.userId
        val bookVersion = HDKitabooAudioBookController.bookVersions
        val userToken = HDKitabooAudioBookController.userToken
        val data: ArrayList<JSONArray>

        Log.e("bookid", "$bookId")
        val lastSyncTime = getLastSyncedDateTime(bookId, userId)
        data = DatabaseManager.getInstance(activity!!)
                .getUGCDataPagenated(userId, bookId, chunkSize)
        for (i in data.indices) {
            val serviceRequest = BackgroundSaveUgcRequest(
                    activity!!,
                    bookId,
                    bookVersion,
                    userId,

                    userToken,
                    false,
                    lastSyncTime,
                    data[i]
            )

            serviceRequest.getJSONUGCSyncStatus(
                    bookId,
                    userId,
                    false,
                    lastSyncTime,
                    data[i]
            )
        }
    }

    private fun getLastSyncedDateTime(bookid: Long, userid: Long): String {
        var lastSyncedDate: String? = DatabaseManager.getInstance(activity).getLastSyncedDateTime(userid, bookid)
        if (lastSyncedDate == null || lastSyncedDate.length <= 1) {
            lastSyncedDate = "1970-01-01 00:00:01"
        }
        return lastSyncedDate
    }

    /**
     * Returns a fresh fragment with no arguments. Because it is a member and not a companion
     * function, the caller needs an existing instance to call it.
     */
    fun newInstance(): AudioBookMarkFragment {
        return AudioBookMarkFragment()
    }

    /**
     * The view already exists here because onCreateView inflated it. The lateinit list, theme and
     * adapter are first assigned in this method, so showDeleteBookMarkPopUp only works after this
     * has run.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bookMarkList = HDAudioTOCController.getBookMArkData()
        allPopupsTheme = HDAudioTOCController.getAllPopUpTheme()

        view!!.findViewById<RecyclerView>(R.id.chaptersRecyclerView).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // getTheme()!! throws if the controller has no theme yet.
        bookMarkAdapter = AudioBookMarksAdapter(activity!!, bookMarkList, HDAudioTOCController.getTheme()!!)
        view!!.findViewById<RecyclerView>(R.id.chaptersRecyclerView).adapter = bookMarkAdapter
        // Both callbacks receive the tapped bookmark from the adapter. Delete asks for
        // confirmation first, while play hands the bookmark on without a prompt.
        bookMarkAdapter.setBookMarkDeleteClick(object : AudioBookMarksAdapter.AudioBookMarkClick {
            override fun onBookMarkDeleteClick(position: Int, bookMark: BookMarkVO) {
                showDeleteBookMarkPopUp(position, bookMark)
            }

            override fun playBookMark(position: Int, bookMark: BookMarkVO) {
                HDAudioTOCController.playBookMark(bookMark)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.audio_book_chapter, container, false)

    }

    /**
     * Builds a title-less dialog from delete_bookmark_dialog_layout and colors it from
     * allPopupsTheme. Color.parseColor throws IllegalArgumentException for any theme color string
     * it cannot parse.
     */
    fun showDeleteBookMarkPopUp(position: Int, chapter: BookMarkVO) {


        val dialog = Dialog(activity!!, R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val mView: View = LayoutInflater.from(activity).inflate(R.layout.delete_bookmark_dialog_layout, null, false)


        val colorDrawable = ColorDrawable(Color.TRANSPARENT)
        // The single-value InsetDrawable constructor applies this pixel inset to all four sides.
        // The transparent window background therefore leaves a 20px margin around the content.
        val backgroundInsetLeftRight = 20
        val inset = InsetDrawable(colorDrawable, backgroundInsetLeftRight)
        dialog.window?.setBackgroundDrawable(inset)
        dialog.setContentView(mView)
        dialog.setCanceledOnTouchOutside(true)
        var background = mView.findViewById<Button>(R.id.deleteBookMarkButton);

        background.setBackgroundColor(Color.parseColor(allPopupsTheme.popup.background))
        background = mView.findViewById(R.id.deleteBookMarkButton)
        background.setTextColor(Color.parseColor(allPopupsTheme.popup.titleTextColor))
        val deleteBookMarkButton = mView.findViewById<Button>(R.id.deleteBookMarkButton)
        deleteBookMarkButton.setTextColor(Color.parseColor(allPopupsTheme.popup.deleteButton.textColor))
        deleteBookMarkButton.setBackgroundResource(R.drawable.red_rounded_square)
        // The cast only succeeds if red_rounded_square, set just above, is a shape drawable. Any
        // other drawable type throws ClassCastException here.
        val drawable1 = deleteBookMarkButton.background as GradientDrawable
        drawable1.setColor(Color.parseColor(allPopupsTheme.popup.deleteButton.background))
        // From here on, background refers to the cancel button.
        background = mView.findViewById(R.id.deleteCancelButton)
        background.setTextColor(Color.parseColor(allPopupsTheme.popup.actionButton.cancel.textColor))
        background.setBackgroundResource(R.drawable.roundedwhitebuttons)
        // The same shape-drawable assumption holds for roundedwhitebuttons. The border is drawn
        // 3px wide in the theme's cancel border color.
        val drawable2 = background.background as GradientDrawable
        drawable2.setStroke(3, Color.parseColor(allPopupsTheme.popup.actionButton.cancel.borderColor))
        val audioBookMarkTextView = mView.findViewById<TextView>(R.id.audioBookMarkTextView)
        val audioBookMarkDurationTextView = mView.findViewById<TextView>(R.id.audioBookMarkDurationTextView)
        audioBookMarkTextView.text = chapter.getBookmarkTitle()
        // currentTime is multiplied by 1000 to match the millisecond input of stringForTime. For
        // example, 75.5 becomes 75500 and displays as 01:15.
        audioBookMarkDurationTextView.text = stringForTime((chapter.currentTime * 1000).toInt())
        audioBookMarkDurationTextView.setTextColor(Color.parseColor(allPopupsTheme.popup.titleTextColor));
        audioBookMarkTextView.setTextColor(Color.parseColor(allPopupsTheme.popup.titleTextColor));
        deleteBookMarkButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The mode is set on the bookmark object before it is passed to
                // deleteORUpdateUGCData, so that call receives it already marked "D".
                chapter.setMode("D")
                bookMarkAdapter.notifyDataSetChanged()
                DatabaseManager.getInstance(activity).deleteORUpdateUGCData(chapter, HDKitabooAudioBookController.userId, HDKitabooAudioBookController.bookID)
                Log.e("local id", "" + chapter.localID)
                bookMarkAdapter.notifyDataSetChanged()
                dialog.dismiss()

                // The controller is told about the deletion only after the database call and the
                // dialog dismissal.
                HDAudioTOCController.deleteBookMark(chapter)

            }

        })
        // The cancel button only dismisses the dialog and leaves the bookmark unchanged.
        background.setOnClickListener(CancelDialogClickListener(dialog))
        val window = dialog.window
        val layoutParams = window!!.attributes

        // Anchors the dialog to the bottom of the window; this is set before show().
        layoutParams.gravity = Gravity.BOTTOM
        dialog.show()
    }

    /**
     * Splits a millisecond count into hours, minutes and seconds. The hour field appears only when
     * hours is nonzero. For example, 3725000 gives 3725 seconds, which is 1 hour, 2 minutes and 5
     * seconds, shown as 1:02:05. 75000 shows as 01:15.
     */
    fun stringForTime(timeMs: Int): String {
        val mFormatBuilder: StringBuilder
        val mFormatter: Formatter
        mFormatBuilder = StringBuilder()
        mFormatter = Formatter(mFormatBuilder, Locale.getDefault())
        val totalSeconds = timeMs / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        mFormatBuilder.setLength(0)
        return if (hours > 0) mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() else mFormatter.format("%02d:%02d", minutes, seconds).toString()
    }

    /**
     * This can be called before onActivityCreated has built the adapter. In that case only the
     * field is set, and onActivityCreated later reloads the list from the controller anyway.
     */
    fun updateBookMarks() {
        bookMarkList = HDAudioTOCController.getBookMArkData()
        if (this::bookMarkAdapter.isInitialized) {
            bookMarkAdapter.updateBookMark(bookMarkList)
        }
    }
}
