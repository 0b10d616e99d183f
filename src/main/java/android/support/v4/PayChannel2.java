/*
 * Enumerates payment channels, each tied to a four-digit channel code string. getPayChannel
 * returns that code, and fromChannelName maps a code back to its constant.
 */
package android.support.v4;

/**
 * 渠道类型封装类
 */

public enum PayChannel2 implements PayChannelProvider {
    CHANEL_TYPE_CUPA_UNION_QR_ACTIVE("0102"),
    CHANEL_TYPE_CUPA("0022"),
    CHANEL_TYPE_HUASHI("0114"),

    CHANEL_TYPE_CUPA_YU_SHOU_QUAN("0096"),
    CHANEL_TYPE_POSP("0081"),
    CHANEL_TYPE_POSP_YU_SHOU_QUAN("0097"),

    CHANEL_TYPE_QUANQUDAO("0019");

    private String channelTypeName;

    /**
     * 构造方法
     *
     * @param channelName
     */
    PayChannel2(String channelName) {
        this.channelTypeName = channelName;
    }

    /**
     * 根据名称返回
     *
     * @param payChannel
     * @return
     */
    public static PayChannel2 fromChannelName(String payChannel) {
        // Linear scan over values(). An unknown code or null gives null, since equals(null) is
        // false, so callers must check the result.
        for (PayChannel2 channelType : PayChannel2.values()) {
            if (channelType.getPayChannel().equals(payChannel)) {
                return channelType;
            }
        }
        return null;
    }

    @Override
    public String getPayChannel() {
        return channelTypeName;
    }
}
