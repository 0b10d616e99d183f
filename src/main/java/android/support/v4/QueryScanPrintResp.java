/*
 * Wraps a single print string for a scan-transaction receipt, stored in field data but exposed and
 * printed under the name printData.
 */
package android.support.v4;

import java.io.Serializable;

/**
 * 扫码交易回单的打印信息
 */
public class QueryScanPrintResp implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -3260771769676217795L;

    /**
     * 打印信息
     */
    private String data = "";


    /**
     * The "" default comes from the field initializer, which Java deserialization does not run for
     * this class.
     */
    public String getPrintData() {
        return data;
    }

    public void setPrintData(String printData) {
        this.data = printData;
    }

    @Override
    public String toString() {
        return "QueryScanPrintResp{" +
                "printData='" + data + '\'' +
                '}';
    }
}
