/*
 * Turns the shared static fields of TransactionContext into request messages for the payment
 * platform and parses its replies, handing all packing and parsing to one lazily created
 * MessagePacker. getInstance must run first, because it creates the packer that every other method
 * uses. Each build method reads the TransactionContext values current at call time, so callers
 * fill those fields beforehand; many first refresh terminalInfo from TerminalInfo.getInfo().
 * Arguments are positional, so their order must match the packer method's parameter list.
 */
package android.support.v4;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageRequestUtil {
	
	// 报文组装器
	private static MessagePacker messagePacker = null;
	// 唯一实例
	private static MessageRequestUtil instance = null;
	
	private MessageRequestUtil() {}
	
	/**
	 * Only the first call's context is used; later calls return the existing instance and ignore
	 * the argument.
	 */
	public static MessageRequestUtil getInstance(Context context) {
		if (instance == null) {
			// 初始化报文组装器
			messagePacker = MessagePacker.getInstance(context);
			// 初始化实例
			instance = new MessageRequestUtil();
		}
		return instance;
	}
	
	/**
	 * Returns null for a null or empty message. The literal "0100" never reaches the packer: it
	 * becomes a new map with respCode "0100" and a fixed description. Any other text goes to
	 * messagePacker.queryMap, and that map is returned as is.
	 */
	public Map<String, Object> parseResponse(String message) {
		Logger.debug("MessageRequestUtil", "解析平台响应报文");

		Map<String, Object> map = null;

		// 解析平台响应
		if (!TextUtils.isEmpty(message)) {
			if ("0100".equals(message)) {
				map = new HashMap<String, Object>();
				map.put("respCode", "0100");
				map.put("respCodeDes", "1服务器获取秘钥失败");
			} else {
				map = messagePacker.queryMap(message);
			}
		}

		return map;
	}
	
	/**
	 * Sign-in reads only sn, pn, merchantId and channelType and does not refresh terminal info.
	 */
	public String buildSignInData() {
		// 打印调试
		Logger.debug("MessageRequestUtil", "采集签到数据");
		// 业务处理
		return messagePacker.deviceSignIn(
			TransactionContext.sn, 
			TransactionContext.pn, 
			TransactionContext.merchantId, 
			TransactionContext.channelType
		);
	}
	
	/**
	 * Sign-out is packed by queryBatchInfo from sn, batchNo, merchantId and channelType.
	 */
	public String buildSignOutData() {
		// 打印调试
		Logger.debug("MessageRequestUtil", "采集签退数据");
		// 业务处理
		return messagePacker.queryBatchInfo(
			TransactionContext.sn,
			TransactionContext.batchNo,
			TransactionContext.merchantId,
			TransactionContext.channelType
		);
	}
	
	/**
	 * Reads swipeResult, randomNumber, bccomm and icCardData, so the message reflects whatever
	 * card data the context holds at call time.
	 */
	public String buildSwipeBalanceQueryData() {
		Logger.debug("MessageRequestUtil", "采集刷卡余额查询数据");
		return messagePacker.queryBalance(
			TransactionContext.channelType, 
			TransactionContext.batchNo, 
			TransactionContext.deviceType, 
			TransactionContext.vectorType, 
			TransactionContext.sn, 
			TransactionContext.pn, 
			TransactionContext.merchantId, 
			TransactionContext.swipeResult,
			TransactionContext.randomNumber,
			TransactionContext.bccomm,
            TransactionContext.icCardData
		);
	}
	
	/**
	 * Sends the balance-query fields minus icCardData, in the same order, to reverseTrade.
	 */
	public String buildConsumeReversalData() {
		Logger.debug("MessageRequestUtil", "采集消费冲正数据");
		return messagePacker.reverseTrade(
			TransactionContext.channelType, 
			TransactionContext.batchNo, 
			TransactionContext.deviceType, 
			TransactionContext.vectorType,
			TransactionContext.sn, 
			TransactionContext.pn, 
			TransactionContext.merchantId,
			TransactionContext.swipeResult,
			TransactionContext.randomNumber,
			TransactionContext.bccomm
		);
	}
	
	/**
	 * Packs a caller-supplied map instead of reading TransactionContext; the log text matches
	 * buildConsumeReversalData.
	 */
	public String buildRequestFromMap(Map<String, Object> map) {
		Logger.debug("MessageRequestUtil", "采集消费冲正数据");
		return messagePacker.reverseTradeMap(map);
	}
	
	/**
	 * Starts with mainAccount and sends bccomm as the only card-read field.
	 */
	public String buildBindCardBalanceQueryData() {
		Logger.debug("MessageRequestUtil", "采集绑卡余额查询数据");
		return messagePacker.queryAccount(
			TransactionContext.mainAccount, 
			TransactionContext.channelType,
			TransactionContext.batchNo, 
			TransactionContext.deviceType, 
			TransactionContext.vectorType, 
			TransactionContext.sn,
			TransactionContext.pn, 
			TransactionContext.merchantId,
			TransactionContext.bccomm
		);
	}
	
	/**
	 * Passes nothing from the context; queryTradeStatus takes no arguments.
	 */
	public String buildTransactionQueryData() {
		Logger.debug("MessageRequestUtil", "采集华势交易查询数据");
		return messagePacker.queryTradeStatus();
	}

	public String buildSwipeConsumeData() {
        Logger.debug("MessageRequestUtil", "采集刷卡消费数据");
        // Terminal info is refreshed before the channel check, so it is current on both branches
        // below.
        TransactionContext.setTerminalInfo(TerminalInfo.getInfo());

        // Channel types "0006" and "0013" return the message from
        // buildUnionPayRealtimeConsumeData, which refreshes terminal info again. Every other
        // channel goes to tradeOrder with 26 context fields.
        if ("0006".equals(TransactionContext.channelType) || "0013".equals(TransactionContext.channelType)) {
            return buildUnionPayRealtimeConsumeData();
        }

		return messagePacker.tradeOrder(
			TransactionContext.channelType,
			TransactionContext.transMoney,
			TransactionContext.thirdOrderNo,
			TransactionContext.batchNo,
			TransactionContext.appCode,
			TransactionContext.terminalInfo,
			TransactionContext.cardType,
			TransactionContext.transCode,
			TransactionContext.otherMoney,
			TransactionContext.deviceType,
			TransactionContext.vectorType,
			TransactionContext.sn,
			TransactionContext.pn,
			TransactionContext.userRealName,
			TransactionContext.userPhone,
			TransactionContext.userId,
			TransactionContext.merchantId,
			TransactionContext.mallId,
			TransactionContext.randomNumber,
			TransactionContext.swipeResult,
            TransactionContext.icCardData,
			TransactionContext.bccomm,
			TransactionContext.serviceId,
			TransactionContext.serviceName,
			TransactionContext.bankcardWhiteList,
            TransactionContext.verifySign
		);
	}

    /**
     * Unlike swipe consume, preauthorization sends no otherMoney, appends extAmount as the last
     * argument to cardPayRequest and has no channel-based branch.
     */
    public String buildPreAuthData() {
        Logger.debug("MessageRequestUtil", "采集刷卡预授权数据");
        TransactionContext.setTerminalInfo(TerminalInfo.getInfo());

        return messagePacker.cardPayRequest(
                TransactionContext.channelType,
                TransactionContext.transMoney,
                TransactionContext.thirdOrderNo,
                TransactionContext.batchNo,
                TransactionContext.appCode,
                TransactionContext.terminalInfo,
                TransactionContext.cardType,
                TransactionContext.transCode,
                TransactionContext.deviceType,
                TransactionContext.vectorType,
                TransactionContext.sn,
                TransactionContext.pn,
                TransactionContext.userRealName,
                TransactionContext.userPhone,
                TransactionContext.userId,
                TransactionContext.merchantId,
                TransactionContext.mallId,
                TransactionContext.randomNumber,
                TransactionContext.swipeResult,
                TransactionContext.icCardData,
                TransactionContext.bccomm,
                TransactionContext.serviceId,
                TransactionContext.serviceName,
                TransactionContext.bankcardWhiteList,
                TransactionContext.verifySign,
                TransactionContext.extAmount
        );
    }

	/**
	 * Plain Java concatenation: a null argument appears as the text "null", so ("a", null, "b")
	 * gives "anullb".
	 */
	public String concatStrings(String str1, String str2, String str3) {
		return str1 + str2 + str3;
	}
	
	/**
	 * Bind-card consume starts with mainAccount and sends no randomNumber, swipeResult or
	 * icCardData, so it does not depend on card-read fields.
	 */
	public String buildBindCardConsumeData() {
		Logger.debug("MessageRequestUtil", "采集绑卡消费数据");
		TransactionContext.setTerminalInfo(TerminalInfo.getInfo());

		return messagePacker.cardTransfer(
		    TransactionContext.mainAccount,
			TransactionContext.channelType,
			TransactionContext.transMoney,
			TransactionContext.thirdOrderNo,
			TransactionContext.batchNo,
			TransactionContext.appCode,
			TransactionContext.terminalInfo,
			TransactionContext.cardType,
			TransactionContext.transCode,
			TransactionContext.otherMoney,
			TransactionContext.deviceType,
			TransactionContext.vectorType,
			TransactionContext.sn,
			TransactionContext.pn,
			TransactionContext.userRealName,
			TransactionContext.userPhone,
			TransactionContext.userId,
			TransactionContext.merchantId,
			TransactionContext.mallId,
			TransactionContext.bccomm,
			TransactionContext.serviceId,
			TransactionContext.serviceName,
			TransactionContext.bankcardWhiteList,
            TransactionContext.verifySign
		);
	}

	/**
	 * Reached directly or from buildSwipeConsumeData for channel types "0006" and "0013". It adds
	 * receiveNo, certType, certNo and adminAccount to the swipe-consume fields.
	 */
	public String buildUnionPayRealtimeConsumeData() {
		Logger.debug("MessageRequestUtil", "采集银联多渠道实时代付消费数据");
		TransactionContext.setTerminalInfo(TerminalInfo.getInfo());
		
		return messagePacker.receiveTransfer(
			TransactionContext.receiveNo,
			TransactionContext.channelType,
			TransactionContext.transMoney,
			TransactionContext.thirdOrderNo,
			TransactionContext.batchNo,
			TransactionContext.appCode,
			TransactionContext.terminalInfo,
			TransactionContext.cardType,
			TransactionContext.transCode,
			TransactionContext.otherMoney,
			TransactionContext.deviceType,
			TransactionContext.vectorType,
			TransactionContext.sn,
			TransactionContext.pn,
			TransactionContext.userRealName,
			TransactionContext.userPhone,
			TransactionContext.certType,
			TransactionContext.certNo,
			TransactionContext.userId,
			TransactionContext.merchantId,
			TransactionContext.adminAccount,
			TransactionContext.mallId,
			TransactionContext.randomNumber,
			TransactionContext.swipeResult,
			TransactionContext.icCardData,
			TransactionContext.bccomm,
			TransactionContext.serviceId,
			TransactionContext.serviceName,
			TransactionContext.bankcardWhiteList,
            TransactionContext.verifySign
		);
	}

	/**
	 * Looks up a consume record by thirdOrderNo and mallId only.
	 */
	public String buildConsumeRecordQueryData() {
		Logger.debug("MessageRequestUtil", "采集消费记录查询数据");
		return messagePacker.queryOrder(TransactionContext.thirdOrderNo, TransactionContext.mallId);
	}
	
	/**
	 * Adds channelType and institution_order_id to the order, user, amount and merchant fields.
	 */
	public String buildConsumeCancelData() {
		Logger.debug("MessageRequestUtil", "采集消费撤销数据");
		return messagePacker.cancelOrder(
			TransactionContext.thirdOrderNo,
			TransactionContext.sn,
			TransactionContext.pn,
			TransactionContext.userRealName,
			TransactionContext.userPhone,
			TransactionContext.mallId,
			TransactionContext.transMoney,
			TransactionContext.merchantId,
			TransactionContext.channelType,
			TransactionContext.institution_order_id
		);
	}
	
	/**
	 * Shares its eight fields, in the same order, with buildConsumeCancelData but omits
	 * channelType and institution_order_id, and packs them with reverseByRespCode.
	 */
	public String buildCancelData() {
		Logger.debug("MessageRequestUtil", "采集消费撤销数据");
		return messagePacker.reverseByRespCode(
			TransactionContext.thirdOrderNo,
			TransactionContext.sn,
			TransactionContext.pn,
		 	TransactionContext.userRealName,
			TransactionContext.userPhone,
			TransactionContext.mallId,
			TransactionContext.transMoney,
			TransactionContext.merchantId
		);
	}
	
	/**
	 * The caller's map goes straight to reverseCardTradeMap, and no context fields are read.
	 */
	public String buildCancelFromMap(Map<String, Object> map) {
		Logger.debug("MessageRequestUtil", "采集消费撤销数据");
		return messagePacker.reverseCardTradeMap(map);
	}
	
	/**
	 * Refund places channelType second and institution_order_id last; the other fields follow the
	 * cancel order.
	 */
	public String buildRefundData() {
		Logger.debug("MessageRequestUtil", "采集退货数据");
		return messagePacker.refundOrder(
			TransactionContext.thirdOrderNo,
			TransactionContext.channelType,
			TransactionContext.sn,
			TransactionContext.pn,
			TransactionContext.userRealName,
			TransactionContext.userPhone,
			TransactionContext.mallId,
			TransactionContext.transMoney,
			TransactionContext.merchantId,
			TransactionContext.institution_order_id
		);
	}

	/**
	 * Sends areaCode plus the device and card-read fields, with no account or amount.
	 */
	public String buildBindCardData() {
		Logger.debug("MessageRequestUtil", "采集绑卡数据");
		return messagePacker.queryDeviceParams(
			TransactionContext.areaCode,
			TransactionContext.deviceType,
			TransactionContext.vectorType,
			TransactionContext.sn,
			TransactionContext.pn,
			TransactionContext.randomNumber,
			TransactionContext.swipeResult,
			TransactionContext.bccomm
		);
	}
	
	/**
	 * Reads only mainAccount and sn from the context.
	 */
	public String buildDeleteCardData() {
		Logger.debug("MessageRequestUtil", "采集删卡数据");
		return messagePacker.queryAccountBySn(
			TransactionContext.mainAccount,
			TransactionContext.sn
		);
	}
	
	/**
	 * Lists cards by sn alone.
	 */
	public String buildQueryCardListData() {
		Logger.debug("MessageRequestUtil", "采集查询卡列表数据");
		return messagePacker.querySnInfo(TransactionContext.sn);
	}
	
	/**
	 * Uses transMoneyBeforeCal rather than transMoney as the amount.
	 */
	public String buildFeeQueryData() {
		Logger.debug("MessageRequestUtil", "采集查询手续费数据");
		return messagePacker.queryFee(
			TransactionContext.channelType,
			TransactionContext.transMoneyBeforeCal,
			TransactionContext.cardType,
			TransactionContext.merchantId
		);
	}
	
	/**
	 * No-card order: only order, terminal, user ID and merchant data, with no device or card-read
	 * fields.
	 */
	public String buildNoCardCreateOrderData() {
		Logger.debug("MessageRequestUtil", "采集无卡支付创建订单数据");
		TransactionContext.setTerminalInfo(TerminalInfo.getInfo());
		
		return messagePacker.payByDevice(
			TransactionContext.channelType, 
			TransactionContext.transMoney, 
			TransactionContext.thirdOrderNo, 
			TransactionContext.appCode, 
			TransactionContext.terminalInfo, 
			TransactionContext.transCode, 
			TransactionContext.userId, 
			TransactionContext.merchantId, 
			TransactionContext.mallId
		);
	}
	
	/**
	 * Sends the nine fields of buildNoCardCreateOrderData plus upopSignData to signTradeData, and
	 * logs through Logger.log instead of Logger.debug.
	 */
	public String buildNoCardCreateOrderWithSignData() {
		Logger.log("MessageRequestUtil", "采集无卡支付创建订单数据(带验签)");
		TransactionContext.setTerminalInfo(TerminalInfo.getInfo());
		
		return messagePacker.signTradeData(
			TransactionContext.channelType, 
			TransactionContext.transMoney, 
			TransactionContext.thirdOrderNo, 
			TransactionContext.appCode, 
			TransactionContext.terminalInfo, 
			TransactionContext.transCode, 
			TransactionContext.userId, 
			TransactionContext.merchantId, 
			TransactionContext.mallId, 
			TransactionContext.upopSignData
		);
	}
	
	/**
	 * Reads signID and phoneValidCode from the context, so both must be set before this call.
	 */
	public String buildUpopDeductData() {
		Logger.debug("MessageRequestUtil", "采集UPOP代扣—用户发起代扣数据");
		
		TransactionContext.setTerminalInfo(TerminalInfo.getInfo());

		return messagePacker.signContract(
			TransactionContext.channelType, 
			TransactionContext.transMoney,
			TransactionContext.thirdOrderNo,
			TransactionContext.appCode,
			TransactionContext.terminalInfo,
			TransactionContext.transCode,
			TransactionContext.signID,
			TransactionContext.phoneValidCode
		);
	}
	
	/**
	 * Sends only userId and merchantId.
	 */
	public String buildUpopSignCardListData() {
		Logger.debug("MessageRequestUtil", "采集UPOP代扣—用户签约卡列表数据");
		
		return messagePacker.bindUser(
			TransactionContext.userId, 
			TransactionContext.merchantId
		);
	}
	
	/**
	 * The phone number comes from the argument, not from the context.
	 */
	public String buildDeductSmsCodeData(String mobile) {
        Logger.debug("MessageRequestUtil", "采集代扣获取短信验证码");
		return messagePacker.queryBySignerPhone(mobile);
	}
	
	/**
	 * Keys the receipt on orderNo, not thirdOrderNo.
	 */
	public String buildReceiptPrintData() {
        Logger.debug("MessageRequestUtil", "采集小票打印内容数据");
		return messagePacker.queryByOrderNo(TransactionContext.orderNo);
	}
	
	/**
	 * Sends only receiveNo from the context.
	 */
	public String buildBankCardVerifyData() {
        Logger.debug("MessageRequestUtil", "采集通联卡卡转账 -- 银行卡号验证数据");
		return messagePacker.queryPayAccount(TransactionContext.receiveNo);
	}
	
	// 通联卡转账
	public String buildTransferData() {
        Logger.debug("MessageRequestUtil", "采集通联卡卡转账 -- 转账数据");
		// Sends payAccount first and receiveNo and receiveName near the end, so the payer and
		// payee fields must both be set along with the amounts.
		TransactionContext.setTerminalInfo(TerminalInfo.getInfo());
		
		return messagePacker.transferAccount(
			TransactionContext.payAccount,
			TransactionContext.channelType,
			TransactionContext.transMoney,
			TransactionContext.thirdOrderNo,
			TransactionContext.appCode,
			TransactionContext.terminalInfo,
			TransactionContext.transCode,
			TransactionContext.cardType,
			TransactionContext.otherMoney,
			TransactionContext.userRealName,
			TransactionContext.userPhone,
			TransactionContext.icCardData,
			TransactionContext.userId,
			TransactionContext.merchantId,
			TransactionContext.mallId,
            TransactionContext.receiveNo,
            TransactionContext.receiveName,
			TransactionContext.bccomm
		);
	}
	
	/**
	 * Sends signIdString from the caller as the last argument. The rest are the realtime pay-out
	 * fields without the card-read data.
	 */
	public String buildVirtualAccountDeductData(String signIdString) {
        Logger.debug("MessageRequestUtil", "采集虚拟账户代付-- 虚拟账户代付数据");
		TransactionContext.setTerminalInfo(TerminalInfo.getInfo());
		
		return messagePacker.certifyTransfer(
			TransactionContext.receiveNo,
			TransactionContext.channelType,
			TransactionContext.transMoney,
			TransactionContext.thirdOrderNo,
			TransactionContext.appCode,
			TransactionContext.terminalInfo,
			TransactionContext.certType,
			TransactionContext.certNo,
			TransactionContext.userId,
			TransactionContext.merchantId,
			TransactionContext.adminAccount,
			TransactionContext.mallId,
			signIdString
		);
	}
	
	/**
	 * Sends orderNo with channelType, the refreshed terminalInfo and transCode.
	 */
	public String buildTnData() {
        Logger.debug("MessageRequestUtil", "采集根据支付订单获取TN数据");
        TransactionContext.setTerminalInfo(TerminalInfo.getInfo());
		return messagePacker.queryChannelOrder(
			TransactionContext.channelType,
			TransactionContext.orderNo,
			TransactionContext.terminalInfo,
			TransactionContext.transCode
		);
	}
	
	public String buildTransactionSerialData() {
		Logger.debug("MessageRequestUtil", "采集CUPA、POSP获取交易流水号数据");
		// getTransactionNo takes no arguments, so here only the terminal-info refresh reads shared
		// state.
		TransactionContext.setTerminalInfo(TerminalInfo.getInfo());
		return messagePacker.getTransactionNo();
	}

	/**
	 * Both list parsers pass the raw response text to the packer and return its list unchanged.
	 */
	public List<Map<String, Object>> queryRecordList(String responseText) {
		return messagePacker.parseCardList(responseText);
	}
	
	public List<Map<String, Object>> queryDetailList(String responseText) {
		return messagePacker.parseSignList(responseText);
	}
	
	/**
	 * Completion appends preAuthId, extAmount and oldTransId after the merchant fields.
	 */
	public String buildPreAuthCompleteData() {
		Logger.debug("MessageRequestUtil", "采集刷卡预授权完成数据");
		TransactionContext.setTerminalInfo(TerminalInfo.getInfo());
		
		return messagePacker.preAuthTrade(
			  TransactionContext.channelType,
			  TransactionContext.transMoney,
			  TransactionContext.thirdOrderNo,
			  TransactionContext.terminalInfo,
			  TransactionContext.deviceType,
			  TransactionContext.sn,
			  TransactionContext.pn,
			  TransactionContext.merchantId,
			  TransactionContext.mallId,
			  TransactionContext.preAuthId,
			  TransactionContext.extAmount,
			  TransactionContext.oldTransId
		);
	}
	
	/**
	 * The argument order differs from buildPreAuthCompleteCancelData: here mallId comes before
	 * merchantId.
	 */
	public String buildPreAuthCancelData() {
		Logger.debug("MessageRequestUtil", "采集刷卡预授权撤销数据");
		TransactionContext.setTerminalInfo(TerminalInfo.getInfo());
		
		return messagePacker.cancelPreAuth(
				 TransactionContext.channelType,
				 TransactionContext.thirdOrderNo,
				 TransactionContext.terminalInfo,
				 TransactionContext.deviceType,
				 TransactionContext.sn,
				 TransactionContext.pn,
				 TransactionContext.mallId,
				 TransactionContext.merchantId
		);
	}
	
	/**
	 * Uses the same fields as buildPreAuthCancelData but puts merchantId before mallId, and packs
	 * them with queryOrderStatus.
	 */
	public String buildPreAuthCompleteCancelData() {
		Logger.debug("MessageRequestUtil", "采集刷卡预授权完成撤销数据");
		TransactionContext.setTerminalInfo(TerminalInfo.getInfo());
		
		return messagePacker.queryOrderStatus(
				 TransactionContext.channelType,
				 TransactionContext.thirdOrderNo,
				 TransactionContext.terminalInfo,
				 TransactionContext.deviceType,
				 TransactionContext.sn,
				 TransactionContext.pn,
				 TransactionContext.merchantId,
				 TransactionContext.mallId
		);
	}

	/**
	 * Pos状态上送
     */
	public String buildPosStatusUploadData(){
		// The three POS status and parameter messages each send only channelType, merchantId and
		// mallId.
		Logger.debug("MessageRequestUtil", "采集Pos状态上送数据");
		return messagePacker.uploadDeviceStatus(
				TransactionContext.channelType,
				TransactionContext.merchantId,
				TransactionContext.mallId);

	}

	/**
	 * POS参数传递
	 */
	public String buildPosParamUploadData(){
		Logger.debug("MessageRequestUtil", "采集POS参数传递数据");
		return messagePacker.transferDeviceParams(
				TransactionContext.channelType,
				TransactionContext.merchantId,
				TransactionContext.mallId);
	}

	/**
	 *POS参数下载结束
	 */
	public String buildPosParamDownloadEndData(){
		Logger.debug("MessageRequestUtil", "采集POS参数下载结束数据");
		return messagePacker.completeDeviceParams(
				TransactionContext.channelType,
				TransactionContext.merchantId,
				TransactionContext.mallId);
	}

	/**
	 * 刷卡消费
	 */
	public String buildSwipeConsumeSimpleData(){
		// Sends to devicePay without vectorType, randomNumber, swipeResult or icCardData, and
		// never takes the channel branch of buildSwipeConsumeData.
		Logger.debug("MessageRequestUtil", "采集刷卡消费数据");
		TransactionContext.setTerminalInfo(TerminalInfo.getInfo());

		return messagePacker.devicePay(
				TransactionContext.channelType,
				TransactionContext.transMoney,
				TransactionContext.thirdOrderNo,
				TransactionContext.batchNo,
				TransactionContext.appCode,
				TransactionContext.terminalInfo,
				TransactionContext.cardType,
				TransactionContext.transCode,
				TransactionContext.otherMoney,
				TransactionContext.deviceType,
				TransactionContext.sn,
				TransactionContext.pn,
				TransactionContext.userRealName,
				TransactionContext.userPhone,
				TransactionContext.userId,
				TransactionContext.merchantId,
				TransactionContext.mallId,
				TransactionContext.bccomm,
				TransactionContext.serviceId,
				TransactionContext.serviceName,
				TransactionContext.bankcardWhiteList,
				TransactionContext.verifySign
		);
	}
}
