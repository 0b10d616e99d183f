/*
 * Carries one order record for the history list: order amounts, times, statuses and identifiers, a
 * list of TransOrderCardEntity details, and a second group of card-payment fields such as card
 * number, terminal, batch and reference numbers. Data goes in only through the setters and comes
 * out through the getters or toString, and no field is computed from another. The record is
 * Serializable with no declared serialVersionUID, so the runtime derives the id from the class
 * shape; adding, removing or retyping a member changes it, and earlier streams then fail with
 * InvalidClassException.
 */
package android.support.v4;

import java.io.Serializable;
import java.util.List;

/**
 * 全部流水多系统
 */
public class ProHistoryOrderListResponse implements Serializable{

	/**
	 * The flag-like fields here are Strings, not booleans, so their accepted values come from
	 * whoever fills the record; nothing in this class checks them.
	 */
	String isRecorded; //排单的时候是否必须录入抵用号
	String isUnionOrder; //是否联营订单
	String userId;
	/**
	 * totalAmt, payableAmt, surplusAmount and orderDiscount start at an explicit 0; the other long
	 * amounts and times also start at 0 by Java default, so an unset value and a real zero read
	 * the same.
	 */
	long totalAmt = 0; //订单总金额
	String realName; //订单人
	String acceptSrvIp;
	String orderPushStatus; //订单推送状态
	long payableAmt = 0; //实付金额
	/**
	 * payTime, lastUpdTime, expectLogisticDate and createTime are longs while transDate, transTime
	 * and payDate are Strings, so callers must handle the two kinds of time differently.
	 */
	long payTime; //支付时间
	String transDate; //交易日期
	String refundFlag; //是否需要退款
	long surplusAmount = 0; //剩余待打印
	long lastUpdTime; //最后更新时间
	String sellMerchantName; //商家名称
	String sellMerchantId; //商家Id
	/**
	 * merId is separate from sellMerchantId and from merchantId below; each has its own getter and
	 * setter, and setting one leaves the others unchanged.
	 */
	String merId; //联营商家id
	String transTime; //交易时间 
	String deleteFlag; //是否被删除标识
	/**
	 * orderAmt, totalAmt, payableAmt, realAmt, refundAmt, feeMoney and discountAmt are independent
	 * fields; the class never checks or recomputes any sum among them, so a caller that changes
	 * one must update the others itself.
	 */
	long orderAmt; //订单金额
	String orderId; //订单号
	long expectLogisticDate; //期望送货日期
	long refundAmt; //退款金额
	long realAmt;
	String buyIp;
	String payStatus; //支付状态
	long feeMoney; //手续费
	String chanId;
	int flag; //是否有配送商品
	String loginName; //操作人员
	String mallId;
	long createTime; //订单创建时间
	String deliveryStatus; //配送状态
	String isUpdateProstorage; //是否更新库存
	long discountAmt; //会员折扣
	String orderType; //订单类型
	int printCount; //打印次数
	String orderSource; //订单来源
	String remark; //订单备注
	long orderDiscount = 0; //整单折扣
	/**
	 * Serializing this record also serializes the list. Both the list and every TransOrderCardEntity element must be
	 * Serializable, or writeObject throws NotSerializableException.
	 */
	private List<TransOrderCardEntity> listBusiTransOrder; //订单详情

    /**
     * serialNumber through referNo form the card-payment group; none of these fields is transient,
     * so each is written out with the rest of the record when it is serialized.
     */
    String serialNumber;
    //加密卡号
    String cardNo;
    
    /**
     * payDate is a String, unlike the long payTime above; the two are separate fields and neither
     * is filled from the other.
     */
    String payDate;
    //商户Id
    String merchantId;
    //终端Id
    String terminalId;
    //凭证号
    String transNo;
    
    String batchNo;
    
    String vectorType;
    
    String referNo;
    
    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getCardNo() {
        return cardNo;
    }

