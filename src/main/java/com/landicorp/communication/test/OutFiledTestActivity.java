/*
 * Runs a mobile-data field test: for each of excuseTime rounds it logs SIM and cell details, turns
 * mobile data on and waits for the link, runs TCP exchanges against a fixed host and port, then
 * turns data off. All steps share the success/failure counters and the min/max/sum timing fields
 * declared on the class, and result() turns them into nested ordered maps. init() must run before
 * test(), because it creates the mobile and tcp objects and zeroes the counters.
 */
package com.landicorp.communication.test;

import com.landicorp.communication.Mobile;
import com.landicorp.communication.Tcp;
import com.landicorp.file.FileCfg;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.testframe.LandiTestView;

import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

public class OutFiledTestActivity extends LandiTestView {
	Tcp tcp;
	Mobile mobile;
	
	/**
	 * Byte count a reply must reach for a receive to count as a success; it matches the one-byte
	 * buffer used in dataCommDo.
	 */
	final int COMM_LENGTH = 1;
	String iccid;
	int lac;
	int cellid;
	String networkOperator;
	String posId = "P990";
	String caseName = "OutFieldTest";
	/**
	 * Number of open, communicate and close rounds that test() runs.
	 */
	int excuseTime = 5;
	int port = 5000;
	String ip = "203.0.113.10";
	
	
	/**
	 * Zeroes every counter and timing field. The min fields rely on 0 meaning "not set yet", so
	 * they must start at 0 for the first measured cost to be recorded.
	 */
	private void initCount(){
		openSuccessTime = 0; 
		openErrorTime = 0; 
		closeSuccessTime = 0; 
		closeErrorTime = 0; 
		openMaxTimes = 0; 
		openMinTimes = 0; 
		openAveTimes = 0; 
		
		closeMaxTimes = 0; 
		closeMinTimes = 0; 
		closeAveTime = 0; 

		tcpConnectSuccessTime = 0; 
		tcpConnectErrorTime = 0;
		tcpConnectMaxTimes = 0; 
		tcpConnectMinTimes = 0; 
		tcpConnectAveTimes = 0; 

		tcpSendSuccessTime = 0; 
		tcpSendErrorTime = 0;
		tcpRecvSuccessTime = 0; 
		tcpRecvErrorTime = 0; 

		openSumTimes = 0;
		closeSumTimes = 0;
		tcpConnectSumTimes = 0;
		
		tcpCloseSuccessTime = 0;
		tcpCloseErrorTime = 0;
		
	}
	
	/**
	 * Reads ICCID, LAC, cell id and operator string from mobile and shows them; iccid is kept for
	 * the Information section of result(). For example, an operator of "46000" is shown as "460,
	 * 00, lac, cellid".
	 */
	private void getOutFiledInfo(){
		iccid = mobile.getSimSerialNumber();
		lac = mobile.getLac();
		cellid = mobile.getCid();
		networkOperator = mobile.getNetworkOperator();
		// The operator is split into two parts only when networkOperator has at least five characters.
		if (networkOperator != null && networkOperator.length() >= 5) {
			showMessage(networkOperator.substring(0, 3) + ", " + networkOperator.substring(3, 5) + ", " + lac + ", " + cellid, true);
		} else {
			showMessage(networkOperator + ", " + lac + ", " + cellid, true);
		}
	}
	String testFieldName = "SiteA";
	
	@Override
	public String getCaseName() {
		return caseName;
	}

	@Override
	public void init() {
		mobile = new Mobile(this);
		tcp = new Tcp();
		
		initCount();
	}
	
	/**
	 * Wall-clock milliseconds recorded around the test run; if result() is called before test(),
	 * both stay 0 and the dates and total time reflect that.
	 */
	long testBeginTime = 0;
	long testEndTime = 0;
	@Override
	public void test() {
		testBeginTime = System.currentTimeMillis();
		outFiledTest(excuseTime);
		testEndTime = System.currentTimeMillis();
	}


	@Override
	public void destory() {
		
	}



