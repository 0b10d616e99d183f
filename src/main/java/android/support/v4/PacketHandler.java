/*
 * Declares a handler that reports through a ChannelCallback, either plainly, with one of the MODE
 * constants, or with a loop flag, and that can be reset.
 */
package android.support.v4;

public interface PacketHandler {
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;


    void handle(ChannelCallback pksListener);

    void handleWithMode(ChannelCallback pksListener, int mode);

    void handleWithFlag(ChannelCallback pksListener, boolean isNeedLoop);

    void reset();
}
