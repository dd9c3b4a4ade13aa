/*
 * Turns a chapter file on disk into HTML ready for a web view. decryptChapter reads the file,
 * decrypts it when the current session's book is marked encrypted, and hands it to buildPage.
 * buildPage adds a base tag, style and script assets from the Engine folder, and class names taken
 * from stored reader settings, then appends a BASE_PATH marker with the chapter folder.
 * decryptFile only reads and decrypts. Settings are read from the "setting_panel_pref" preferences
 * under keys made of user id, book id and a setting suffix.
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
import org.jsoup.select.Elements;

public class BridgePageLoader {

	/**
	 * Reads Engine/path in one read sized by available(); any exception yields "", so a missing
	 * asset becomes an empty tag rather than an error.
	 */
	private static String readAsset(Context context, String path) {
		try {
			InputStream is = context.getAssets().open("Engine/"+path);
			int size = is.available();

			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			String content = new String(buffer);

			return content;
		} catch (Exception e) {
		}

		return "";
	}

	/**
	 * Any exception is printed and the method returns what chapter held at that point: "" if
	 * reading fails, or the decrypted text if only page building fails.
	 */
	public static String decryptChapter(String chapterPath, Context context,
			String chapterFileName) throws EpubException {
		String chapter = "";
		SDKManager.getInstance().getBaseUrlReflowableEpub();

		try {

			String key = "wook"
					+ chapterFileName.substring(0,
							(chapterFileName.length() - 4));
			
			// The key is a fixed prefix plus the last four characters of the file name, e.g.
			// "ch01.xhtml" gives a suffix of "html"; a name under four characters throws in the
			// substring above and ends in the catch.
			key = "wook"+chapterFileName.substring(chapterFileName.length() - 4);
			File input = new File(chapterPath);

			
			
			chapter = readStreamLines(new FileInputStream(input));

			// Decryption for reflowable EPUBs
			if (ReaderSession.getInstance().getCurrentBook().isEncrypt()) {
				chapter = ContentDecryptor.decrypt(chapter, key);
				chapter=findImageSources(chapter);
	
			}
			// The chapter's folder with a trailing slash becomes the base url, e.g. a file in
			// /books/b1/OEBPS/ gives "/books/b1/OEBPS/".
			chapter = buildPage(context, chapter, new File(chapterPath)
					.getParent().toString() + "/");


		} catch (Exception e) {
			e.printStackTrace();
		}

		return chapter;
	}

	/**
	 * Joins lines with "\n", so CRLF endings become LF and a last line without a break gains one;
	 * the reader is closed afterwards.
	 */
	public static String readStreamLines(InputStream stream) throws Exception {
		BufferedReader br = new BufferedReader(new InputStreamReader(stream));
		StringBuilder sb = new StringBuilder();

		String line;

		while ((line = br.readLine()) != null) {
			sb.append(line);
			sb.append("\n");
		}		
		br.close();

		String content = sb.toString();
		return content;
	}
	
	/**
	 * Uses the same key rule as decryptChapter, but decrypts whatever the book's flag says and
	 * skips page building; failures return "".
	 */
	public static String decryptFile(String chapterPath, Context context,
			String chapterFileName) throws EpubException {
		String chapter = "";

		try {
			String key = "wook"
					+ chapterFileName.substring(0,
							(chapterFileName.length() - 4));
			
			key = "wook"+chapterFileName.substring(chapterFileName.length() - 4);
			
			File input = new File(chapterPath);

			chapter = ContentDecryptor.decrypt(readStreamLines(new FileInputStream(input)), key);
		

		} catch (Exception e) {
			e.printStackTrace();
		}

		return chapter;
	}

	// Runs an image-tag match; the content is returned unchanged.
	private static String findImageSources(String html)
	{
		
		String IMG_REGEX = "<[iI][mM][gG][^>]+[sS][rR][cC]\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
		 Pattern p = Pattern.compile(IMG_REGEX);
		 Matcher m = p.matcher(html);
		boolean result = m.find();
		
		 return html;
	}

	private static String buildPage(Context context, String chapter,
			String baseUrl) {

		String finalData = "";

		Document doc = Jsoup.parse(chapter);

		// Only the first script element is checked; if its src contains "http" (which also matches
		// https), src and type are removed and the text is reserialized from the parsed document;
		// otherwise the original string stays.
		Elements elements = doc.getElementsByTag("script");

		if (elements.size() > 0) {

			Attributes attributes = elements.get(0).attributes();

			if (attributes.get("src").contains("http")) {
				attributes.remove("src");
				attributes.remove("type");

				chapter = doc.toString();
			}
		}	
		String css ="";
		String script = "";
		String rangeFix = "";
		String cfiparser = "";
		String parseJS = "";

		// A failure leaves this and all later parts empty
		try {

			// Any direction other than HORIZONTAL, in any case, swaps in Style.css.
			String HorizontalCss = readAsset(context,"StyleReflowableHorizontal.css");
			String verticalCss=HorizontalCss;
			
			if (!SDKManager.getInstance().getReflowableEpubDirection()
					.equalsIgnoreCase("HORIZONTAL")) {
				 verticalCss = readAsset(context,"Style.css");
			}
			
			css = "<style>" + verticalCss + "</style>";

			script = "<script>" + readAsset(context, "engineInterface.js")
					+ "</script>";

			rangeFix = "<script>" + readAsset(context, "rangefix"+".js") + "</script>";
			cfiparser = "<script>" + readAsset(context, "readium-cfi.umd" + ".js") + "</script>";
			parseJS = "<script>" + readAsset(context, "Bridge"+".js") + "</script>";
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Points relative links in the chapter at its own folder.
		String head = "<base href=\"" + "file://" + baseUrl + "\">";

		// Every "</head>" (matched case-sensitively) gets the assets inserted before it; a chapter
		// without one gets none.
		chapter = chapter.replace("</head>", "\n" + head + "\n" + css + "\n"
				+ rangeFix + cfiparser + parseJS + "\n" + script
				+ "\n<meta name=\"viewport\" content=\"height=device-height,"
				+ " user-scalable=no\" />\n" + "</head>");

		// Load theme on Page Load
		String getSelectedColorTheme = Utils
				.getSharedPreferenceStringValue(context,
						"setting_panel_pref", KitabooSDKModel
								.getInstance().getUserID()
								+ "_"
								+ SDKManager.getInstance()
										.getGetLocalBookData().getBookID()
								+ "_day_night_mode", "Day");

		String selectedTheme = "";
		// Only "night" and "Sepia", in any case, add a class; the default "Day" adds nothing. The
		// leading space keeps it apart from classes before it.
		if (getSelectedColorTheme.equalsIgnoreCase("night")) {
			selectedTheme = " nightMode";
		} else if (getSelectedColorTheme.equalsIgnoreCase("Sepia")) {
			selectedTheme = " sepiaMode";
		}

		// Load font size on Page Load
		String getSelectedTextSize = Utils
				.getSharedPreferenceStringValue(context,
						"setting_panel_pref", KitabooSDKModel
								.getInstance().getUserID()
								+ "_"
								+ SDKManager.getInstance()
										.getGetLocalBookData().getBookID()
								+ "_font_size",
						"textSizeOne");

		// Load text align mode on page load
		String getSelectedTextAlignMode = Utils
				.getSharedPreferenceStringValue(context,
						"setting_panel_pref", KitabooSDKModel
								.getInstance().getUserID()
								+ "_"
								+ SDKManager.getInstance()
										.getGetLocalBookData().getBookID()
								+ "_text_alignment_mode", "0");

		String selectedTextAlignMode = "";
		// Stored codes "1" to "4" map to alignment classes; the default "0" or any other value
		// leaves it empty.
		if (getSelectedTextAlignMode.equalsIgnoreCase("1")) {
			selectedTextAlignMode = "alignLeft";
		} else if (getSelectedTextAlignMode.equalsIgnoreCase("2")) {
			selectedTextAlignMode = "alignCenter";
		} else if (getSelectedTextAlignMode.equalsIgnoreCase("3")) {
			selectedTextAlignMode = "alignRight";
		} else if (getSelectedTextAlignMode.equalsIgnoreCase("4")) {
			selectedTextAlignMode = "alignJustify";
		}

		// Load line spacing mode on page load
		String getSelectedLineSpacing = Utils
				.getSharedPreferenceStringValue(context,
						"setting_panel_pref", KitabooSDKModel
								.getInstance().getUserID()
								+ "_"
								+ SDKManager.getInstance()
										.getGetLocalBookData().getBookID()
								+ "_line_spacing", "1");

		String selectedLineHeight = "";
		// Exact string match, so the default "1" or a value like "1.40" adds no class.
		if (getSelectedLineSpacing.equals("1.4")) {
			selectedLineHeight = "heightLevel1";
		} else if (getSelectedLineSpacing.equals("1.6")) {
			selectedLineHeight = "heightLevel2";
		} else if (getSelectedLineSpacing.equals("1.8")) {
			selectedLineHeight = "heightLevel3";
		}

		String fontFamily = Utils
				.getSharedPreferenceStringValue(context,
						"setting_panel_pref",
						KitabooSDKModel.getInstance().getUserID()
								+ "_"
								+ SDKManager.getInstance()
										.getGetLocalBookData().getBookID()
								+ "_font_family", "1");

		String fontStyle = "Default";

		// Every branch ends with fontStyle equal to fontFamily, so the stored value, or the
		// default "1", is used as the class unchanged.
		if (fontFamily.equals("sans")) {
			fontStyle = "sans";

		} else if (fontFamily.equals("georgia")) {
			fontStyle = "georgia";

		} else if (fontFamily.equals("noto")) {
			fontStyle = "noto";

		} else {
			fontStyle = fontFamily;
		}

		// If the body tag has a class attribute, the theme is inserted right after its opening
		// quote; otherwise every "<body" is given a class holding only the theme.
		Matcher bodyClass = Pattern.compile("<body\\b[^>]*?\\sclass\\s*=\\s*[\"']", Pattern.CASE_INSENSITIVE).matcher(chapter);
		if (bodyClass.find()) {
			chapter = chapter.substring(0, bodyClass.end()) + selectedTheme + " " + chapter.substring(bodyClass.end());
		} else {
			chapter = chapter.replace("<body", "\n<body\nclass=\"" + selectedTheme + "\"");
		}

		// Only "<html " with a trailing space is matched; e.g. night, georgia, alignment "1" and
		// spacing "1.4" give class=" nightMode georgia alignLeft heightLevel1  textSizeOne". A
		// bare "<html>" gets no classes.
		finalData = chapter.replace("<html ", "<html class=\"" + selectedTheme
				+ " " + fontStyle + " " + selectedTextAlignMode + " "
				+ selectedLineHeight + "  " + getSelectedTextSize + "\" ");

		// The marker and folder are appended after the last character of the page, outside the
		// html element.
		finalData += "BASE_PATH" + baseUrl;

		return finalData;
	}
}
