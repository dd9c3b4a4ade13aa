/*
 * Builds the book's table of contents tree from either an NCX file or an HTML navigation document,
 * chosen by the .ncx suffix. The NCX branch uses a DOM parser and walks navMap and navPoint
 * elements recursively, numbering entries as 1, 1.1, 1.2 and so on. It also collects pageList
 * targets into the SDK manager's thumbnail list. The HTML branch uses jsoup, finds the nav typed
 * as toc, and recurses through its ol and li structure. Both branches split each link at '#' into
 * base URL and anchor, and either returns null when parsing throws.
 */
package com.rentalio.epubreader.parser;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.ThumbListVO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class TocParser {
    public static ArrayList<TableOfContentVO> parseFile(long openTimeStemp, String path) {
        // The suffix check is case-sensitive; any other path is read as HTML.
        if(path.endsWith(".ncx")){
        try{
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            // keep book files from pulling in external entities or DTDs
            try {
                builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            File tocFile = new File(path);
            Document document = builder.parse(tocFile);
            return parseNavDocument(document);
        } catch (Exception e) {
            e.printStackTrace();
        }
        }else {
            try {
                // jsoup reads the file as UTF-8 HTML, which tolerates markup an XML parser would
                // reject.
                org.jsoup.nodes.Document mdoc = Jsoup.parse(new File(path), "UTF-8");
                return parseHtmlNavDocument(mdoc);
            } catch (Exception e) { e.printStackTrace(); }
        }
        // Reached only after an exception in either branch.
        return null;
    }
    /**
     * Lists the &lt;li&gt; children of every &lt;ol&gt; directly under the given node.
     */
    private static ArrayList<org.jsoup.nodes.Node> listItems(org.jsoup.nodes.Node item) {
        ArrayList<org.jsoup.nodes.Node> liList = new ArrayList<org.jsoup.nodes.Node>();
        for (org.jsoup.nodes.Node node : item.childNodes()) {
            // Names are lowercased, so OL and LI match too, while text nodes named #text are
            // skipped. Deeper lists are reached when buildTocTree calls this again on each li.
            if (node.nodeName().toLowerCase(Locale.getDefault()).trim().equals("ol"))
                for (org.jsoup.nodes.Node childNode : node.childNodes()) {
                    if (childNode.nodeName().toLowerCase(Locale.getDefault()).trim().equals("li")) {
                        liList.add(childNode);
                    }
                }
        }

        return liList;
    }

    /**
     * Builds the table of contents tree.
     */
    private static ArrayList<TableOfContentVO> buildTocTree(org.jsoup.nodes.Node nav) {
        // Returning null rather than an empty list is what lets a caller leave a leaf entry's
        // children unset.
        ArrayList<org.jsoup.nodes.Node> liList = listItems(nav);

        if (liList.size() == 0) {
            return null;
        } else {
            ArrayList<TableOfContentVO> tocEntries = new ArrayList<TableOfContentVO>();
            for (org.jsoup.nodes.Node item : liList) {
                TableOfContentVO tocEntry = new TableOfContentVO();
                org.jsoup.nodes.Node aItem = findLinkChild(item);
                // An li with neither an a nor a span child is dropped.
                if (aItem != null) {
                    Attributes attributes = aItem.attributes();
                    // jsoup returns an empty string for a missing attribute, so a span heading
                    // gets an empty base URL and no anchor.
                    String href = attributes.get("href");
                    String title = ((Element) aItem).text();
                    // ch1.xhtml#sec2 splits into base ch1.xhtml and anchor sec2; a bare ch1.xhtml
                    // gives no anchor.
                    String[] tempArray = href.split("#");
                    String baseUrl = tempArray[0];
                    // Recursing on the same li finds its nested ol, which gives the subsections.
                    ArrayList<TableOfContentVO> subItems = buildTocTree(item);
                    if (subItems != null) {
                        tocEntry.setChildren(subItems);
                    }

                    tocEntry.setTitle(title);
                    tocEntry.setmBaseUrl(baseUrl);
                    SDKManager.getInstance().setTocChapterTitleMap(baseUrl, title);
                    if (tempArray.length > 1) {
                        String anchor = tempArray[1];
                        tocEntry.setmAnchor(anchor);
                    }

                    tocEntries.add(tocEntry);
                }
            }
            return tocEntries;
        }
    }

    /**
     * Finds the last &lt;a&gt; or &lt;span&gt; child of an &lt;li&gt;.
     */
    private static org.jsoup.nodes.Node findLinkChild(org.jsoup.nodes.Node li) {

        // The loop does not stop at a match, and the result is null when neither tag appears.
        org.jsoup.nodes.Node aChild = null;
        for (org.jsoup.nodes.Node child : li.childNodes()) {

            if ("a".equals(child.nodeName().toLowerCase(Locale.getDefault()).trim())) {
                aChild = child;
            }
            else if ("span".equals(child.nodeName().toLowerCase(Locale.getDefault()).trim())){
                aChild = child;
            }
        }
        return aChild;
    }

    /**
     * The DOM builder is not namespace aware, so node names keep their prefixes. Only the first
     * navMap is read, and only its direct navPoint children become top-level entries.
     */
    public static ArrayList<TableOfContentVO> parseNavDocument(Document doc) {
        ArrayList<TableOfContentVO> fullTocList = new ArrayList<TableOfContentVO>();
        // plain tag names first, then the ncx: prefixed ones
        NodeList navMapList = doc.getElementsByTagName("navMap");
        if (navMapList.getLength() == 0)
            navMapList = doc.getElementsByTagName("ncx:navMap");
        if (navMapList != null && navMapList.getLength() > 0) {
            org.w3c.dom.Element navMap = (org.w3c.dom.Element) navMapList.item(0);
            List<org.w3c.dom.Element> navPointList = findChildElements(navMap, "navPoint");

            if (navPointList.size() == 0)
                navPointList = findChildElements(navMap, "ncx:navPoint");
            if (navPointList != null) {
                // index always equals i + 1, giving positions 1, 2, 3 to the top-level points.
                int index = 1;
                for (int i = 0; i < navPointList.size(); i++) {
                    TableOfContentVO tocItem = new TableOfContentVO();
                    fillNcxPoint(navPointList.get(i), tocItem, "" + index);
                    fullTocList.add(tocItem);
                    index++;
                }
            }

            // plain pageList name first, then the ncx: prefixed one, as for navMap.
            NodeList pageTargetList = doc.getElementsByTagName("pageList");
            if (pageTargetList.getLength() == 0)
                pageTargetList = doc.getElementsByTagName("ncx:pageList");

            if (pageTargetList != null && pageTargetList.getLength() > 0) {
                org.w3c.dom.Element pageMap = (org.w3c.dom.Element) pageTargetList.item(0);

                // Page targets fill ThumbListVO items that fillPageTarget hands to the SDK
                // manager; they are not part of the returned list.
                List<org.w3c.dom.Element> pageTargetListElements = findChildElements(pageMap, "pageTarget");
                if (pageTargetListElements.size() == 0)
                    pageTargetListElements = findChildElements(pageMap, "ncx:pageTarget");

                if (pageTargetListElements != null) {
                    int index = 1;
                    for (int i = 0; i < pageTargetListElements.size(); i++) {
                        ThumbListVO tocItem = new ThumbListVO();
                        fillPageTarget(pageTargetListElements.get(i), tocItem, "" + index);
                        index++;
                    }
                }
            }
        }
        return fullTocList;
    }

    /**
     * Takes the first nav with an attribute whose name contains :type, such as epub:type, and
     * whose value is exactly toc; navs such as landmarks are passed over. The break ends the
     * attribute scan, and etRel ends the outer loop.
     */
    private static ArrayList<TableOfContentVO> parseHtmlNavDocument(org.jsoup.nodes.Document doc) {
        Elements elements = doc.select("nav");

        boolean etRel = false;
        org.jsoup.nodes.Element nav = null;
        for (int i = 0; i < elements.size() && etRel == false; i++) {
            org.jsoup.nodes.Element element = (org.jsoup.nodes.Element) elements.get(i);
            List<Attribute> attribute = element.attributes().asList();
            for (int k = 0; k < attribute.size(); k++) {
                String et = attribute.get(k).getKey();
                if (et.contains(":type")) {
                    String relAtt = attribute.get(k).getValue();
                    if (relAtt.equals("toc")) {
                        etRel = true;
                        nav = element;
                        break;
                    }
                }
            }
        }
        if (nav != null) {
            return buildTocTree(nav);
        } else {
            // No nav qualifies, so no table of contents is returned.
            return null;
        }
    }

    /**
     * Looks only at direct children, not deeper descendants, and compares the full node name
     * exactly, prefix included. The list it returns is never null.
     */
    private static List<org.w3c.dom.Element> findChildElements(org.w3c.dom.Element parent, String tagName) {
        List<org.w3c.dom.Element> elementList = new ArrayList<org.w3c.dom.Element>();

        org.w3c.dom.Node nodeItem = parent.getFirstChild();
        while (nodeItem != null) {
            if (nodeItem.getNodeType() == org.w3c.dom.Element.ELEMENT_NODE && tagName.equals(nodeItem.getNodeName())) {
                elementList.add((org.w3c.dom.Element) nodeItem);
            }
            nodeItem = nodeItem.getNextSibling();
        }
        return elementList;
    }

    /**
     * Fills one navPoint, then recurses into its child navPoints, so the whole nested tree is
     * built depth first.
     */
    private static void fillNcxPoint(org.w3c.dom.Element point, TableOfContentVO tocPoint, String index) {
        List<org.w3c.dom.Element> navLabelList = findChildElements(point, "navLabel");

        if (navLabelList.size() == 0)
            navLabelList = findChildElements(point, "ncx:navLabel");

        if (navLabelList != null && navLabelList.size() > 0) {
            // getTextContent joins all text below navLabel, including whitespace between tags.
            tocPoint.setTitle(navLabelList.get(0).getTextContent());
        }
        tocPoint.setTOCDataPosition(index);
        List<org.w3c.dom.Element> contentList = findChildElements(point, "content");
        if (contentList.size() == 0)
            contentList = findChildElements(point, "ncx:content");

        if (contentList != null && contentList.size() > 0) {
            // A src of ch2.xhtml#p5 gives base ch2.xhtml and anchor p5.
            String[] src = contentList.get(0).getAttribute("src").split("#");
            tocPoint.setmBaseUrl(src[0]);
            if (src.length > 1) {
                tocPoint.setmAnchor(src[1]);
            }
        }
        List<org.w3c.dom.Element> subPointList = findChildElements(point, "navPoint");
        if (subPointList.size() == 0)
            subPointList = findChildElements(point, "ncx:navPoint");

        if (subPointList != null) {
            for (int i = 0; i < subPointList.size(); i++) {
                TableOfContentVO tocItem = new TableOfContentVO();
                // Child positions extend the parent's: under point 2 the children are 2.1 and 2.2,
                // and theirs 2.1.1 and so on. The child is attached before the recursion, which
                // sets the same position again.
                tocItem.setTOCDataPosition(tocPoint.getTOCPosition() + "." + (i + 1));
                tocPoint.getChildren().add(tocItem);
                fillNcxPoint(subPointList.get(i), tocItem, tocItem.getTOCPosition());
            }
        }
    }

    /**
     * Reads one pageTarget: the src of its first content element, then the first text element
     * inside its first navLabel, along with the target's value attribute.
     */
    private static void fillPageTarget(org.w3c.dom.Element pagetarget, ThumbListVO thumnailItem, String index) {
        List<org.w3c.dom.Element> contentList = findChildElements(pagetarget, "content");
        if (contentList.size() == 0)
            contentList = findChildElements(pagetarget, "ncx:content");

        if (contentList != null && contentList.size() > 0) {

            org.w3c.dom.Element contentItem = contentList.get(0);
            if (contentItem.hasAttribute("src")) {
                thumnailItem.setSrc(contentItem.getAttribute("src"));
            }
        }

        List<org.w3c.dom.Element> labelList = findChildElements(pagetarget, "navLabel");
        if (labelList.size() == 0)
            labelList = findChildElements(pagetarget, "ncx:navLabel");
        if (labelList != null && labelList.size() > 0) {
            org.w3c.dom.Element labelItem = labelList.get(0);
            List<org.w3c.dom.Element> textList = findChildElements(labelItem, "text");
            if (textList.size() == 0)
                textList = findChildElements(labelItem, "ncx:text");
            if (textList != null && textList.size() > 0) {
                org.w3c.dom.Element textItem = textList.get(0);
                // A target whose label text is empty or missing is not added, even if its src was
                // set.
                if (textItem.getFirstChild() != null) {
                    // Only the first child node's text is taken, so text broken up by markup keeps
                    // just its first piece.
                    thumnailItem.setText(textItem.getFirstChild().getTextContent());
                    thumnailItem.setValue(pagetarget.getAttribute("value"));
                    SDKManager.getInstance().getThumnailPage().add(thumnailItem);
                }

            }
        }
    }
}
