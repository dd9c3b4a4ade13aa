/*
 * Loads theme JSON text, preferring a file on disk and falling back to a bundled asset, and offers
 * two lenient accessors for string values of a parsed JSONObject. I/O errors while loading are
 * printed rather than thrown and yield whatever text was gathered, and the accessors turn any
 * exception into an empty string or false.
 */
package com.rentalio.customui.playerTheme;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class ThemeUtils {

    /**
     * Reads the JSON text from the given file path if that file exists,
     * otherwise from the given asset file.
     */
    public static String getJsonString(String fileName, Context context, String filePath) {
        File file = new File(filePath);
        String json = "";
        try {
            if (file.exists()) {
                FileInputStream fileInputStream = new FileInputStream(file);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                StringBuilder stringBuilder = new StringBuilder();
                try {
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        // Each line gets a "\n" appended, so the result always ends with a newline
                        // and line separators are normalised to "\n".
                        stringBuilder.append(line + "\n");
                    }
                } catch (IOException inputStreamException) {
                    inputStreamException.printStackTrace();
                } finally {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                json = stringBuilder.toString();
            } else {
                InputStream is = context.getAssets().open(fileName);
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                // The bytes are decoded with the platform default charset.
                json = new String(buffer);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // Reached when opening the file or the asset fails, so json is still the empty string
            // here.
            return json;
        }
        return json;
    }

    public static String getValueFromJsonObj(JSONObject jsonObject, String key) {
        try {
            // A missing key, or any other exception such as a null jsonObject, gives the empty
            // string instead of an exception.
            return jsonObject.getString(key);
        } catch (Exception ex) {
            return "";
        }
    }

    public static boolean hasValue(JSONObject jsonObject, String key) {
        try {
            // True only when the key exists and its string form is non-empty; a lookup failure
            // counts as false.
            if (jsonObject.has(key) && !jsonObject.getString(key).isEmpty()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
    }
}