	/**
	 * Formats epoch milliseconds in the default time zone; a new formatter is built on each call.
	 */
	public static String getDateTime(long time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"); 
		Date date = new Date(time);
		return sdf.format(date);    //把Date转换成字符串
	}
	/**
	 * Data-enable and data-disable tallies; the sums, maxima and minima include only successful
	 * attempts, in milliseconds.
	 */
	int openSuccessTime = 0; 
	int openErrorTime = 0; 
	int closeSuccessTime = 0; 
	int closeErrorTime = 0; 
	long openSumTimes = 0;
	long openMaxTimes = 0; 
	long openMinTimes = 0; 
	long openAveTimes = 0; 
	
	long closeSumTimes = 0;
	long closeMaxTimes = 0; 
	long closeMinTimes = 0; 
	long closeAveTime = 0; 

	/**
	 * The parameter shadows the field of the same name; test() passes the field in.
	 */
	private void outFiledTest(int excuseTime) {
		for(int i = 0; i < excuseTime; i++){
			showMessage("执行次数" + excuseTime + "#" + (i+1), true);
			outFiledTestDo();
		}
	}
	/**
	 * closeMobileData runs even when opening failed, so each round still tries to turn data off;
	 * TCP work is skipped when the link never came up.
	 */
	private void outFiledTestDo() {
		getOutFiledInfo();
		boolean isConnect = openMobileData();
		if (isConnect) {
			tcpComm();
		}
		closeMobileData();
	}

	/**
	 * 打开数据链接
	 * @return false 失败
	 */
	private boolean openMobileData() {
		showMessage("openMobileData...", true);
		boolean ret = false;
		// The measured cost covers the enable call plus the wait for the link. For example, begin
		// 1000 and link seen at 3500 adds 2500 to openSumTimes.
		long begin = System.currentTimeMillis();
		ret = mobile.setMobileDataEnabled(true);
		if (ret) {
			long timeout = 1000 * 30;
			// Waits up to 30 s for getMobileDataState to report 2; a failed enable call skips the
			// wait and counts as an open error.
			ret = blockCheckLinkState(2, (int)timeout);
		}
		long endTime = System.currentTimeMillis();
		long costTime = endTime - begin;
		if (ret) {
			openSuccessTime++;
			openSumTimes+=costTime;
			if (costTime>openMaxTimes) {
				openMaxTimes= costTime;
			}
			// Because 0 marks "unset", a real 0 ms cost is replaced by the next successful value.
			if (costTime<openMinTimes||openMinTimes==0) {
				openMinTimes= costTime;
			}
		}else {
			openErrorTime++;
		}
		String msg = "openMobileData:" + ret + ".cost time:" + costTime;
		showMessage(msg, true);
		return ret;
	}
	
	/**
	 * 关闭数据链接
	 * @return false 失败
	 */
	private boolean closeMobileData() {
		showMessage("closeMobileData...", true);
		boolean ret = false;
		long begin = System.currentTimeMillis();
		ret = mobile.setMobileDataEnabled(false);
		if (ret) {
			long timeout = 1000 * 30;
			// Same as opening, but waits for state 0 after disabling.
			ret = blockCheckLinkState(0, (int)timeout);
		}
		long endTime = System.currentTimeMillis();
		long costTime = endTime - begin;
		if (ret) {
			closeSuccessTime++;
			
			closeSumTimes+=costTime;
			if (costTime>closeMaxTimes) {
				closeMaxTimes= costTime;
			}
			if (costTime<closeMinTimes||closeMinTimes==0) {
				closeMinTimes= costTime;
			}
		}else {
			closeErrorTime++;
		}
		String msg = "closeMobileData:" + ret + "; cost time:" + costTime;
		showMessage(msg, true);
		return ret;
	}
	/**
	 * 轮询查询网络连接状态
	 */
	private boolean blockCheckLinkState(int linkState, int timeout) {
		long begin = System.currentTimeMillis();
		while (System.currentTimeMillis() - begin < timeout) {
			int state = mobile.getMobileDataState();
			if (state == linkState) {
				return true;
			}
			Sleeper.sleep(100);
		}
		String msg = "等待连接||断开超时";
		showMessage(msg, true);
		return false;
	}

