/*
 * Converts print lines to and from an XML print template. createXML writes a PrintTemplate root
 * with empty name and version attributes and one empty PrintLine element per entry, carrying its
 * fields as attributes. sax streams a document through ContentHandler, which builds a Template,
 * collects each PrintLine with its attributes and text body into a list, and attaches that list
 * when PrintTemplate closes. Line text is read by sax but never written by createXML, so a round
 * trip leaves each line's text null.
 */
package com.cylalix.smartpos.tysmartposapi.modules.printer.util;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

public class XmlUtil {
    private static final String TAG = XmlUtil.class.getSimpleName();

    /**
     * Returns the serialized document, or an empty string when any serializer call throws; the
     * exception is printed and logged, not rethrown. The name attribute is skipped for a null
     * name, while the other five are written as the getters return them.
     */
    public static String createXML(List<PrintLine> lines) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "PrintTemplate");
            serializer.attribute("", "name", "");
            serializer.attribute("", "version", "");
            for (int i = 0; i < lines.size(); i++) {
                PrintLine line = lines.get(i);
                serializer.startTag("", "PrintLine");
                String name = line.getName();
                String title = line.getTitle();
                String align = line.getAlign();
                String textsize = line.getTextsize();
                String feedpaper = line.getFeedpaper();
                String gray = String.valueOf(line.getGray());
                if (name != null) {
                    serializer.attribute("", "name", name);
                }
                serializer.attribute("", "title", title);
                serializer.attribute("", "textsize", textsize);
                serializer.attribute("", "align", align);
                serializer.attribute("", "feedpaper", feedpaper);
                serializer.attribute("", "gray", gray);
                serializer.endTag("", "PrintLine");
            }
            serializer.endTag("", "PrintTemplate");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "---createXML exception---");
        }
        return "";
    }

    /**
     * SAX解析
     */
    public static Template sax(InputStream input) throws Exception {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Namespace awareness is needed because the handler matches on localName, which SAX
        // parsers may leave empty when it is off.
        spf.setNamespaceAware(true);
        SAXParser parser = spf.newSAXParser();
        ContentHandler contentHandler = new ContentHandler();
        // Parsing is synchronous; exceptions from the parser or the handler, including a
        // NumberFormatException from a bad gray value, reach the caller. The result is null if no
        // PrintTemplate element was seen.
        parser.parse(input, contentHandler);
        return contentHandler.getTemplate();
    }

    /**
     * Keeps parse state across callbacks: list is created once per document, printLine is non-null
     * only between a PrintLine start and end tag, and template holds the latest PrintTemplate.
     */
    static class ContentHandler extends DefaultHandler {
        private Template template;
        private PrintLine printLine;
        private List<PrintLine> list;

        @Override
        public void startDocument() throws SAXException {
            list = new ArrayList<>();
            super.startDocument();
        }

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            if ("PrintTemplate".equals(localName)) {
                template = new Template();
                String name = attributes.getValue("name");
                template.setName(name);
                String version = attributes.getValue("version");
                template.setVersion(version);
            } else if ("PrintLine".equals(localName)) {
                printLine = new PrintLine();
                String name = attributes.getValue("name");
                printLine.setName(name);
                String title = attributes.getValue("title");
                printLine.setTitle(title);
                String textsize = attributes.getValue("textsize");
                printLine.setTextsize(textsize);
                String align = attributes.getValue("align");
                printLine.setAlign(align);
                String feedpaper = attributes.getValue("feedpaper");
                printLine.setFeedpaper(feedpaper);
                String gray = attributes.getValue("gray");
                // gray is parsed only when present and non-empty, so a missing attribute leaves
                // the PrintLine default in place.
                if (gray != null && gray.length() > 0) {
                    printLine.setGray(Integer.parseInt(gray));
                }

            }
            super.startElement(uri, localName, qName, attributes);
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            if ("PrintTemplate".equals(localName)) {
                template.setPrintLineList(list);
            } else if ("PrintLine".equals(localName)) {
                // Lines are appended in document order, and clearing printLine makes text outside
                // a PrintLine ignored.
                list.add(printLine);
                printLine = null;
            }
            super.endElement(uri, localName, qName);
        }

        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            String value = new String(ch, start, length);
            // SAX may deliver one text run in several calls, so pieces are joined; e.g. "Tot" then
            // "al" gives "Total". Whitespace inside a PrintLine is kept in the text.
            if (printLine != null) {
                printLine.setText(printLine.getText() == null ? value : printLine.getText() + value);
            }
            super.characters(ch, start, length);
        }

        public Template getTemplate() {
            return template;
        }
    }

}
