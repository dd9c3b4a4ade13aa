package com.rentalio.kitaboocloud.sdkreadertheme;

import android.content.Context;

import com.rentalio.commons.KitabooSDK;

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

    private InsightReaderThemeController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized InsightReaderThemeController getInstance(Context context) {
        if (instance == null) {
            instance = new InsightReaderThemeController(context);
        }
        return instance;
    }

    public void parseInsightReaderTheme() throws IOException, JSONException {
        readerTheme = new JSONObject(readAsset(context, KitabooSDK.getTheme()));
    }

    static String readAsset(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            byte[] data = new byte[in.available()];
            int read = 0;
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            return new String(data, StandardCharsets.UTF_8);
        }
    }
}
