/*
 * Holds one card-transaction query result as a Serializable bean: many String fields plus one
 * ArrayList of TransOrderCardEntity elements. Values enter and leave only through paired setters
 * and getters, with no constructor, defaults, validation or conversion, so each field is null
 * until set and every amount stays text. The list is shared by reference both when it is set and
 * when it is read, so the bean and its callers see the same list object. toString prints every
 * field, including the list's elements.
 */
package android.support.v4;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 刷卡交易查询结果
 */
public class SwipeCardQueryResult implements Serializable {

    /**
     * 用户id
     */
    private String userId;

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -6740311130963699967L;

    /**
     * 总金额
     */
    private String totalAmt;

    /**
     * 用户姓名
     */
    private String realName;

    /**
     * ip
     */
    private String acceptSrvIp;

    /**
     * 责任方
     */
    private String responsibleParty;

    /**
     * 订单推送状态
     */
    private String orderPushStatus;

    /**
     * 应付金额
     */
    private String payableAmt;

    /**
     * 支付时间
     */
    private String payTime;

    /**
     * 交易日期
     */
    private String transDate;

    /**
     * 交易订单列表
     */
    private ArrayList<TransOrderCardEntity> listBusiTransOrder;

    /**
     * 是否退款
     */
    private String refundFlag;

    /**
     * 剩余金额
     */
    private String surplusAmount;

    /**
     * Null until setLastUpdTime runs; no other setter refreshes it when fields change.
     */
    private String lastUpdTime;

    /**
     * Kept apart from sellMerchantId; setting one leaves the other unchanged.
     */
    private String sellMerchantName;

    /**
     * 销售商户编号
     */
    private String sellMerchantId;

    /**
     * 交易时间
     */
    private String transTime;

    /**
     * Text, not boolean: null means never set, distinct from any value the setter stores.
     */
    private String deleteFlag;

    /**
     * 订单金额
     */
    private String orderAmt;

    /**
     * 订单号
     */
    private String orderId;

    /**
     * 预交物流日期
     */
    private String expectLogisticDate;

    /**
     * 退单金额
     */
    private String refundAmt;

    /**
     * 实际支付费用
     */
    private String realAmt;

    /**
     * 购买人ip
     */
    private String buyIp;

    /**
     * 支付状态
     */
    private String payStatus;

    /**
     * 手续费
     */
    private String feeMoney;

    /**
     * 渠道编码
     */
    private String chanId;

    /**
     * Free text with no accepted values defined in this class; setFlag stores whatever it
     * receives.
     */
    private String flag;

    /**
     * 登录名
     */
    private String loginName;

    /**
     * 商城编号
     */
    private String mallId;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 发货状态
     */
    private String deliveryStatus;

    /**
     * 优惠金额
     */
    private String discountAmt;

    /**
     * 订单类型
     */
    private String orderType;

    /**
     * 订单来源
     */
    private String orderSource;

    /**
     * Declared last but printed first by toString; because getIsRecorded returns a String,
     * JavaBeans naming maps it to a property called isRecorded rather than recorded.
     */
    private String isRecorded;

    public String getIsRecorded() {
        return isRecorded;
    }

    public void setIsRecorded(String isRecorded) {
        this.isRecorded = isRecorded;
    }

    /**
     * Returns the stored id unchanged; no lookup or check against loginName or realName happens
     * here.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Not computed from orderAmt, discountAmt, feeMoney or the order list; it is only what
     * setTotalAmt stored.
     */
    public String getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAcceptSrvIp() {
        return acceptSrvIp;
    }

    public void setAcceptSrvIp(String acceptSrvIp) {
        this.acceptSrvIp = acceptSrvIp;
    }

    public String getResponsibleParty() {
        return responsibleParty;
    }

    public void setResponsibleParty(String responsibleParty) {
        this.responsibleParty = responsibleParty;
    }

    public String getOrderPushStatus() {
        return orderPushStatus;
    }

    public void setOrderPushStatus(String orderPushStatus) {
        this.orderPushStatus = orderPushStatus;
    }

    /**
     * Independent of the other amounts, e.g. setting totalAmt to "100" and discountAmt to "10"
     * leaves payableAmt null until setPayableAmt is called.
     */
    public String getPayableAmt() {
        return payableAmt;
    }

    public void setPayableAmt(String payableAmt) {
        this.payableAmt = payableAmt;
    }

