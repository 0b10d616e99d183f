package android.support.v4;

/**
 * What DeviceSearchTask reports, on the thread that built the task: each reader tried, its
 * progress and whether it was found, and the end of the search.
 */
public interface DeviceSearchListener {
    void onDeviceCheckStart(ChannelCallback device);

    void onDeviceCheckState(ChannelCallback device, int progress);

    void onDeviceCheckResult(ChannelCallback device, boolean found);

    void onSearchFinished();
}
