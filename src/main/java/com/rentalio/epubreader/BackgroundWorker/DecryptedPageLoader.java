/*
 * Turns one EPUB content file on disk into an HTML string ready for a reflowable reader view.
 * loadPage reads the file as text and decrypts it when the current ReaderSession book is marked
 * encrypted. It then passes the text to buildPageHtml, which injects a base tag, a stylesheet and
 * engine scripts from the app's Engine assets before </head>. buildPageHtml also adds theme, font,
 * alignment and spacing classes, read from preferences kept per user and per book. The page's
 * directory is appended after a BASE_PATH marker at the end of the result.
 */
package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.Utility.ContentDecryptor;
import com.rentalio.epubreader.Utility.EpubException;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.Utility.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DecryptedPageLoader {

    /**
     * Loads Engine/<childpath> from the app assets in the platform default charset, sized by
     * available() and filled by one read. Any exception yields an empty string, so a missing asset
     * becomes an empty style or script block rather than an error.
     */
    private static String readEngineAsset(Context context, String childpath) {
        try {
            InputStream is = context.getAssets().open("Engine/" + childpath);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer);
        } catch (Exception e) {

            return "";
        }
    }

    /**
     * Appends '\n' after every line read, so CRLF endings become LF and a trailing newline is
     * added even when the file had none.
     */
    public static String readStream(InputStream iS) throws Exception {
        BufferedReader r = new BufferedReader(new InputStreamReader(iS));
        StringBuilder total = new StringBuilder();
        for (String line; (line = r.readLine()) != null; ) {
            total.append(line).append('\n');
        }
        r.close();
        return total.toString();
    }


    /**
     * Exceptions are printed and swallowed, so the result is whatever html held at that moment:
     * empty if reading failed, or decrypted but unstyled markup if buildPageHtml threw.
     */
    public static String loadPage(String path, Context context, String fileName) throws EpubException {
        String html = "";


        try {

            String key = fileName.substring(0, fileName.length() - 4);
            // The key is the fixed prefix followed by the last four characters of fileName, e.g.
            // "ch01.xhtml" gives "wook" + "html". A name shorter than four characters throws, and
            // an empty string is returned.
            key = "wook" + fileName.substring(fileName.length() - 4);


            File f = new File(path);
            html = DecryptedPageLoader.readStream(new FileInputStream(f));
            if (ReaderSession.getInstance().getBook().isEncrypt()) {

                html = ContentDecryptor.decrypt(html, key);

                html = scanImageTags(html);
            }

            // The base path is the parent directory plus a slash, e.g. /data/book/OEBPS/ch01.xhtml
            // gives /data/book/OEBPS/.
            html = buildPageHtml(context, html, new File(path).getParent().toString() + "/");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return html;
    }


    private static String scanImageTags(String html) {
        Pattern p = Pattern.compile("<[iI][mM][gG][^>]+[sS][rR][cC]\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
        Matcher m = p.matcher(html);
        m.find();
        return html;
    }


    private static String buildPageHtml(Context context, String data, String basepath) {


        Document doc = Jsoup.parse(data);

        Elements script = doc.getElementsByTag("script");

        if (script.size() > 0) {

            Element firstScript = script.get(0);
            Attributes attrs = firstScript.attributes();

            // Jsoup returns an empty string for a missing src, so only a first script whose src
            // contains http is changed. Only then does data become Jsoup's re-serialized document;
            // otherwise the original text is kept.
            if (attrs.get("src").contains("http")) {
                attrs.remove("src");
                attrs.remove("type");
                data = doc.toString();

            }


        }

        String css = "";
        String rangefix = "";
        String cfi = "";
        String strEngineInterface = "";
        String parse = "";


        try {


            String defaultCss = readEngineAsset(context, "StyleReflowableHorizontal.css"); // default css

            String returnCss = defaultCss;
            // Any direction other than HORIZONTAL, compared case-insensitively, swaps in
            // Style.css.
            if (!SDKManager.getInstance().getReflowableEpubDirection().equalsIgnoreCase("HORIZONTAL")) {

                returnCss = readEngineAsset(context, "Style.css");

            }

            css =
                    "<style>";
            css = css + returnCss + "</style>";

            strEngineInterface =
                    "<script>"
                            + readEngineAsset(context, "engineInterface.js")

                            + "</script>";

            rangefix = "<script>"
                    + readEngineAsset(context, "rangefix.js")

                    + "</script>";

            cfi = "<script>"
                    + readEngineAsset(context, "readium-cfi.umd.js")

                    + "</script>";
            parse = "<script>"
                    + readEngineAsset(context, "Parse.js")

                    + "</script>";


        } catch (Exception e) {
            e.printStackTrace();
        }

        String Base = "<base href=\"file://" + basepath + "\">";

        // Every </head> receives the base tag, the styles, the scripts in the order rangefix, CFI,
        // Parse and engine interface, and a viewport meta. A page without </head> gets none of
        // these.
        data = data.replace("</head>", "\n" + Base + "\n"
                + css + "\n" + rangefix + cfi + parse + "\n"
                + strEngineInterface + "\n<meta name=\"viewport\" content=\"height=device-height, user-scalable=no\" />\n" + "</head>");


        // Each setting is stored in setting_panel_pref under <userID>_<bookID>_<setting>, so every
        // user and book keeps separate values.
        String strDayNightTheme = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_day_night_mode", "Day");

        String strMode = "";

        // The leading space lets the mode drop straight into a class list. Day, or any unknown
        // value, adds no theme class.
        if (strDayNightTheme.equalsIgnoreCase("night")) {
            strMode = " nightMode";
        } else if (strDayNightTheme.equalsIgnoreCase("Sepia")) {
            strMode = " sepiaMode";
        } else {
            strMode = "";
        }


        String strFontSize = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size", "textSizeOne");


        String strTextAlign = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_text_alignment_mode", "0");

        String strTextAlignClass = "";
        if (strTextAlign.equalsIgnoreCase("1")) {
            strTextAlignClass = "alignLeft";
        } else if (strTextAlign.equalsIgnoreCase("2")) {
            strTextAlignClass = "alignCenter";
        } else if (strTextAlign.equalsIgnoreCase("3")) {
            strTextAlignClass = "alignRight";
        } else if (strTextAlign.equalsIgnoreCase("4")) {
            strTextAlignClass = "alignJustify";
        } else {
            strTextAlignClass = "";
        }


        String strLineSpacing = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_line_spacing", "1");

        String strLineSpacingClass = "";
        // Only the exact strings 1.4, 1.6 and 1.8 map to a class; the default 1 gives none.
        if (strLineSpacing.equals("1.4"))
            strLineSpacingClass = "heightLevel1";
        else if (strLineSpacing.equals("1.6"))
            strLineSpacingClass = "heightLevel2";
        else if (strLineSpacing.equals("1.8"))
            strLineSpacingClass = "heightLevel3";
        else
            strLineSpacingClass = "";


        String strFontFamily = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_family", "1");

        String strFontFamilyClass = "";
        // Any other value passes through unchanged, so the default 1 becomes the class name 1.
        if (strFontFamily.equals("sans"))
            strFontFamilyClass = "sans";
        else if (strFontFamily.equals("georgia"))
            strFontFamilyClass = "georgia";
        else if (strFontFamily.equals("noto"))
            strFontFamilyClass = "noto";
        else strFontFamilyClass = strFontFamily;

        // Inserts the mode right after the opening quote of the first body class attribute, e.g.
        // <body id="c" class="x"> becomes <body id="c" class=" nightMode x">.
        Matcher bodyClass = Pattern.compile("<body\\b[^>]*?\\sclass\\s*=\\s*[\"']", Pattern.CASE_INSENSITIVE).matcher(data);
        if (bodyClass.find()) {
            data = data.substring(0, bodyClass.end()) + strMode + " " + data.substring(bodyClass.end());
        } else {
            // With no existing class attribute, every "<body" gets a new class attribute holding
            // only the mode, which may be empty.
            data = data.replace("<body", "\n<body\nclass=\"" + strMode + "\"");
        }

        // Matches only "<html" followed by a space, so a bare <html> tag gets none of these
        // classes.
        data = data.replace("<html ", "<html class=\"" + strMode + " " + strFontFamilyClass + " " + strTextAlignClass + " " + strLineSpacingClass + "  " + strFontSize + "\" ");

        data = data + "BASE_PATH" + basepath;
        return data;
    }

}
