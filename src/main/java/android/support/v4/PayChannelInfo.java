/*
 * Holds one payment channel entry as a display name, a channel identifier and an int result code,
 * each with a plain getter and setter; the fixed serialVersionUID ties serialized forms to this
 * layout.
 */
package android.support.v4;

import java.io.Serializable;

public class PayChannelInfo implements Serializable{
    /**
     * 支付渠道信息
     */
    private static final long serialVersionUID = -6750913547441846545L;
    private String payName;
    private String payChannel;
    /**
     * Primitive int, so it reads 0 until set and cannot express "not set" separately from a zero
     * code.
     */
    private int  payRes;

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public int getPayRes() {
        return payRes;
    }

    public void setPayRes(int payRes) {
        this.payRes = payRes;
    }

}
