package android.support.v4;

/**
 * The search callback under the names its implementers use (DeviceSelectActivity); DeviceSearchTask
 * reports through the DeviceSearchListener names, which lead here.
 */
public interface SearchCallback extends DeviceSearchListener {
    void onDeviceStart(ChannelCallback device);

    void onDeviceProgress(ChannelCallback device, int progress);

    void onDeviceFinish(ChannelCallback device, boolean success);

    void onSearchStop();

    @Override
    default void onDeviceCheckStart(ChannelCallback device) {
        onDeviceStart(device);
    }

    @Override
    default void onDeviceCheckState(ChannelCallback device, int progress) {
        onDeviceProgress(device, progress);
    }

    @Override
    default void onDeviceCheckResult(ChannelCallback device, boolean found) {
        onDeviceFinish(device, found);
    }

    @Override
    default void onSearchFinished() {
        onSearchStop();
    }
}
