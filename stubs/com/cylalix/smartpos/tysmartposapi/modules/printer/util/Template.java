package com.cylalix.smartpos.tysmartposapi.modules.printer.util;

import java.util.List;

/** Stand-in for the Cylalix TY SmartPOS SDK print template. */
public class Template {
    private String name;
    private String version;
    private List<PrintLine> printLineList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<PrintLine> getPrintLineList() {
        return printLineList;
    }

    public void setPrintLineList(List<PrintLine> printLineList) {
        this.printLineList = printLineList;
    }
}
