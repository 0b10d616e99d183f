/*
 * Serializable holder for a single business order number. Its toString prints the number under the
 * label YewuData rather than the class name, for example YewuData{busiOrderId='A1'}.
 */
package android.support.v4;

import java.io.Serializable;

public class BusinessOrderData implements Serializable {

    private static final long serialVersionUID = 8753898767947315697L;

    /**
     * 业务单号
     */
    private String busiOrderId;

    public String getBusiOrderId() {
        return busiOrderId;
    }

    public void setBusiOrderId(String busiOrderId) {
        this.busiOrderId = busiOrderId;
    }

    @Override
    public String toString() {
        return "YewuData{" +
                "busiOrderId='" + busiOrderId + '\'' +
                '}';
    }
}