    /**
     * Stores the card number string exactly as passed; no masking or transformation happens in
     * this class.
     */
    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getTransNo() {
        return transNo;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getVectorType() {
        return vectorType;
    }

    public void setVectorType(String vectorType) {
        this.vectorType = vectorType;
    }

    public String getReferNo() {
        return referNo;
    }

    public void setReferNo(String referNo) {
        this.referNo = referNo;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to it show up in this
     * record, in toString and in any later serialization.
     */
    public List<TransOrderCardEntity> getListBusiTransOrder() {
		return listBusiTransOrder;
	}

	/**
	 * Keeps the given list reference without copying; null is accepted, and toString then prints
	 * null for the list.
	 */
	public void setListBusiTransOrder(List<TransOrderCardEntity> listBusiTransOrder) {
		this.listBusiTransOrder = listBusiTransOrder;
	}

	public String getMerId() {
		return merId;
	}

	public void setMerId(String merId) {
		this.merId = merId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getOrderDiscount() {
		return orderDiscount;
	}

	/**
	 * orderDiscount is stored as given; nothing here subtracts it from totalAmt or any other
	 * amount.
	 */
	public void setOrderDiscount(long orderDiscount) {
		this.orderDiscount = orderDiscount;
	}

	public String getIsRecorded() {
		return isRecorded;
	}

	public void setIsRecorded(String isRecorded) {
		this.isRecorded = isRecorded;
	}

	public String getIsUnionOrder() {
		return isUnionOrder;
	}

	public void setIsUnionOrder(String isUnionOrder) {
		this.isUnionOrder = isUnionOrder;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public long getTotalAmt() {
		return totalAmt;
	}

	public void setTotalAmt(long totalAmt) {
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

	public String getOrderPushStatus() {
		return orderPushStatus;
	}

	public void setOrderPushStatus(String orderPushStatus) {
		this.orderPushStatus = orderPushStatus;
	}

	public long getPayableAmt() {
		return payableAmt;
	}

	public void setPayableAmt(long payableAmt) {
		this.payableAmt = payableAmt;
	}

	public long getPayTime() {
		return payTime;
	}

	public void setPayTime(long payTime) {
		this.payTime = payTime;
	}

	public String getTransDate() {
		return transDate;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public String getRefundFlag() {
		return refundFlag;
	}

	public void setRefundFlag(String refundFlag) {
		this.refundFlag = refundFlag;
	}

	public long getSurplusAmount() {
		return surplusAmount;
	}

	/**
	 * surplusAmount is stored directly and is not derived from totalAmt, printCount or any other
	 * field.
	 */
	public void setSurplusAmount(long surplusAmount) {
		this.surplusAmount = surplusAmount;
	}

	public long getLastUpdTime() {
		return lastUpdTime;
	}

	public void setLastUpdTime(long lastUpdTime) {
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

	/**
	 * A record marked as deleted still serializes and prints like any other; this class does not
	 * act on deleteFlag.
	 */
	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public long getOrderAmt() {
		return orderAmt;
	}

	public void setOrderAmt(long orderAmt) {
		this.orderAmt = orderAmt;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public long getExpectLogisticDate() {
		return expectLogisticDate;
	}

	public void setExpectLogisticDate(long expectLogisticDate) {
		this.expectLogisticDate = expectLogisticDate;
	}

	public String getBuyIp() {
		return buyIp;
	}

	public void setBuyIp(String buyIp) {
		this.buyIp = buyIp;
	}

	public long getRealAmt() {
		return realAmt;
	}

	public void setRealAmt(long realAmt) {
		this.realAmt = realAmt;
	}

	public long getRefundAmt() {
		return refundAmt;
	}

	public void setRefundAmt(long refundAmt) {
		this.refundAmt = refundAmt;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public long getFeeMoney() {
		return feeMoney;
	}

	public void setFeeMoney(long feeMoney) {
		this.feeMoney = feeMoney;
	}

	public String getChanId() {
		return chanId;
	}

	public void setChanId(String chanId) {
		this.chanId = chanId;
	}

	/**
	 * flag is an int here, unlike the String flags such as refundFlag and deleteFlag, and it reads
	 * 0 until set.
	 */
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getMallId() {
		return mallId;
	}

	public void setMallId(String mallId) {
		this.mallId = mallId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getDeliveryStatus() {
		return deliveryStatus;
	}

	public void setDeliveryStatus(String deliveryStatus) {
		this.deliveryStatus = deliveryStatus;
	}

	public String getIsUpdateProstorage() {
		return isUpdateProstorage;
	}

	public void setIsUpdateProstorage(String isUpdateProstorage) {
		this.isUpdateProstorage = isUpdateProstorage;
	}

	public long getDiscountAmt() {
		return discountAmt;
	}

	public void setDiscountAmt(long discountAmt) {
		this.discountAmt = discountAmt;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	/**
	 * printCount starts at 0 and changes only through setPrintCount; nothing here increments it.
	 */
	public int getPrintCount() {
		return printCount;
	}

	public void setPrintCount(int printCount) {
		this.printCount = printCount;
	}

	public String getOrderSource() {
		return orderSource;
	}

	public void setOrderSource(String orderSource) {
		this.orderSource = orderSource;
	}

	@Override
	public String toString() {
		// Only the order fields appear. serialNumber, cardNo, payDate, merchantId, terminalId,
		// transNo, batchNo, vectorType and referNo are left out, so the card number never reaches
		// this text. A null string prints as 'null' inside quotes. listBusiTransOrder prints
		// through the list's own toString and so through each TransOrderCardEntity's toString.
		return "ProHistoryOrderListResponse{" +
				"isRecorded='" + isRecorded + '\'' +
				", isUnionOrder='" + isUnionOrder + '\'' +
				", userId='" + userId + '\'' +
				", totalAmt=" + totalAmt +
				", realName='" + realName + '\'' +
				", acceptSrvIp='" + acceptSrvIp + '\'' +
				", orderPushStatus='" + orderPushStatus + '\'' +
				", payableAmt=" + payableAmt +
				", payTime=" + payTime +
				", transDate='" + transDate + '\'' +
				", refundFlag='" + refundFlag + '\'' +
				", surplusAmount=" + surplusAmount +
				", lastUpdTime=" + lastUpdTime +
				", sellMerchantName='" + sellMerchantName + '\'' +
				", sellMerchantId='" + sellMerchantId + '\'' +
				", merId='" + merId + '\'' +
				", transTime='" + transTime + '\'' +
				", deleteFlag='" + deleteFlag + '\'' +
				", orderAmt=" + orderAmt +
				", orderId='" + orderId + '\'' +
				", expectLogisticDate=" + expectLogisticDate +
				", refundAmt=" + refundAmt +
				", realAmt=" + realAmt +
				", buyIp='" + buyIp + '\'' +
				", payStatus='" + payStatus + '\'' +
				", feeMoney=" + feeMoney +
				", chanId='" + chanId + '\'' +
				", flag=" + flag +
				", loginName='" + loginName + '\'' +
				", mallId='" + mallId + '\'' +
				", createTime=" + createTime +
				", deliveryStatus='" + deliveryStatus + '\'' +
				", isUpdateProstorage='" + isUpdateProstorage + '\'' +
				", discountAmt=" + discountAmt +
				", orderType='" + orderType + '\'' +
				", printCount=" + printCount +
				", orderSource='" + orderSource + '\'' +
				", orderDiscount=" + orderDiscount +
				", remark='" + remark + '\'' +
				", listBusiTransOrder=" + listBusiTransOrder +
				'}';
	}
}
