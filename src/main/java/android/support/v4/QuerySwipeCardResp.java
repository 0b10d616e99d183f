/*
 * Holds the result of an order query as string fields plus a list of TransOrderCardEntity records,
 * each field reached through a plain getter and setter. There is no constructor, so every field
 * starts as null until set, unlike the empty-string defaults of QueryScanTradeStatusResp. Amounts,
 * times and statuses are raw strings with no parsing or cross-checking, and the object is
 * Serializable under a fixed version id. toString joins the values into name='value' pairs and
 * hands the list part to the list's own toString.
 */
package android.support.v4;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单查询数据实体类
 */
public class QuerySwipeCardResp implements Serializable {

	/**
	 * Fixed id checked on deserialization; leaving it unchanged lets streams written before
	 * compatible field additions still load, and changing it makes them fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -9118474374669175680L;

	private String isRecorded;                                    // 是否已记录
	private String userId;                                        // 用户ID
	/**
	 * The amount fields (totalAmt, payableAmt, orderAmt, realAmt, refundAmt, discountAmt,
	 * surplusAmount, feeMoney) are independent strings; nothing here computes one from the others,
	 * so each holds exactly what was last set, or null if never set.
	 */
	private String totalAmt;                                      // 总金额
	/**
	 * Printed in full by toString, as is loginName, so logging this object exposes both.
	 */
	private String realName;                                      // 真实姓名
	private String acceptSrvIp;                                   // 受理服务器IP
	private String responsibleParty;                              // 责任方
	private String orderPushStatus;                               // 订单推送状态
	private String payableAmt;                                    // 应付金额
	/**
	 * payTime, transDate, transTime, createTime and lastUpdTime are unformatted strings; no time
	 * zone or pattern is applied here.
	 */
	private String payTime;                                       // 支付时间
	private String transDate;
	/**
	 * Serializing this object also serializes each list element, so TransOrderCardEntity must implement Serializable
	 * or writeObject throws NotSerializableException. A null list serializes without error.
	 */
	private ArrayList<TransOrderCardEntity> listBusiTransOrder;
	private String refundFlag;                                    // 退款标志
	private String surplusAmount;                                 // 剩余金额
	private String lastUpdTime;                                   // 最后更新时间
	private String sellMerchantName;                              // 商户名称
	private String sellMerchantId;                                // 商户ID
	private String transTime;                                     // 交易时间
	private String deleteFlag;                                    // 删除标志
	private String orderAmt;                                      // 商品总金额
	/**
	 * orderId and transId are separate strings; no method here checks them against each other or
	 * against the list entries.
	 */
	private String orderId;                                       // 订单ID
	private String expectLogisticDate;                            // 期望物流时间
	private String refundAmt;                                     // 退款金额
	private String realAmt;                                       // 实际金额
	private String buyIp;                                         // 购买IP
	/**
	 * Status strings such as payStatus, deliveryStatus and orderPushStatus are stored without
	 * interpretation; they start null, so compare with the constant first, as in
	 * constant.equals(payStatus), to avoid NullPointerException.
	 */
	private String payStatus;                                     // 支付状态
	private String feeMoney;                                      // 手续费
	private String chanId;                                        // 渠道ID
	private String flag;
	private String loginName;                                     // 登录名称
	private String mallId;                                        // 商城ID
	private String createTime;                                    // 创建时间
	private String deliveryStatus;                                // 发货状态
	private String discountAmt;                                   // 折扣金额
	private String orderType;                                     // 订单类型
	private String orderSource;                                   // 订单来源

	/**
	 * Reads transId, which is declared just below these accessors; Java allows a field to be
	 * declared after the methods that use it, and it is serialized like the other fields.
	 */
	public String getTransId() {
		return transId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	/**
	 * Starts null like the other fields; its position among the declarations has no effect on
	 * serialization compatibility, which matches fields by name and type.
	 */
	private String transId;


	/**
	 * Returns the stored text, or null when no setter has run, since this class sets no defaults.
	 */
	public String getIsRecorded() {
		return isRecorded;
	}

	/**
	 * Setters assign the argument directly with no validation, trimming or copying.
	 */
	public void setIsRecorded(String isRecorded) {
		this.isRecorded = isRecorded;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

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

	public String getPayableAmt() {
		return payableAmt;
	}

	public void setPayableAmt(String payableAmt) {
		this.payableAmt = payableAmt;
	}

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
	 * Returns the internal list itself, not a copy, so adding or removing elements through the
	 * result changes this object; returns null until setListBusiTransOrder runs.
	 */
	public ArrayList<TransOrderCardEntity> getListBusiTransOrder() {
		return listBusiTransOrder;
	}

	/**
	 * Stores the caller's list by reference; later changes the caller makes to that list show up
	 * here and in toString output.
	 */
	public void setListBusiTransOrder(ArrayList<TransOrderCardEntity> listBusiTransOrder) {
		this.listBusiTransOrder = listBusiTransOrder;
	}

	public String getRefundFlag() {
		return refundFlag;
	}

	public void setRefundFlag(String refundFlag) {
		this.refundFlag = refundFlag;
	}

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

	public String getRefundAmt() {
		return refundAmt;
	}

	public void setRefundAmt(String refundAmt) {
		this.refundAmt = refundAmt;
	}

	/**
	 * Returns the text unchanged; converting it, for example with new BigDecimal, fails with
	 * NullPointerException when unset and NumberFormatException for non-numeric text.
	 */
	public String getRealAmt() {
		return realAmt;
	}

	public void setRealAmt(String realAmt) {
		this.realAmt = realAmt;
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

	public String getFeeMoney() {
		return feeMoney;
	}

	public void setFeeMoney(String feeMoney) {
		this.feeMoney = feeMoney;
	}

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
	 * Concatenates the values into name='value' pairs; a null field prints as 'null', so a fresh
	 * object yields isRecorded='null', userId='null' and so on. The list appears without quotes
	 * through ArrayList.toString, which calls each element's toString, giving [] for an empty list
	 * and null when unset.
	 */
	@Override
	public String toString() {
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
