package android.support.v4;

import com.newland.mtype.DeviceInfo;

/** The Newland ME30/31 controller (DeviceControllerImpl) under its short names: b() = create, k() = getDeviceInfo2. */
public class afp extends DeviceControllerImpl {

    public static afp b() {
        return new afp();
    }

    public DeviceInfo k() {
        return getDeviceInfo2();
    }
}
