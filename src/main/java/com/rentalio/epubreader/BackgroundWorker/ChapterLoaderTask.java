package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.JsCommandFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Builds, off the main thread, the script that draws a page's saved highlights again: a
 * drawHighlights call with each highlight's id, text offsets and colour.
 */
public class ChapterLoaderTask extends AsyncTask<String, Void, String> {

    public ChapterLoaderTask(Context context) {
    }

    @Override
    protected String doInBackground(String... folioIds) {
        JSONArray highlights = new JSONArray();
        ArrayList<HighlightVO> saved = SDKManager.getInstance().getAllHighlightVO(folioIds[0]);
        if (saved != null) {
            for (HighlightVO highlight : saved) {
                try {
                    highlights.put(new JSONObject()
                            .put("id", highlight.getLocalID())
                            .put("start", highlight.getStartWordId())
                            .put("end", highlight.getEndWordId())
                            .put("color", highlight.getColor()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return JsCommandFactory.buildJsCall("drawHighlights", highlights);
    }
}
