// Stand-in for Landi's comm library com.landicorp.robert.comm.api.DeviceInfo: a reader found or to connect (name, MAC).
package com.landicorp.robert.comm.api;

public class DeviceInfo {
    private String name;
    private String identifier;
    private CommunicationManagerBase.DeviceCommunicationChannel devChannel;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIdentifier() { return identifier; }
    public void setIdentifier(String identifier) { this.identifier = identifier; }
    public void setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel devChannel) { this.devChannel = devChannel; }
}
