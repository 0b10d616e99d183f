/*
 * Holds one transaction record as a Serializable bean. Every field, including amounts, fees,
 * rates, dates, coordinates and flags, is a private String with a getter and setter that store and
 * return values unchanged. The type also has fields named beginDate, endDate, sort, start, pn and
 * length alongside the record data. There are no defaults, parsing or checks: each field starts as
 * null and accepts any text, including the empty string.
 */
package android.support.v4;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or removing
 * a field or method changes that value, and data serialized before the change then fails to read
 * with InvalidClassException. equals, hashCode and toString are not overridden, so Object's
 * identity comparison and default text apply.
 */
public class TransRecord implements Serializable {
    private String transSerialNumber;//交易序号
    private String cupPosUploadInfo;//银联标准电子签购单上传信息
    private String transOrderFlag;//交易订单标识
    private String transStatus;//交易状态
    private String transType;//交易类型
    private String orderId;//订单号
    /**
     * The amount is text, so arithmetic needs parsing first. new BigDecimal("12.50") succeeds,
     * while Long.parseLong("12.50") throws NumberFormatException.
     */
    private String autoSurplusAmt;//自动码剩余金额
    private String acceptSrvIp;//接收服务器的Ip
    private String createTime;//创建时间
    private String oriTransId;//原始交易身份id
    private String readyAutoCode;//预备自动码
    private String processFlag;//处理标识
    private String termos;//终端操作系统
    /**
     * This field is a String here but an int defaulting to -1 in PayTransResponse, so copying
     * between them needs conversion. For example, String.valueOf(-1) gives "-1", and
     * Integer.parseInt on null or "" throws NumberFormatException.
     */
    private String bankCardType;//银行卡类型
    private String payAcctNo;//支付账号
    private String termProVer;//终端程序版本
    private String issueBankNo;//发卡行号
    private String earnState;//赚钱状态
    /**
     * length is a String holding whatever value was set; nothing here computes it from a
     * collection.
     */
    private String length;//返回的列表个数
    private String issueBankName;//发卡行名字
    /**
     * beginDate and endDate are not compared or format-checked, so an end before the begin is kept
     * as is.
     */
    private String beginDate;//开始日期
    private String endDate;//结束日期
    private String lastUpdTime;//上次更新时间
    private String sn;//设备sn号
    private String acquirerId;//受理方标识码
    private String merchantCode;//商户Code
    private String merchantFee;//商户手续费
    private String authCode;//授权码
    private String refNo;//参考号
    private String transPid;//交易token号
    private String payAcctMobile;//支付账号的手机号码
    private String remark;//备注
    private String odrProfit;//明细记录--利润
    private String convertRate;//费率
    private String chkDate;//对账日期
    /**
     * realAmount is a String here but a long in PayTransResponse. Long.toString(1500L) gives
     * "1500" when copying in that direction, and Long.parseLong is needed going back.
     */
    private String realAmount;//交易的实际金额
    private String chkStatus;//对账状态标识

    private String terminalId;//终端id
    private String noteImg;//交易二维码信息
    private String transDate;//交易日期
    private String transTime;//交易时间

    private String deviceModelId;//设备型号ID

    private String channelFee;//合作方通道手续费

    private String netId;
    //结算标识
    private String settleFlag;
    /**
     * Coordinates are kept as text with no range check, so values beyond ±180 or ±90, or
     * non-numeric text, are stored unchanged.
     */
    private String longitude;//经度
    private String latitude;//纬度
    private String sellMerchantId;
    private String buyMerchantId;

    private String stat;//状态

    /**
     * isFreePasswd is a String, not a boolean, so the is prefix has no special meaning. Its getter
     * is getIsFreePasswd, and bean introspection reports the property as isFreePasswd.
     */
    private String isFreePasswd;//是否支持免密交易

    private String mbTermScrRen;

    private String points;//积分

    private String operatorName;//业务员名称
    private String repaymentDate;//还款日期

    private String sp;
    private String srcType;//来源
    private String expireTime;//有效期


    private String sort;//排序字段
    /**
     * start and pn are Strings, so paging arithmetic needs a parse. Integer.parseInt("20") gives
     * 20, but an empty or null value throws NumberFormatException.
     */
    private String start;//起始数
    private String pn;//每页返回的记录数

    private String buyMerchantName;//买方商户名
    private String sendFlag;//发送标识
    private String payRespId;
    private String payRespCode;



