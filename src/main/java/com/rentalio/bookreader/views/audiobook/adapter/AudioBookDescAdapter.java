/*
 * Supplies the text, large icon and tap intent for the audiobook playback notification. The title
 * is found by comparing the player position, in whole seconds, with chapter start values parsed
 * from the text after "=" in each table-of-contents URL. The title lookup also records the 1-based
 * chapter number, and getCurrentContentText uses the number from the most recent title lookup. A
 * chapter number of 0 makes the content text show the book title instead.
 */
package com.rentalio.bookreader.views.audiobook.adapter;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.R;
import com.rentalio.exoplayer3.Player;
import com.rentalio.exoplayer3.ui.PlayerNotificationManager;

public class AudioBookDescAdapter implements PlayerNotificationManager.MediaDescriptionAdapter {

    private Context mContext;
    private Bitmap image;
    private HDAudioBookModel audioBookModel;
    /**
     * A 1-based chapter number written by getCurrentContentTitle; 0 means no chapter has been
     * matched yet.
     */
    private int playingChapterPosition = 0;
    long currentPosition = 0;

    public AudioBookDescAdapter(Context context, Bitmap image, HDAudioBookModel audioBookModel) {
        this.mContext = context;
        this.image = image;
        this.audioBookModel = audioBookModel;
    }

    @Override
    public PendingIntent createCurrentContentIntent(Player player) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setComponent(new ComponentName(SDKManager.getInstance().getPackageName(),
               SDKManager.getInstance().getMediaClassNameWithPackage()));
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
               intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    @Override
    public String getCurrentContentText(Player player) {
        // For example, chapter 3 of 10 is formatted from the chapter_of string with the arguments
        // 3 and 10.
        return playingChapterPosition == 0 ? audioBookModel.getTitle() :
                mContext.getString(R.string.chapter_of, playingChapterPosition, audioBookModel.getToc().size());
    }

    @Override
    public String getCurrentContentTitle(final Player player) {
        //get content title according to the tocItem Names
        currentPosition = (player.getCurrentPosition() / 1000)+1;
        // A null model or a table of contents with fewer than two entries skips the loop. The
        // title is then empty and the chapter number stays as it was.
        String title = "";
        if (audioBookModel != null) {
            for (int i = 0; i < audioBookModel.getToc().size() - 1; i++) {
                // Every URL must contain "=" followed by a number, or the split and parse throw an
                // exception.
                long chapterStart = Long.parseLong(audioBookModel.getToc().get(i).getUrl().split("=")[1]);
                String tocNextChapterStart = i != audioBookModel.getToc().size() - 1 ?
                        audioBookModel.getToc().get(i + 1).getUrl().split("=")[1] : "0";

                // Matches when the position lies between this start and the next start, inclusive;
                // a next start of 0 is treated as open-ended. With starts 0, 120 and 300, a
                // position of 150 matches i = 1 and gives chapter 2.
                if (currentPosition >= chapterStart &&
                        (Long.parseLong(tocNextChapterStart) == 0 || currentPosition <= Long.parseLong(tocNextChapterStart))) {
                    title = audioBookModel.getToc().get(i).getName();
                    playingChapterPosition = i + 1;
                    break;
                } else if (i == audioBookModel.getToc().size() - 2 && // for the last chapter without nextChapter start
                        (Long.parseLong(tocNextChapterStart) == 0 || currentPosition >= Long.parseLong(tocNextChapterStart))) {
                    //set the last chapter title
                    title = audioBookModel.getToc().get(i+1).getName();
                    // On the second-to-last entry, a position at or past the last start selects
                    // the last chapter. With starts 0, 120 and 300, a position of 350 fails the
                    // first test at i = 1 and takes this branch, giving chapter 3.
                    playingChapterPosition = i + 2;
                    break;
                } else if(currentPosition == player.getDuration()/1000){
                    playingChapterPosition = audioBookModel.getToc().size();
                    title = audioBookModel.getToc().get(audioBookModel.getToc().size() - 1).getName();
                }
            }
        }
        return title;
    }

    @Override
    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
        if(image != null){
            return image;
        }
        // The placeholder resource must be a BitmapDrawable for the cast to succeed.
        return ((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.placeholder)).getBitmap();
    }

    @Override
    public String getCurrentSubText(Player player) {
        // The notification subtext is always the book title.
        return audioBookModel.getTitle();
    }
}
