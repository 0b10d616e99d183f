// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.printer.PrinterStatus.
package com.newland.mtype.module.common.printer;

public enum PrinterStatus { NORMAL, OUTOF_PAPER, BUSY, FLASH_READWRITE_ERROR, HEAT_LIMITED }