	/**
	 * Runs five connect-and-exchange rounds; after a failed round the cell details are read and
	 * shown again. It returns true whatever happens, and its caller ignores the value.
	 */
	private boolean tcpComm() {
		int commSumTime = 5;

		for (int i = 0;i<commSumTime;i++) {
			showMessage("第 " + (i+1) + " 数据连接通讯...", true);
			boolean ret = tcpCommDo();
			if (!ret) {
				getOutFiledInfo();
			}
			showMessage("数据连接通讯 " + (ret?"成功":"失败"), true);
		}
		return true;
	}
	int tcpConnectSuccessTime = 0; 
	int tcpConnectErrorTime = 0;
	long tcpConnectSumTimes = 0; 
	long tcpConnectMaxTimes = 0; 
	long tcpConnectMinTimes = 0; 
	long tcpConnectAveTimes = 0; 
	int tcpSendSuccessTime = 0; 
	int tcpSendErrorTime = 0;
	int tcpRecvSuccessTime = 0; 
	int tcpRecvErrorTime = 0; 
	int tcpCloseSuccessTime = 0; 
	int tcpCloseErrorTime = 0; 
	/**
	 * Connects with a 20 s timeout and times only the connect step, then runs the exchanges on
	 * success. The socket is closed even when the connect returned null, and that close outcome is
	 * counted too. It returns true only when both the exchanges and the close succeed.
	 */
	private boolean tcpCommDo() {
		boolean closeResult = false;
		boolean ret = false;

		long tcpConnectStartTime = System.currentTimeMillis();
		Socket socket = tcp.connectSocket(ip, port, 20 * 1000);
		long tcpConnectEndTime = System.currentTimeMillis();
		long tcpConnectCostTime = tcpConnectEndTime - tcpConnectStartTime; 
		if (socket != null) {
			tcpConnectSuccessTime++; 
			tcpConnectSumTimes+=tcpConnectCostTime;
			if (tcpConnectCostTime>tcpConnectMaxTimes) {
				tcpConnectMaxTimes = tcpConnectCostTime;
			}
			if (tcpConnectCostTime<tcpConnectMinTimes || tcpConnectMinTimes==0) {
				tcpConnectMinTimes = tcpConnectCostTime;
			}
			
			ret = dataComm(socket);
			
		}
		else {
			tcpConnectErrorTime++;
		}
		
		closeResult = tcp.closeSocket(socket);
		if (closeResult) {
			tcpCloseSuccessTime++;
		}else {
			tcpCloseErrorTime++;
		}
		if (closeResult && ret) {
			return true;
		}
		return false;
	}


