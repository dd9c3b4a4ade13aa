package com.rentalio.bookreader.utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads the book's XML files (eBook.xml).
 */
public class XmlHelper {

	/**
	 * Parses the file at the path, in the given encoding (null: as the file declares); null when
	 * the file is missing or is not XML.
	 */
	public static Document parseDocument(String path, String encoding) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		try (InputStream stream = new FileInputStream(file)) {
			InputSource source = new InputSource(stream);
			if (encoding != null) {
				source.setEncoding(encoding);
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			} catch (ParserConfigurationException ignored) {
				// The platform parser may not support this feature; parse without it.
			}
			return factory.newDocumentBuilder().parse(source);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Text of the first child element with the tag name, or "" when there is none. */
	public static String getTagValue(Element element, String tagName) {
		if (element == null) {
			return "";
		}
		NodeList nodes = element.getElementsByTagName(tagName);
		if (nodes.getLength() == 0) {
			return "";
		}
		return nodes.item(0).getTextContent().trim();
	}
}