    public String getCupPosUploadInfo() {
        return cupPosUploadInfo;
    }

    public void setCupPosUploadInfo(String cupPosUploadInfo) {
        this.cupPosUploadInfo = cupPosUploadInfo;
    }

    public String getAcceptSrvIp() {
        return acceptSrvIp;
    }

    public void setAcceptSrvIp(String acceptSrvIp) {
        this.acceptSrvIp = acceptSrvIp;
    }

    /**
     * Returns the stored text unchanged. Nothing normalises the date format.
     */
    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEarnState() {
        return earnState;
    }

    public void setEarnState(String earnState) {
        this.earnState = earnState;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    /**
     * merchantFee is also a String in PayTransResponse and ScanTransResponse, so copying it
     * between these types needs no conversion.
     */
    public String getMerchantFee() {
        return merchantFee;
    }

    public void setMerchantFee(String merchantFee) {
        this.merchantFee = merchantFee;
    }

    public String getBuyMerchantName() {
        return buyMerchantName;
    }

    public void setBuyMerchantName(String buyMerchantName) {
        this.buyMerchantName = buyMerchantName;
    }

    public String getSendFlag() {
        return sendFlag;
    }

    public void setSendFlag(String sendFlag) {
        this.sendFlag = sendFlag;
    }

    public String getPayAcctMobile() {
        return payAcctMobile;
    }

    public void setPayAcctMobile(String payAcctMobile) {
        this.payAcctMobile = payAcctMobile;
    }

    public String getProcessFlag() {
        return processFlag;
    }

    public void setProcessFlag(String processFlag) {
        this.processFlag = processFlag;
    }

    public String getEnterDate() {
        return enterDate;
    }

    public void setEnterDate(String enterDate) {
        this.enterDate = enterDate;
    }


    /**
     * The field's position among the accessors has no effect in Java. Like every other field, it
     * exists from construction and starts as null.
     */
    private String enterDate;//入账日期
    public String getTermos() {
        return termos;
    }

    public void setTermos(String termos) {
        this.termos = termos;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    /**
     * Returns the text exactly as set, so "0", "" and null remain three different values for the
     * caller to handle.
     */
    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getIssueBankNo() {
        return issueBankNo;
    }

    public void setIssueBankNo(String issueBankNo) {
        this.issueBankNo = issueBankNo;
    }

    public String getPn() {
        return pn;
    }

    /**
     * Any text is accepted, including "0" or a negative number; this class does not check it.
     */
    public void setPn(String pn) {
        this.pn = pn;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getSettleFlag() {
        return settleFlag;
    }

    public void setSettleFlag(String settleFlag) {
        this.settleFlag = settleFlag;
    }

    /**
     * Declared after its accessors, which is legal in Java. It starts as null like the other
     * fields.
     */
    private String payChannel;//支付渠道

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getLastUpdTime() {
        return lastUpdTime;
    }

    public void setLastUpdTime(String lastUpdTime) {
        this.lastUpdTime = lastUpdTime;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSellMerchantId() {
        return sellMerchantId;
    }

    public void setSellMerchantId(String sellMerchantId) {
        this.sellMerchantId = sellMerchantId;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getPayRespId() {
        return payRespId;
    }

    public void setPayRespId(String payRespId) {
        this.payRespId = payRespId;
    }

    public String getNoteImg() {
        return noteImg;
    }

    public void setNoteImg(String noteImg) {
        this.noteImg = noteImg;
    }

    public String getPayAcctNo() {
        return payAcctNo;
    }

    public void setPayAcctNo(String payAcctNo) {
        this.payAcctNo = payAcctNo;
    }

    public String getSrcType() {
        return srcType;
    }

    public void setSrcType(String srcType) {
        this.srcType = srcType;
    }

    public String getMbTermScrRen() {
        return mbTermScrRen;
    }

    public void setMbTermScrRen(String mbTermScrRen) {
        this.mbTermScrRen = mbTermScrRen;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getBuyMerchantId() {
        return buyMerchantId;
    }

    public void setBuyMerchantId(String buyMerchantId) {
        this.buyMerchantId = buyMerchantId;
    }

    public String getNetId() {
        return netId;
    }

    public void setNetId(String netId) {
        this.netId = netId;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOriTransId() {
        return oriTransId;
    }

    public void setOriTransId(String oriTransId) {
        this.oriTransId = oriTransId;
    }

    public String getReadyAutoCode() {
        return readyAutoCode;
    }

    public void setReadyAutoCode(String readyAutoCode) {
        this.readyAutoCode = readyAutoCode;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public String getTransOrderFlag() {
        return transOrderFlag;
    }

    public void setTransOrderFlag(String transOrderFlag) {
        this.transOrderFlag = transOrderFlag;
    }

    public String getAcquirerId() {
        return acquirerId;
    }

    public void setAcquirerId(String acquirerId) {
        this.acquirerId = acquirerId;
    }

    public String getIssueBankName() {
        return issueBankName;
    }

    public void setIssueBankName(String issueBankName) {
        this.issueBankName = issueBankName;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getRepaymentDate() {
        return repaymentDate;
    }

    public void setRepaymentDate(String repaymentDate) {
        this.repaymentDate = repaymentDate;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public String getTransPid() {
        return transPid;
    }

    public void setTransPid(String transPid) {
        this.transPid = transPid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The rate is stored as text with no implied scale, so the caller must know whether "0.6"
     * means a fraction or a percent.
     */
    public String getConvertRate() {
        return convertRate;
    }

    public void setConvertRate(String convertRate) {
        this.convertRate = convertRate;
    }

    public String getChkDate() {
        return chkDate;
    }

    public void setChkDate(String chkDate) {
        this.chkDate = chkDate;
    }

    /**
     * Returns the String as set. A caller needing a number must parse it and handle null.
     */
    public String getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }

    public String getChkStatus() {
        return chkStatus;
    }

    public void setChkStatus(String chkStatus) {
        this.chkStatus = chkStatus;
    }

    public String getTransStatus() {
        return transStatus;
    }

    public void setTransStatus(String transStatus) {
        this.transStatus = transStatus;
    }

    public String getBusiModel() {
        return busiModel;
    }

    public void setBusiModel(String busiModel) {
        this.busiModel = busiModel;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    /**
     * The getter name keeps the is prefix from the field, because only boolean getters use the isX
     * naming form.
     */
    public String getIsFreePasswd() {
        return isFreePasswd;
    }

    public void setIsFreePasswd(String isFreePasswd) {
        this.isFreePasswd = isFreePasswd;
    }

    public String getAutoSurplusAmt() {
        return autoSurplusAmt;
    }

    public void setAutoSurplusAmt(String autoSurplusAmt) {
        this.autoSurplusAmt = autoSurplusAmt;
    }

    public String getTermProVer() {
        return termProVer;
    }

    public void setTermProVer(String termProVer) {
        this.termProVer = termProVer;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPayRespCode() {
        return payRespCode;
    }

    public void setPayRespCode(String payRespCode) {
        this.payRespCode = payRespCode;
    }

    public String getTransSerialNumber() {
        return transSerialNumber;
    }

    public void setTransSerialNumber(String transSerialNumber) {
        this.transSerialNumber = transSerialNumber;
    }

    /**
     * busiModel is declared between accessors but still starts as null at construction, like every
     * other field.
     */
    private String busiModel;//商户营业模式
    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getOdrProfit() {
        return odrProfit;
    }

    public void setOdrProfit(String odrProfit) {
        this.odrProfit = odrProfit;
    }

    public String getSp() {
        return sp;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public String getDeviceModelId() {
        return deviceModelId;
    }

    public void setDeviceModelId(String deviceModelId) {
        this.deviceModelId = deviceModelId;
    }


    /**
     * channelFee is text like merchantFee, so computing any difference between the two requires
     * parsing both first.
     */
    public String getChannelFee() {
        return channelFee;
    }

    public void setChannelFee(String channelFee) {
        this.channelFee = channelFee;
    }

    /**
     * Returns null on a fresh instance, whereas PayTransResponse starts unionOrderId at "". Code
     * moving values between the two should treat null and "" alike.
     */
    public String getUnionOrderId() {
        return unionOrderId;
    }

    public void setUnionOrderId(String unionOrderId) {
        this.unionOrderId = unionOrderId;
    }

    private String unionOrderId;//银联订单号

    public String getBankCardType() {
        return bankCardType;
    }

    /**
     * Any String is accepted, including null and "". No mapping to the int form used in
     * PayTransResponse happens here.
     */
    public void setBankCardType(String bankCardType) {
        this.bankCardType = bankCardType;
    }

}
