package com.rentalio.kitaboo.constants.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

public class Utils {
    /** Preferences read and written without a file name go to the SDK's file. */
    private static final String PREFERENCE_NAME = "kitabooSDKPreference";
    private static final String BLOWFISH = "Blowfish/ECB/PKCS5Padding";
    private static final String DAY_FORMAT = "yyyy-MM-dd";

    /** Set when the user picked the app's language himself. */
    public static boolean isLangChangedByUser = false;
    /** State of getTotalFiles: the newest file seen so far and the number of files seen. */
    public static File lastModifiedFile;
    public static int mCount = 0;

    private static SharedPreferences preferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * A caller with no context yet (a shelf page or view still being built) stores nothing, and
     * reads the default (getSharedPreferenceStringValue).
     */
    public static void insertSharedPreferenceBooleanValue(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        preferences(context, PREFERENCE_NAME).edit().putBoolean(key, value).apply();
    }

    public static boolean getSharedPreferenceBooleanValue(Context context, String key, boolean defaultValue) {
        return preferences(context, PREFERENCE_NAME).getBoolean(key, defaultValue);
    }

    public static void insertSharedPrefernceStringValues(Context context, String preferenceName, String key, String value) {
        preferences(context, preferenceName).edit().putString(key, value).apply();
    }

    public static String getSharedPreferenceStringValue(Context context, String preferenceName, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return preferences(context, preferenceName).getString(key, defaultValue);
    }

    public static void insertSharedPrefernceIntValues(Context context, String preferenceName, String key, int value) {
        preferences(context, preferenceName).edit().putInt(key, value).apply();
    }

    public static int getSharedPreferenceIntValue(Context context, String preferenceName, String key, int defaultValue) {
        return preferences(context, preferenceName).getInt(key, defaultValue);
    }

