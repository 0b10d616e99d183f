// Stand-in for the Landi mPOS reader SDK's com.landicorp.mpos.reader.model.MPosPrintLine: one line of a slip.
package com.landicorp.mpos.reader.model;

public abstract class MPosPrintLine {
    public enum AlignPosition { LEFT, CENTER, RIGHT }

    public enum Font { NORMAL, LARGE }
}
