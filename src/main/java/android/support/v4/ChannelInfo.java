/*
 * Mutable holder that pairs a channel name with a ChannelCallback and an int flags value, set
 * through either constructor or the setters and read back through the getters. It also declares
 * four int result codes.
 */
package android.support.v4;

/**
 * 渠道信息
 */

public class ChannelInfo {

    /**
     * Result codes are distinct consecutive ints, starting at 0 for success and running to 3.
     */
    public final static int CODE_SUCCESS = 0;
    public final static int CODE_EXCEPTION = 1;
    public final static int CODE_SIGN_IN_ERROR = 2;
    public final static int CODE_CONNECTION_ERROR = 3;

    private String name = null;
    private ChannelCallback listener = null;
    private int flags = 0;

    /**
     * Leaves flags at its default of 0. Name and listener are stored as given, null included.
     */
    public ChannelInfo(String name, ChannelCallback listener) {
        this.name = name;
        this.listener = listener;
    }

    /**
     * Same as the two-argument form but sets flags as well, so callers that need flags need not
     * call setFlags afterwards.
     */
    public ChannelInfo(String name, ChannelCallback listener, int flags) {
        this.name = name;
        this.listener = listener;
        this.flags = flags;
    }


    public ChannelCallback getListener() {
        return listener;
    }

    public void setListener(ChannelCallback listener) {
        this.listener = listener;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