	/**
	 * Performs up to five exchanges on the same socket and stops at the first failure, so the
	 * result is that of the last exchange attempted.
	 */
	private boolean dataComm(Socket socket) {
		int commSumTime = 5;
		boolean ret = false;
		for (int i = 0; i< commSumTime; i++) {
			ret = dataCommDo(socket);
			if(!ret)
			{
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * Sends the buffer from FileCfg.createBuf(1, 1) and waits up to 20 s for one byte back. A
	 * receive is attempted only after a successful send, so receive totals never exceed send
	 * successes.
	 */
	private boolean dataCommDo(Socket socket) {
		boolean ret = true;
		byte[] in = new byte[1];
		byte[] sendDatas = FileCfg.createBuf(1, 1);
		ret = tcp.sendMsg(socket, sendDatas);
		if (ret) {
			tcpSendSuccessTime++;
			int readLength = tcp.receiveMsg(socket, in, 1, 20 * 1000);
			if (readLength == COMM_LENGTH) {
				tcpRecvSuccessTime++;
			} else {
				tcpRecvErrorTime++;
				ret = false;
			}
		} else {
			tcpSendErrorTime++;
		}
		
		return ret;
	}

	
	@Override
	public LinkedHashMap<String, LinkedHashMap<String, String>> result() {
		LinkedHashMap<String, LinkedHashMap<String, String>> result = new LinkedHashMap<String, LinkedHashMap<String,String>>();
		
		LinkedHashMap<String, String> information = new LinkedHashMap<String, String>();
		information.put("测试地点", testFieldName);
		information.put("SIM卡CCID", iccid);
		information.put("测试机型", posId);
		information.put("机器序列号", posId);
		information.put("测试开始时间", ""+getDateTime(testBeginTime));
		information.put("测试完成时间", ""+getDateTime(testEndTime));
		// Total time as minutes plus remaining seconds; for example, 125000 ms gives "2min5s".
		information.put("测试总用时", "" + (testEndTime - testBeginTime)/1000/60 + "min" + (testEndTime - testBeginTime)/1000 % 60 + "s");
		result.put("Information", information);
		
		LinkedHashMap<String, String> resultfield = new LinkedHashMap<String, String>();
		// Both sides are the total open attempts, so this always reads n/n, and the rate below is
		// the fixed text "100%".
		resultfield.put("基站信息",  "" + (openSuccessTime + openErrorTime) + "/" +(openSuccessTime + openErrorTime));
		resultfield.put("成功率",  "100%");
		resultfield.put("呼叫",  "" + openSuccessTime  +"/" + (openErrorTime + openSuccessTime));
		// Percentage computed in float: 3 successes out of 4 gives "75.0%". Zero attempts yields
		// the int 0 and prints "0%".
		resultfield.put("call成功率",  "" + ((openErrorTime + openSuccessTime)==0?0:(100f * openSuccessTime / (openErrorTime + openSuccessTime))) + "%");
		resultfield.put("TCP连接",  "" + tcpConnectSuccessTime  +"/" + ( tcpConnectErrorTime + tcpConnectSuccessTime) );
		resultfield.put("conn成功率",  "" + (tcpConnectErrorTime + tcpConnectSuccessTime==0?0:(100f * tcpConnectSuccessTime/(tcpConnectErrorTime + tcpConnectSuccessTime))) + "%");
		resultfield.put("发送",  "" + tcpSendSuccessTime  +"/" + ( tcpSendErrorTime + tcpSendSuccessTime) );
		resultfield.put("send成功率",  "" + (tcpSendErrorTime + tcpSendSuccessTime==0?0:( 100f * tcpSendSuccessTime/(tcpSendErrorTime + tcpSendSuccessTime) ))  + "%");
		resultfield.put("接收",  "" + tcpRecvSuccessTime  +"/" + ( tcpRecvSuccessTime + tcpRecvErrorTime) );
		resultfield.put("rcv成功率",  "" + (tcpRecvSuccessTime + tcpRecvErrorTime==0?0:( 100f * tcpRecvSuccessTime/(tcpRecvSuccessTime + tcpRecvErrorTime) ))  + "%");
		resultfield.put("CloseTcp",  "" + tcpCloseSuccessTime  +"/" + ( tcpCloseErrorTime + tcpCloseSuccessTime) );
		resultfield.put("CloseTcp成功率",  "" + (tcpCloseErrorTime + tcpCloseSuccessTime==0?0:( 100f * tcpCloseSuccessTime/(tcpCloseErrorTime + tcpCloseSuccessTime) ))  + "%");
		resultfield.put("挂断",  "" + closeSuccessTime  +"/" + ( closeSuccessTime + closeErrorTime) );
		resultfield.put("off成功率",  "" + (closeSuccessTime + closeErrorTime==0?0:( 100f * closeSuccessTime/(closeSuccessTime + closeErrorTime) ))  + "%");
		result.put("Result", resultfield);
		
		LinkedHashMap<String, String> callUseTime = new LinkedHashMap<String, String>();
		callUseTime.put("MAX",  ""+openMaxTimes); 
		callUseTime.put("MIN",  ""+openMinTimes); 
		// Integer average over successful opens only; for example, a sum of 7000 over 3 successes
		// gives 2333.
		callUseTime.put("AVE",  ""+(openSuccessTime==0?0:(openSumTimes/openSuccessTime))); 
		result.put("呼叫时间(ms)",  callUseTime);
		
		LinkedHashMap<String, String> closeUseTime = new LinkedHashMap<String, String>();
		closeUseTime.put("MAX",  ""+closeMaxTimes); 
		closeUseTime.put("MIN",  ""+closeMinTimes); 
		closeUseTime.put("AVE",  ""+(closeSuccessTime==0?0:(closeSumTimes/closeSuccessTime))); 
		result.put("挂断时间(ms)",  closeUseTime);
		
		LinkedHashMap<String, String> comUseTime = new LinkedHashMap<String, String>();
		comUseTime.put("MAX",  ""+tcpConnectMaxTimes); 
		comUseTime.put("MIN",  ""+tcpConnectMinTimes); 
		comUseTime.put("AVE",  ""+(tcpConnectSuccessTime==0?0:(tcpConnectSumTimes/tcpConnectSuccessTime))); 
		result.put("连接时间(ms)",  comUseTime);
		
		
		return result;
	}
	
	
}
