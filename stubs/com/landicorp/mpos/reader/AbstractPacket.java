// Stand-in for the Landi mPOS reader SDK's com.landicorp.mpos.reader.AbstractPacket: a command sent to the reader.
package com.landicorp.mpos.reader;

public abstract class AbstractPacket {
    public abstract byte[] pack();
}
