// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.printer.LiteralType.
package com.newland.mtype.module.common.printer;

public enum LiteralType { CHINESE }
