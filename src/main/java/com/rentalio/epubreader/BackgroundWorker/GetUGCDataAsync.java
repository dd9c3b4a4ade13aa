/*
 * Loads the current user's highlights for the current book from the database on a background
 * thread, keeps only the important ones when asked, and hands the list to a listener on the UI
 * thread. Callers set the context, and the important-only flag if wanted, before execute, because
 * doInBackground reads both. If no listener is set, the result is dropped.
 */
package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.interfaces.UGCDataAsynCompleteListener;

import java.util.ArrayList;

public class GetUGCDataAsync extends AsyncTask<String, Void, ArrayList<HighlightVO>> {
    Context context;
    private boolean importantOnly;
    private UGCDataAsynCompleteListener listener;

    /**
     * Builds a new list instead of filtering in place. Null entries are dropped along with
     * unmarked ones, so the input [important, null, plain] yields a one-element list.
     */
    private ArrayList<HighlightVO> filterImportant(ArrayList<HighlightVO> highlights) {
        ArrayList<HighlightVO> importantArray = new ArrayList<>();
        for (HighlightVO highlightVO : highlights) {
            if (highlightVO != null && highlightVO.isImportant()) {
                importantArray.add(highlightVO);
            }
        }
        return importantArray;
    }

    @Override
    protected ArrayList<HighlightVO> doInBackground(String... params) {

        ArrayList<HighlightVO> highlights = new ArrayList<>();
        // The user and book IDs come from the ReaderSession singleton at run time, and the execute
        // arguments are ignored. This result replaces the empty list created above.
        highlights = DatabaseManager.getInstance(context)
                .getHighlight(ReaderSession.getInstance().getUser().getUserID(),
                        ReaderSession.getInstance().getBook().getBookID());
        if (importantOnly) {
            return filterImportant(highlights);
        }

        return highlights;
    }

    public void setImpSelected(boolean importantSelected) {
        importantOnly = importantSelected;
    }

    public void setUGCData(Context context) {
        this.context = context;
    }


    public void settaskCompleteListner(UGCDataAsynCompleteListener listner) {
        this.listener = listner;
    }


    @Override
    protected void onPostExecute(ArrayList<HighlightVO> result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onHighlightTaskCompleted(result);
        }
    }
}
