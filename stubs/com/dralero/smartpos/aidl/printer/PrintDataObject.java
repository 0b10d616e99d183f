package com.dralero.smartpos.aidl.printer;

/** Stand-in for the Dralero V8 AIDL printer text line: the text and its font size. */
public class PrintDataObject {
    private final String text;
    private final int fontSize;

    public PrintDataObject(String text, int fontSize) {
        this.text = text;
        this.fontSize = fontSize;
    }

    public String getText() {
        return text;
    }
}
