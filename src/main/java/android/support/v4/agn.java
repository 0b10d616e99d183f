package android.support.v4;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class agn extends CardStore {

    /**
     * The reader of a device id as the print screens name it in their messages (its name from the
     * reader table; "" for an unknown id). The other arguments are the reader's callbacks, which
     * those screens leave out.
     */
    public static ChannelCallback a(Context context, String deviceId, Object listener, Object searchListener,
                                    Object connectListener) {
        ChannelCallback device = new ChannelCallback();
        device.setDeviceId(deviceId);
        device.setDeviceName("");
        List<HashMap<String, Object>> found = getDeviceList(context, Collections.singletonList(deviceId));
        if (!found.isEmpty()) {
            device.setDeviceName(String.valueOf(found.get(0).get("NAME")));
        }
        return device;
    }
}
