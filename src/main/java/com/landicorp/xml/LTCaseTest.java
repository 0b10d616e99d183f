/*
 * Reads an XML file at a filesystem path with XmlPullParser, building one LTCase per LTCase
 * element from its id and name children and keeping the CaseName text; getCaseName parses on first
 * use.
 */
package com.landicorp.xml;

import android.util.Xml;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class LTCaseTest {
	String fileName = null;
	private static final String TAG = "landi_tag_andcomlib_LTCaseTest";
	private String caseName = null;

	public LTCaseTest(String fileName) {
		this.fileName = fileName;
	}

	public List<LTCase> parse() throws Exception {
		FileInputStream inputStream = new FileInputStream(fileName);
		try {
		List<LTCase> ltCases = null;
		String caseName = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		int eventType = parser.getEventType();
		LTCase ltCase = null;
		ltCases = new ArrayList<LTCase>();
		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if (name.equals("LTCase")) {
					ltCase = new LTCase();
				}
				// Tags outside an LTCase are skipped because ltCase is null there; nextText leaves
				// the parser on the END_TAG, which the trailing next() steps past.
				if (name.equals("id")) {
					if (ltCase != null) {
						ltCase.setId(parser.nextText());
					}
				}
				if (name.equals("name")) {
					if (ltCase != null) {
						ltCase.setName(parser.nextText());
					}
				}
				if (name.equals("CaseName")) {
					caseName = parser.nextText();
					// The local shadows the field; this assignment is what getCaseName reads.
					this.caseName = caseName;
				}
				break;

			case XmlPullParser.END_TAG:

				if (parser.getName().equals("LTCase")) {

					if (ltCase != null) {
						ltCases.add(ltCase);
						ltCase = null;

					}
				}

				break;

			case XmlPullParser.TEXT:
				break;

			}
			eventType = parser.next();
		}
		return ltCases;
		} finally {
			inputStream.close();
		}

	}

	/**
	 * Errors are printed and null is returned; a file without a CaseName element is reparsed on
	 * every call.
	 */
	public String getCaseName() {

		try {
			if (caseName == null) {
				this.parse();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return caseName;
	}
}