    public static long getSharedPreferenceLongValue(Context context, String preferenceName, String key, long defaultValue) {
        return preferences(context, preferenceName).getLong(key, defaultValue);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isOnline(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** True when the connection in use is the mobile network. */
    public static boolean isMobileData(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** A phone rather than a tablet: the narrow side is under 600dp. */
    public static boolean isMobile(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp < 600;
    }

    public static boolean IsDeviceTypeMobile(Context context) {
        return isMobile(context);
    }

    public static int getDeviceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /** Whether the storage permissions the books need are granted. */
    public static boolean checkPermission(Context context) {
        for (String permission : Constants.PERMISSIONS_STORAGE) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The client the app is built for. */
    public static String clientIDCheck(Context context) {
        return context.getResources().getString(R.string.clientid);
    }

    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            View view = ((Activity) context).getCurrentFocus();
            if (view == null) {
                view = ((Activity) context).getWindow().getDecorView();
            }
            hideKeyboard(context, view);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Starts the app again from its launcher screen, closing the screens open now. */
    public static void startLauncherActivity(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("isSessionExpired", true);
            context.startActivity(intent);
        }
    }

    /** The text to show for a server or connection error code. */
    public static String getMessageForError(Context context, int errorCode) {
        switch (errorCode) {
            case Constants.SESSION_EXPIRE_ERRORCODE:
                return context.getResources().getString(R.string.alert_session_expired);
            case 400:
                return context.getResources().getString(R.string.alert_invalid_input);
            case 106:
                // the user name (the e-mail address, which registration sends as the user name) is taken
                return context.getResources().getString(R.string.alert_wrong_email_id);
            case 1001:
            case 1002:
                return context.getResources().getString(R.string.no_internet_try_again);
            case 1003:
                return context.getResources().getString(R.string.network_error);
            default:
                return context.getResources().getString(R.string.alert_error);
        }
    }

    /** A rectangle with the given fill, corner radii (8 values) and border. */
    public static GradientDrawable getRectAngleDrawable(int fillColor, float[] radii, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        drawable.setCornerRadii(radii);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /** The bitmap cut to the largest circle it holds. */
    public static Bitmap getCroppedBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /** The folder a downloaded book is unpacked in: under its ISBN if such a folder exists, else its ID. */
    public static String getBookFolderPathCompat(String bookID, String bookISBN) {
        if (bookISBN != null && !bookISBN.isEmpty() && new File(Constants.ALLBOOKROOTPATH, bookISBN).exists()) {
            return new File(Constants.ALLBOOKROOTPATH, bookISBN).getPath();
        }
        return new File(Constants.ALLBOOKROOTPATH, bookID).getPath();
    }

    /** Whether a downloaded book's unpacked files are gone (no folder, or an empty one). */
    public static boolean isPhysicalPackageMissing(long bookID, String bookISBN, boolean isEpub, boolean isVideo, boolean isAudio) {
        File folder = new File(getBookFolderPathCompat(String.valueOf(bookID), bookISBN));
        String[] files = folder.list();
        if (files == null || files.length == 0) {
            return true;
        }
        return isEpub && !new File(folder, "META-INF/container.xml").exists();
    }

    /** Megabytes of the book's archive already downloaded (a paused download resumes from there). */
    public static double getDownloadedZipFileSize(String bookID, String bookISBN, String fileExtension) {
        File archive = new File(Constants.ALLBOOKROOTPATH + bookID + fileExtension);
        if (!archive.exists() && bookISBN != null) {
            archive = new File(Constants.ALLBOOKROOTPATH + bookISBN + fileExtension);
        }
        return archive.exists() ? archive.length() / (1024.0 * 1024.0) : 0;
    }

    /** The user's profile picture file, or null when there is none. */
    public static File getFileIfExists(String userID) {
        File file = new File(getProfilePicFolderPathCompat(), userID + ".jpg");
        return file.exists() ? file : null;
    }

    public static String getProfilePicFolderPathCompat() {
        File folder = new File(Constants.DATA + "/" + Constants.ROOTFOLDER + "ProfilePics");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getPath();
    }

    /**
     * The newest file under the folder (the folder itself when it is a file). The scan adds to
     * lastModifiedFile and mCount, which callers reset first.
     */
    public static File getTotalFiles(File folder) {
        File[] children = folder.listFiles();
        if (children == null) {
            if (folder.isFile()) {
                mCount++;
                if (lastModifiedFile == null || folder.lastModified() > lastModifiedFile.lastModified()) {
                    lastModifiedFile = folder;
                }
            }
            return lastModifiedFile;
        }
        for (File child : children) {
            getTotalFiles(child);
        }
        return lastModifiedFile;
    }

    public static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (extension == null || extension.isEmpty()) {
            int dot = path.lastIndexOf('.');
            extension = dot < 0 ? "" : path.substring(dot + 1);
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
    }

    /** The text of an asset file (in folder, or at the top of the assets when folder is empty). */
    public static String getJsonString(String fileName, Context context, String folder) {
        String path = folder == null || folder.isEmpty() ? fileName : folder + "/" + fileName;
        try (InputStream in = context.getAssets().open(path)) {
            return readText(in);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The XML file parsed, or null when it can't be read; encoding may be null. */
    public static Document createDocumentFromFilePath(String filePath, String encoding) {
        try (InputStream in = new FileInputStream(filePath)) {
            InputSource source = new InputSource(in);
            if (encoding != null) {
                source.setEncoding(encoding);
            }
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The text of the element's first child tag of that name, or "". */
    public static String getTextValue(Element element, String tagName) {
        if (element == null) {
            return "";
        }
        NodeList list = element.getElementsByTagName(tagName);
        if (list.getLength() > 0) {
            Node node = list.item(0);
            String text = node.getTextContent();
            return text == null ? "" : text.trim();
        }
        return "";
    }

    /** "0" in place of an empty or missing value. */
    public static String Donullcheck(String value) {
        if (value == null || value.trim().isEmpty() || value.equalsIgnoreCase("null")) {
            return "0";
        }
        return value;
    }

    /** The text made safe to pass as one value of a URL query. */
    public static String escapeString(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static double round(double value, int places) {
        return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /** Now, as "yyyy-MM-dd HH:mm:ss" on the device's clock. */
    public static String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Today's UTC date, "yyyy-MM-dd". */
    public static String getStartDate() {
        SimpleDateFormat format = new SimpleDateFormat(DAY_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** The UTC date 30 days after the given "yyyy-MM-dd" date, in the same form. */
    public static String getNext30days(String startDate) {
        SimpleDateFormat format = new SimpleDateFormat(DAY_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        try {
            calendar.setTime(format.parse(startDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.DAY_OF_MONTH, 30);
        return format.format(calendar.getTime());
    }

    /** Seconds since 1970 (UTC). */
    public static long getCurrentUTCEpocTime() {
        return System.currentTimeMillis() / 1000;
    }

    /** The MD5 digest of the text as lower-case hex. */
    public static String getHashMD5String(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text Blowfish-encrypted with the key, as Base64; "" when it can't be done. */
    public static String encryptBlowfish(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance(BLOWFISH);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "Blowfish"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The text back from encryptBlowfish's Base64 output with the same key; "" when it can't be read. */
    public static String convertBlowFishToBaseString(String encrypted, String key) {
        try {
            Cipher cipher = Cipher.getInstance(BLOWFISH);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "Blowfish"));
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
