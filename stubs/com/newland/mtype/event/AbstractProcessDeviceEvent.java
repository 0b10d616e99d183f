// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.event.AbstractProcessDeviceEvent: the outcome of a process (success, cancel or failure).
package com.newland.mtype.event;

public abstract class AbstractProcessDeviceEvent implements DeviceEvent {
    private final boolean success, userCanceled;
    private final Exception exception;

    protected AbstractProcessDeviceEvent(boolean success, boolean userCanceled, Exception exception) {
        this.success = success;
        this.userCanceled = userCanceled;
        this.exception = exception;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailed() {
        return !success && !userCanceled;
    }

    public boolean isUserCanceled() {
        return userCanceled;
    }

    public Exception getException() {
        return exception;
    }
}
