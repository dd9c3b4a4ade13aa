/*
 * Loads the reader theme once per process. A lazily created singleton reads the asset named by
 * KitabooSDK.getTheme and keeps it twice: as a raw JSONObject and as a ReaderThemeSettingVo mapped
 * by Gson. Parsing happens through an explicit parseInsightReaderTheme call or on the first
 * getReaderThemeUserSettingVo call.
 */
package com.rentalio.kitaboocloud.sdkreadertheme;

import android.content.Context;

import com.google.gson.Gson;
import com.rentalio.commons.KitabooSDK;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the reader's theme, the JSON asset that the application names with KitabooSDK.setTheme.
 */
public class InsightReaderThemeController {
    private static InsightReaderThemeController instance;
    private final Context context;
    private JSONObject readerTheme;
    private ReaderThemeSettingVo readerThemeSettingVo;

    private InsightReaderThemeController(Context context) {
        // Keeps the application context, so the singleton does not hold on to the activity it was
        // first created with.
        this.context = context.getApplicationContext();
    }

    public static synchronized InsightReaderThemeController getInstance(Context context) {
        if (instance == null) {
            instance = new InsightReaderThemeController(context);
        }
        return instance;
    }

    public void parseInsightReaderTheme() throws IOException, JSONException {
        String json = readAsset(context, KitabooSDK.getTheme());
        readerTheme = new JSONObject(json);
        readerThemeSettingVo = new Gson().fromJson(json, ReaderThemeSettingVo.class);
    }

    /** The parsed theme; parsed on first use when the application has not done so yet. */
    public ReaderThemeSettingVo getReaderThemeUserSettingVo() {
        // A failed parse is only printed and null is returned, so the next call tries to parse
        // again.
        if (readerThemeSettingVo == null) {
            try {
                parseInsightReaderTheme();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
        return readerThemeSettingVo;
    }

    static String readAsset(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            byte[] data = new byte[in.available()];
            int read = 0;
            // A single read can return fewer bytes than requested, so it repeats until the buffer
            // is full.
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            return new String(data, StandardCharsets.UTF_8);
        }
    }
}
