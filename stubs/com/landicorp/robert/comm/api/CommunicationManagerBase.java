// Stand-in for Landi's comm library com.landicorp.robert.comm.api.CommunicationManagerBase: its nested types only.
package com.landicorp.robert.comm.api;

public abstract class CommunicationManagerBase {

    public enum CommunicationMode { MODE_DUPLEX }

    public enum DeviceCommunicationChannel { BLUETOOTH }

    public interface DeviceSearchListener {
        void discoverOneDevice(DeviceInfo deviceInfo);

        void discoverComplete();
    }
}
