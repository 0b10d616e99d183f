/*
 * Carries the print data for a card-transaction receipt: a city string plus two lists, each set
 * and read whole through its setter and getter, with toString rendering all three.
 */
package android.support.v4;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 刷卡交易回单的打印信息
 */
public class QueryCardPrintResp implements Serializable {

    private static final long serialVersionUID = 9203633058158429785L;

    /**
     * 所在城市
     */
    private String city = "";

    /**
     * 基本信息 ArrayList
     */
    ArrayList<ReceiptEntity> basicInfo;

    /**
     * 自定义信息 ArrayList
     */
    ArrayList<CustomInfo> customInfo;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Returns the list itself, not a copy; basicInfo has package access, so code in this package
     * can also replace it without calling the setter.
     */
    public ArrayList<ReceiptEntity> getBasicInfo() {
        return basicInfo;
    }

    public void setBasicInfo(ArrayList<ReceiptEntity> basicInfo) {
        this.basicInfo = basicInfo;
    }

    public ArrayList<CustomInfo> getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(ArrayList<CustomInfo> customInfo) {
        this.customInfo = customInfo;
    }


    /**
     * ArrayList.toString prints elements as [a, b], so an empty basicInfo shows as basicInfo=[]
     * while an unset customInfo shows as customInfo=null.
     */
    @Override
    public String toString() {
        return "QueryCardPrintResp{" +
                "city='" + city + '\'' +
                ", basicInfo=" + basicInfo +
                ", customInfo=" + customInfo +
                '}';
    }
}
