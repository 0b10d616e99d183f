/*
 * Maps four-character channel codes to enum constants and exposes each code through getPayChannel
 * from IPayChannel.
 */
package com.qd.qdcode.enumbean;

import com.qd.qdcode.payment.IPayChannel;

/**
 * 设备渠道
 */
public enum DeviceChannelType implements IPayChannel {
    CHANEL_TYPE_CUPA("0022"),
    CHANEL_TYPE_POSP("0081"),
    CHANEL_TYPE_QUANQUDAO("0019"),
    CHANEL_TYPE_GLOBE_BILL("0170");

    DeviceChannelType(String channelTypeName) {
        this.channelTypeName = channelTypeName;
    }

    private String channelTypeName;
    /**
     * A linear scan that compares codes with equals. For example, "0081" returns CHANEL_TYPE_POSP,
     * while an unknown code or null returns null.
     */
    public static DeviceChannelType fromChannelName(String channelName) {
        for (DeviceChannelType payChannel : DeviceChannelType.values()) {
            if (payChannel.getPayChannel().equals(channelName)) {
                return payChannel;
            }
        }
        return null;
    }

    @Override
    public String getPayChannel() {
        return channelTypeName;
    }
}
