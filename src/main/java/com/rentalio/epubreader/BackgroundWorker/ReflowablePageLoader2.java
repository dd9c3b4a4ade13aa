/*
 * Builds web-view HTML from a chapter file by the same steps as the bridge loader, with
 * differences in how it reads, decrypts and injects. loadChapter reads the whole file, decrypts it
 * with the file name as key when the session's book is marked encrypted, and passes it with the
 * chapter's folder to buildPage. buildPage adds the base tag, inline CSS and engine scripts
 * (Parse.js as the parser script), turns stored reader settings into classes on html and body, and
 * appends a BASE_PATH marker. Each loadChapter call stores the SDK base url in a static field,
 * which buildPage reads.
 */
package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.ContentDecryptor;
import com.rentalio.epubreader.Utility.EpubException;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.Utility.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ReflowablePageLoader2 {

	/**
	 * Set by each loadChapter call from the SDK setting; inside buildPage the parameter of the
	 * same name hides it, so only the qualified ReflowablePageLoader2.baseUrl reads this field.
	 */
	private static String baseUrl;

	/**
	 * Reads Engine/path in one read sized by available(); any exception yields "".
	 */
	private static String readAsset(Context context, String path) {
		try {
			InputStream is = context.getAssets().open("Engine/" + path);
			int size = is.available();

			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			return new String(buffer);
		} catch (Exception e) {
		}

		return "";
	}

	/**
	 * Reads the stream to its end as a single string, keeping line endings as stored.
	 */
	public static String readStream(InputStream stream) throws Exception {
		return IOUtils.toString(stream);
	}

	/**
	 * Errors are printed and the text held at that point is returned, which is "" if the file
	 * cannot be read.
	 */
	public static String loadChapter(String chapterPath, Context context)
			throws EpubException {
		String pageStr = "";
		baseUrl = SDKManager.getInstance().getBaseUrlReflowableEpub();
		try {
						
			File input = new File(chapterPath);
			pageStr = readStream(new FileInputStream(input));

			// Decryption for reflowable EPUBs
			if (ReaderSession.getInstance().getCurrentBook().isEncrypt()) {
				String chapterName = input.getName();
				// The key is the file name alone, e.g. "ch01.xhtml", with nothing derived from it.
				pageStr = ContentDecryptor.decrypt(pageStr, chapterName);

				pageStr = findImageSources(pageStr);

			}
			// The chapter's parent folder plus "/" becomes both the base tag target and the text
			// after BASE_PATH.
			pageStr = buildPage(context, pageStr, new File(chapterPath)
					.getParent().toString() + "/");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return pageStr;
	}

	// Runs an image-tag match; the content is returned unchanged.
	private static String findImageSources(String html) {
		
		String IMG_REGEX = "<[iI][mM][gG][^>]+[sS][rR][cC]\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
		Pattern p = Pattern.compile(IMG_REGEX);
		Matcher m = p.matcher(html);
		m.find();

		return html;
	}

	private static String buildPage(Context context, String chapter,
			String baseUrl) {

		String finalData = "";

		Document doc = Jsoup.parse(chapter);
		// Only the first script element is checked; a src containing "http" is stripped along with
		// its type and the text is reserialized; otherwise the original string is kept.
		Elements elements = doc.getElementsByTag("script");
		if (elements.size() > 0) {

			Attributes attributes = elements.get(0).attributes();
			if (attributes.get("src").contains("http")) {
				attributes.remove("src");
				attributes.remove("type");

				chapter = doc.toString();
			}
		}

		// Formats the css_tag string resource with a file url under the SDK base url, choosing
		// Style.css when the direction is not HORIZONTAL.
		String template = context.getString(R.string.css_tag);
		String cssTag = String.format(template,
				("file://" + ReflowablePageLoader2.baseUrl + "StyleReflowableHorizontal.css"));

		if (!SDKManager.getInstance().getReflowableEpubDirection()
				.equalsIgnoreCase("HORIZONTAL")) {
			template = context.getString(R.string.css_tag);
			cssTag = String.format(template, ("file://" + ReflowablePageLoader2.baseUrl + "Style.css"));
		}

		String css = "";

		// Each asset group sits in its own try, so a failure in one leaves only that group empty;
		// readAsset itself already returns "" on errors.
		try {

			String HorizontalCss = readAsset(context,"StyleReflowableHorizontal.css");
			String verticalCss=HorizontalCss;

			if (!SDKManager.getInstance().getReflowableEpubDirection()
					.equalsIgnoreCase("HORIZONTAL")) {
				 verticalCss = readAsset(context,"Style.css");
			}
			
			css = "<style>" + verticalCss + "</style>";
		} catch (Exception e) {
		}

		String script = "";

		try {
			script = "<script>" + readAsset(context, "engineInterface.js")
					+ "</script>";
		} catch (Exception e) {
		}

		String rangeFix = "";
		String cfiparser = "";
		String parseJS = "";
		try {
			rangeFix = "<script>" + readAsset(context, "rangefix.js")
					+ "</script>";
			cfiparser = "<script>" + readAsset(context, "readium-cfi.umd.js")
					+ "</script>";
			parseJS = "<script>" + readAsset(context, "Parse.js")
					+ "</script>";
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Uses the parameter, which is the chapter's folder, not the static field.
		String head = "<base href=\"" + "file://" + baseUrl + "\">";

		// Inserted before every "</head>", matched case-sensitively; a chapter without one gets no
		// assets.
		chapter = chapter.replace("</head>", "\n" + head + "\n" + css + "\n"
				+ rangeFix + cfiparser + parseJS + "\n" + script
				+ "\n<meta name=\"viewport\" content=\"height=device-height,"
				+ " user-scalable=no\" />\n" + "</head>");

		// Load theme on Page Load
		String getSelectedColorTheme = Utils.getSharedPreferenceStringValue(
				context, "setting_panel_pref", KitabooSDKModel
						.getInstance().getUserID()
						+ "_"
						+ SDKManager.getInstance().getGetLocalBookData()
								.getBookID() + "_day_night_mode",
				"Day");

		String selectedTheme = "";
		// Only "night" and "Sepia", in any case, add a class; the default "Day" adds none.
		if (getSelectedColorTheme.equalsIgnoreCase("night")) {
			selectedTheme = " nightMode";
		} else if (getSelectedColorTheme.equalsIgnoreCase("Sepia")) {
			selectedTheme = " sepiaMode";
		}

		// Load font size on Page Load
		String getSelectedTextSize = Utils.getSharedPreferenceStringValue(
				context, "setting_panel_pref", KitabooSDKModel
						.getInstance().getUserID()
						+ "_"
						+ SDKManager.getInstance().getGetLocalBookData()
								.getBookID() + "_font_size",
				"textSizeOne");

		// Load text align mode on page load
		String getSelectedTextAlignMode = Utils.getSharedPreferenceStringValue(
				context, "setting_panel_pref", KitabooSDKModel
						.getInstance().getUserID()
						+ "_"
						+ SDKManager.getInstance().getGetLocalBookData()
								.getBookID() + "_text_alignment_mode", "0");

		String selectedTextAlignMode = "";
		// Codes "1" to "4" select alignment classes; the default "0" adds none.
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
		String getSelectedLineSpacing = Utils.getSharedPreferenceStringValue(
				context,
				"setting_panel_pref",
				KitabooSDKModel.getInstance().getUserID()
						+ "_"
						+ SDKManager.getInstance().getGetLocalBookData()
								.getBookID() + "_line_spacing", "1");

		String selectedLineHeight = "";
		// Exact string match, so the default "1" adds no line-height class.
		if (getSelectedLineSpacing.equals("1.4")) {
			selectedLineHeight = "heightLevel1";
		} else if (getSelectedLineSpacing.equals("1.6")) {
			selectedLineHeight = "heightLevel2";
		} else if (getSelectedLineSpacing.equals("1.8")) {
			selectedLineHeight = "heightLevel3";
		}

		String fontFamily = Utils.getSharedPreferenceStringValue(context,
				"setting_panel_pref", KitabooSDKModel
						.getInstance().getUserID()
						+ "_"
						+ SDKManager.getInstance().getGetLocalBookData()
								.getBookID() + "_font_family",
				"Default");

		String fontStyle = "Default";

		// Every branch leaves fontStyle equal to fontFamily, so the default gives the class
		// "Default".
		if (fontFamily.equals("sans")) {
			fontStyle = "sans";

		} else if (fontFamily.equals("georgia")) {
			fontStyle = "georgia";

		} else if (fontFamily.equals("noto")) {
			fontStyle = "noto";

		} else {
			fontStyle = fontFamily;
		}

		// A body tag with its own class gets the theme added to it; otherwise every "<body" in
		// the text gets the theme as a quoted class.
		Matcher bodyClass = Pattern.compile("<body\\b[^>]*?\\sclass\\s*=\\s*[\"']", Pattern.CASE_INSENSITIVE).matcher(chapter);
		if (bodyClass.find()) {
			chapter = chapter.substring(0, bodyClass.end()) + selectedTheme + " " + chapter.substring(bodyClass.end());
		} else {
			chapter = chapter.replace("<body", "\n<body\nclass=\"" + selectedTheme + "\"");
		}

		// Only "<html " with a trailing space is rewritten; e.g. sepia, noto, alignment "4" and
		// spacing "1.8" give class=" sepiaMode noto alignJustify heightLevel3  textSizeOne".
		finalData = chapter.replace("<html ", "<html class=\"" + selectedTheme
				+ " " + fontStyle + " " + selectedTextAlignMode + " "
				+ selectedLineHeight + "  " + getSelectedTextSize + "\" ");

		// The marker is appended after the page text, followed by the chapter folder.
		finalData += "BASE_PATH" + baseUrl;

		return finalData;
	}

}
