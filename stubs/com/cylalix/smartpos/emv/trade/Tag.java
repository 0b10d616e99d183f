package com.cylalix.smartpos.emv.trade;

/** Stand-in for the Cylalix EMV kernel's tag-constant interface (EmvTerminalImpl names it; no constant is used). */
public interface Tag {
}