    /**
     * Time text as stored; string order matches time order only for fixed-width formats, so parse
     * before comparing or sorting.
     */
    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    /**
     * Hands out the live list, not a copy, so add or remove on the result changes this object; it
     * is null until a list is set, so callers iterating it must check first.
     */
    public ArrayList<TransOrderCardEntity> getListBusiTransOrder() {
        return listBusiTransOrder;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here. Serializing
     * this object also serializes each TransOrderCardEntity element, and writeObject throws NotSerializableException
     * if one of them is not Serializable.
     */
    public void setListBusiTransOrder(ArrayList<TransOrderCardEntity> listBusiTransOrder) {
        this.listBusiTransOrder = listBusiTransOrder;
    }

    /**
     * Read as stored; the class neither requires nor clears refundAmt based on this value.
     */
    public String getRefundFlag() {
        return refundFlag;
    }

    public void setRefundFlag(String refundFlag) {
        this.refundFlag = refundFlag;
    }

    /**
     * Not derived from any other amount field; only setSurplusAmount changes it.
     */
    public String getSurplusAmount() {
        return surplusAmount;
    }

    public void setSurplusAmount(String surplusAmount) {
        this.surplusAmount = surplusAmount;
    }

    public String getLastUpdTime() {
        return lastUpdTime;
    }

    public void setLastUpdTime(String lastUpdTime) {
        this.lastUpdTime = lastUpdTime;
    }

    public String getSellMerchantName() {
        return sellMerchantName;
    }

    public void setSellMerchantName(String sellMerchantName) {
        this.sellMerchantName = sellMerchantName;
    }

    public String getSellMerchantId() {
        return sellMerchantId;
    }

    public void setSellMerchantId(String sellMerchantId) {
        this.sellMerchantId = sellMerchantId;
    }

    /**
     * Held apart from transDate and payTime; no time or date field is filled from another.
     */
    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    public void setOrderAmt(String orderAmt) {
        this.orderAmt = orderAmt;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getExpectLogisticDate() {

        return expectLogisticDate;
    }

    public void setExpectLogisticDate(String expectLogisticDate) {
        this.expectLogisticDate = expectLogisticDate;
    }

    /**
     * Independent of refundFlag and the order amounts; nothing here checks that it stays within
     * orderAmt.
     */
    public String getRefundAmt() {
        return refundAmt;
    }

    public void setRefundAmt(String refundAmt) {
        this.refundAmt = refundAmt;
    }

    /**
     * Amount text; parse with BigDecimal for arithmetic, e.g. "9.90" minus "0.10" gives 9.80 with
     * no binary rounding error.
     */
    public String getRealAmt() {
        return realAmt;
    }

    public void setRealAmt(String realAmt) {
        this.realAmt = realAmt;
    }

    /**
     * Stored and returned as given; no address format check is made.
     */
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

    /**
     * Not subtracted from or added to any other amount here; the fee stays separate text.
     */
    public String getFeeMoney() {
        return feeMoney;
    }

    public void setFeeMoney(String feeMoney) {
        this.feeMoney = feeMoney;
    }

    /**
     * Returned as stored; no channel list or lookup exists in this class.
     */
    public String getChanId() {
        return chanId;
    }

    public void setChanId(String chanId) {
        this.chanId = chanId;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    /**
     * Plain pass-through; null until setMallId is called.
     */
    public String getMallId() {
        return mallId;
    }

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Status text with no allowed values defined here; the setter accepts anything, including
     * null.
     */
    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getDiscountAmt() {
        return discountAmt;
    }

    public void setDiscountAmt(String discountAmt) {
        this.discountAmt = discountAmt;
    }

    /**
     * Held apart from orderSource; setting either leaves the other untouched.
     */
    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    /**
     * Fields appear in this expression's order rather than declaration order, and unset ones print
     * as 'null' in quotes, e.g. a fresh instance starts isRecorded='null', userId='null'; an unset
     * list prints listBusiTransOrder=null, an empty one [].
     */
    @Override
    public String toString() {
        // The output includes userId, realName, loginName and buyIp as stored, so any log line
        // built from it carries those values. The order list is printed through
        // ArrayList.toString, which calls each TransOrderCardEntity's toString.
        return "QuerySwipeCardResp{" +
                "isRecorded='" + isRecorded + '\'' +
                ", userId='" + userId + '\'' +
                ", totalAmt='" + totalAmt + '\'' +
                ", realName='" + realName + '\'' +
                ", acceptSrvIp='" + acceptSrvIp + '\'' +
                ", responsibleParty='" + responsibleParty + '\'' +
                ", orderPushStatus='" + orderPushStatus + '\'' +
                ", payableAmt='" + payableAmt + '\'' +
                ", payTime='" + payTime + '\'' +
                ", transDate='" + transDate + '\'' +
                ", listBusiTransOrder=" + listBusiTransOrder +
                ", refundFlag='" + refundFlag + '\'' +
                ", surplusAmount='" + surplusAmount + '\'' +
                ", lastUpdTime='" + lastUpdTime + '\'' +
                ", sellMerchantName='" + sellMerchantName + '\'' +
                ", sellMerchantId='" + sellMerchantId + '\'' +
                ", transTime='" + transTime + '\'' +
                ", deleteFlag='" + deleteFlag + '\'' +
                ", orderAmt='" + orderAmt + '\'' +
                ", orderId='" + orderId + '\'' +
                ", expectLogisticDate='" + expectLogisticDate + '\'' +
                ", refundAmt='" + refundAmt + '\'' +
                ", realAmt='" + realAmt + '\'' +
                ", buyIp='" + buyIp + '\'' +
                ", payStatus='" + payStatus + '\'' +
                ", feeMoney='" + feeMoney + '\'' +
                ", chanId='" + chanId + '\'' +
                ", flag='" + flag + '\'' +
                ", loginName='" + loginName + '\'' +
                ", mallId='" + mallId + '\'' +
                ", createTime='" + createTime + '\'' +
                ", deliveryStatus='" + deliveryStatus + '\'' +
                ", discountAmt='" + discountAmt + '\'' +
                ", orderType='" + orderType + '\'' +
                ", orderSource='" + orderSource + '\'' +
                '}';
    }
}
