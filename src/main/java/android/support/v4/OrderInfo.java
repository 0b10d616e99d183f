/*
 * Holds one order record: string status and identifier fields, amounts as double and float, times
 * as long, an int flag, and a list of MerchantPayChannel. Every member has a plain getter and
 * setter with no checks, and fields and accessors are declared in no particular order. Numeric
 * fields start at zero, while strings and the list start as null.
 */
package android.support.v4;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no declared serialVersionUID, so Java derives one from the class shape; adding
 * or removing a member changes it and makes previously serialized instances unreadable.
 */
public class OrderInfo implements Serializable {
    /**
     * Status and flag values such as payStatus, deleteFlag and refundFlag are free strings, and no
     * setter checks them against a set of allowed values.
     */
    String payStatus;
    String chanId;
    /**
     * transDate and transTime are strings, while createTime and expectLogisticDate are longs;
     * nothing here converts between the two forms.
     */
    String transDate;
    String userId;
    String buyIp;
    String acceptSrvIp;
    String remark;
    String deleteFlag;
    String orderPushStatus;
    String transTime;
    String orderId;
    String orderSource;
    String orderType;
    String sellMerchantId;
    public String getSellMerchantId() {
        return sellMerchantId;
    }

    public void setSellMerchantId(String sellMerchantId) {
        this.sellMerchantId = sellMerchantId;
    }

    /**
     * 发货状态
     */
    String deliveryStatus;

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it change this
     * order; it is null until set.
     */
    public List<MerchantPayChannel> getProPayChannelList() {
        return proPayChannelList;
    }

    public void setProPayChannelList(List<MerchantPayChannel> proPayChannelList) {
        this.proPayChannelList = proPayChannelList;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * totalAmt is a double while payableAmt, surplusAmount and discountAmt are floats. Mixing them
     * widens the float, so a payable of 0.1f takes part in the arithmetic as 0.10000000149011612.
     */
    public double getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(double totalAmt) {
        this.totalAmt = totalAmt;
    }

    /**
     * Defaults to 0 until set; this class does not fix the unit or epoch of the value.
     */
    public long getExpectLogisticDate() {
        return expectLogisticDate;
    }

    public void setExpectLogisticDate(long expectLogisticDate) {
        this.expectLogisticDate = expectLogisticDate;
    }

    /**
     * 发货时间
     */
    long expectLogisticDate;
    /**
     * 商品总金额
     */
    double totalAmt;
    /**
     * 支付渠道列表
     */
    List<MerchantPayChannel> proPayChannelList;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAcceptSrvIp() {
        return acceptSrvIp;
    }

    public void setAcceptSrvIp(String acceptSrvIp) {
        this.acceptSrvIp = acceptSrvIp;
    }

    public String getBuyIp() {
        return buyIp;
    }

    public void setBuyIp(String buyIp) {
        this.buyIp = buyIp;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getOrderPushStatus() {
        return orderPushStatus;
    }

    public void setOrderPushStatus(String orderPushStatus) {
        this.orderPushStatus = orderPushStatus;
    }

    /**
     * 渠道号
     */
    public String getChanId() {
        return chanId;
    }

    public void setChanId(String chanId) {
        this.chanId = chanId;
    }

    /**
     * Starts at 0; the class gives no meaning to particular values.
     */
    int flag;
    /**
     * 应付金额
     */
    float payableAmt;
    /**
     * 创建日期
     */
     long createTime;
    /**
     * 商城id
     */
    String mallId;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * A float keeps about seven significant digits, so setPayableAmt(123456.78f) stores
     * 123456.78125.
     */
    public float getPayableAmt() {
        return payableAmt;
    }

    public void setPayableAmt(float payableAmt) {
        this.payableAmt = payableAmt;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getMallId() {
        return mallId;
    }

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    /**
     * 退款标志
     */
    String refundFlag;


    public String getRefundFlag() {
        return refundFlag;
    }

    public void setRefundFlag(String refundFlag) {
        this.refundFlag = refundFlag;
    }


    /**
     * 是否更新过商品库存
     */
    String isUpdateProstorage;

    public String getIsUpdateProstorage() {
        return isUpdateProstorage;
    }

    public void setIsUpdateProstorage(String isUpdateProstorage) {
        this.isUpdateProstorage = isUpdateProstorage;
    }
    //余额
    float surplusAmount;

    /**
     * Starts at 0, so an order whose balance was never set reads the same as one with a zero
     * balance.
     */
    public float getSurplusAmount() {
        return surplusAmount;
    }

    public void setSurplusAmount(float surplusAmount) {
        this.surplusAmount = surplusAmount;
    }

    /**
     * A float, like the other amounts, with the same rounding limits.
     */
    float discountAmt;

    public float getDiscountAmt() {
        return discountAmt;
    }

    public void setDiscountAmt(float discountAmt) {
        this.discountAmt = discountAmt;
    }

    /**
     * 定单类型
     */

     public String getOrderType() {
         return orderType;
     }

     public void setOrderType(String orderType) {
         this.orderType = orderType;
     }

     /**
      * Free-form string, null until set.
      */
     public String getOrderSource() {
         return orderSource;
     }

     public void setOrderSource(String orderSource) {
         this.orderSource = orderSource;
     }
}
