package com.dralero.mid.bean;

/** Stand-in for the Dralero SDK's PrintCmd: the bitmap print modes (values as in com.dralero.dev.printer.PrinterManager). */
public class PrintCmd {
    public static final int PRINT_BMP_MODE_DEFAULT = 0;
    public static final int PRINT_BMP_MODE_AUTO = 1;
    public static final int PRINT_BMP_MODE_DEFAULT_CENTER = 2;
    public static final int PRINT_BMP_MODE_AUTO_CENTER = 3;
}
