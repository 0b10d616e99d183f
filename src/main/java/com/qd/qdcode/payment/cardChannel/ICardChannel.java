/*
 * Declares the operations a card channel implements. All methods return a String and all but
 * responsePkg take an OrderInfo. Every method except requestPkg, responsePkg and calMAC declares
 * throws Exception, so callers must handle failures from those calls.
 */
package com.qd.qdcode.payment.cardChannel;

import com.qd.qdcode.entity.OrderInfo;
import com.qd.qdcode.payment.cardChannel.pos8583.Pos8583;

public interface ICardChannel {

	public String requestPkg(OrderInfo info);

	/**
	 * Takes no argument, so any response it builds must come from the implementation's own state.
	 */
	public String responsePkg();

	public String singIn(OrderInfo info) throws Exception;

	public String consume(OrderInfo info) throws Exception;

	public String revoke(OrderInfo info) throws Exception;

	public String balanceQuery(OrderInfo info) throws Exception;

	public String reverseOfConsume(OrderInfo info) throws Exception;

	public String reverseOfRevoke(OrderInfo info) throws Exception;

	public String downloadMK(OrderInfo info) throws Exception;

	/**
	 * Takes the Pos8583 message alongside the order, unlike the other methods, which take only the
	 * OrderInfo.
	 */
	public String calMAC(Pos8583 data, OrderInfo info);

	public String batchSettlement(OrderInfo info) throws Exception;

	public String posParamsTransfer(OrderInfo info) throws Exception;

	public String posParamsTransferFinish(OrderInfo info) throws Exception;

	public String posRfParamsTransfer(OrderInfo info) throws Exception;

	public String posRfParamsTransferFinish(OrderInfo info) throws Exception;

	public String posStateUpload(OrderInfo info) throws Exception;

	public String refund(OrderInfo info) throws Exception;
}
