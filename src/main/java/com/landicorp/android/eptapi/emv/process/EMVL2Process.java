/*
 * Drives an EMV level-2 kernel that runs in a remote service. Nearly every method packs its
 * arguments into a Parcel, sends it as a numbered request through RequestExecutor and returns the
 * service's int status. A transaction begins with one of the start overloads, which installs
 * ProcessListener with MasterController and sends an activate signal. Kernel events then arrive at
 * the listener, which decodes them and calls the caller's EMVL2ProcessHandler; the caller moves
 * the flow on with next or nextWithTLV, whichever matches the start overload recorded in
 * signinReq. Configuration setters and data queries are separate request/reply exchanges; the
 * queries fill holders the caller passes in.
 */
package com.landicorp.android.eptapi.emv.process;

import android.content.Context;
import android.os.Parcel;

import com.landicorp.android.eptapi.card.CpuCardDriver;
import com.landicorp.android.eptapi.card.InsertDriver;
import com.landicorp.android.eptapi.card.RFDriver;
import com.landicorp.android.eptapi.emv.EmvRequestExecutor;
import com.landicorp.android.eptapi.emv.process.data.BaseParameter;
import com.landicorp.android.eptapi.emv.process.data.CAPKey;
import com.landicorp.android.eptapi.emv.process.data.CVMData;
import com.landicorp.android.eptapi.emv.process.data.CandidateAIDInfo;
import com.landicorp.android.eptapi.emv.process.data.DisplayMessage;
import com.landicorp.android.eptapi.emv.process.data.ECCLog;
import com.landicorp.android.eptapi.emv.process.data.FinalSelectData;
import com.landicorp.android.eptapi.emv.process.data.GroupParameter;
import com.landicorp.android.eptapi.emv.process.data.ICCLog;
import com.landicorp.android.eptapi.emv.process.data.PBOCParameter;
import com.landicorp.android.eptapi.emv.process.data.RecCert;
import com.landicorp.android.eptapi.emv.process.data.RecordData;
import com.landicorp.android.eptapi.emv.process.data.SMCAPKey;
import com.landicorp.android.eptapi.emv.process.data.StartEmvParameter;
import com.landicorp.android.eptapi.emv.process.data.TransactionData;
import com.landicorp.android.eptapi.emv.process.data.VISAParameter;
import com.landicorp.android.eptapi.emv.process.data.VerifyOfflinePinResult;
import com.landicorp.android.eptapi.listener.RemoteListener;
import com.landicorp.android.eptapi.service.MasterController;
import com.landicorp.android.eptapi.utils.BinaryData;
import com.landicorp.android.eptapi.utils.BytesBuffer;
import com.landicorp.android.eptapi.utils.BytesUtil;
import com.landicorp.android.eptapi.utils.Log;
import com.landicorp.android.eptapi.utils.PausableHandler;
import com.landicorp.android.eptapi.utils.StringUtil;
import com.landicorp.android.eptapi.utils.TLV;
import com.landicorp.android.eptapi.utils.TLVList;

import java.util.List;

public class EMVL2Process {

	///////////////////////////////////////////////////////////////////////////////////////////
	// 以下为内核支持的操作类型
	public static final int EMV_ACTION_AAC = 0; // 拒绝交易
	public static final int EMV_ACTION_TC = 1; // 接受交易
	public static final int EMV_ACTION_ARQC = 2; // 在线请求授权

	// //////////////////////////////////////////////////////////////////////////////////////////
	// 以下为内核支持的电子现金流程
	public static final int EMV_FLOWTYPE_EMV = 1;
	/**
	 * These codes mix hex and decimal literals, for example 0x13 is 19 and the next one,
	 * MSD_LEGACY, is 20, so compare them through the constants rather than by how the literal is
	 * written.
	 */
	public static final int EMV_FLOWTYPE_QPBOC = 0x11;
	public static final int EMV_FLOWTYPE_PBOC_CTLESS = 0x12;
	public static final int EMV_FLOWTYPE_ECASH = 0x03;
	public static final int EMV_FLOWTYPE_QVSDC = 0x21;
	public static final int EMV_FLOWTYPE_MSD = 0x13;
	public static final int EMV_FLOWTYPE_MSD_LEGACY = 20; // 传统磁条流程
	public static final int EMV_FLOWTYPE_WAVE2 = 34;
	public static final int EMV_FLOWTYPE_M_CHIP = 49; // A02助记M卡传统姿势插卡
	public static final int EMV_FLOWTYPE_M_STRIPE = 50; // A02助记M卡传统姿势刷卡

	// //////////////////////////////////////////////////////////////////////////////////////////
	// 以下为内核支持的交易类型
	public static final int EMV_SERVETYPE_GOOD = 0; // 货物支付交易
	public static final int EMV_SERVETYPE_SERVICE = 1; // 服务支付交易
	public static final int EMV_SERVETYPE_CASH = 2; // 取现交易
	public static final int EMV_SERVETYPE_CASHBACK = 3; // 返现交易
	public static final int EMV_SERVETYPE_REFUND = 4; // 退货交易

	// ////////////////////////////////////////////////////////////////////////////////////////////////
	// 以下为持卡人验证方式值（CVMFlag）
	public static final int EMV_CVMFLAG_NOCVM = 0; // 无须持卡人验证
	public static final int EMV_CVMFLAG_OFFLINEPIN = 1; // 脱机明文PIN（支持脱机SDA/DDA）
	public static final int EMV_CVMFLAG_ONLINEPIN = 2; // 联机加密PIN
	public static final int EMV_CVMFLAG_SIGNATURE = 3; // 显示信息提示签名
	public static final int EMV_CVMFLAG_OLPIN_SIGN = 4; // 脱机加密PIN（支持脱机CDA）
	public static final int EMV_CVMFLAG_CDV = 5;
	public static final int EMV_CVMFLAG_CCV = 6;
	public static final int EMV_CVMFLAG_CERTIFICATE = 0x11; // 其实就是证书

	// ////////////////////////////////////////////////////////////////////////////////////////////
	// 以下为内核消息显示标志（SHOWType）
	/** 金额 */
	public static final int EMV_MSGID_AMOUNT = 1;
	/** 余额 */
	public static final int EMV_MSGID_BALANCE = 2;
	/** 正在处理中,请稍候 */
	public static final int EMV_MSGID_PROCESSING = 3;
	/** 处理失败 */
	public static final int EMV_MSGID_PROCESS_ERROR = 4;
	/**
	 * 请插卡
	 */
	public static final int EMV_MSGID_INSERT_CARD = 5;
	/**
	 * 请出示卡片
	 */
	public static final int EMV_MSGID_SHOW_CARD = 6;
	/**
	 * 交易初始化中
	 */
	public static final int EMV_MSGID_APPSELECT = 7;
	/**
	 * 选择应用，请再次交易
	 */
	public static final int EMV_MSGID_APPSEL_AGAIN = 8;
	/**
	 * 读卡成功
	 */
	public static final int EMV_MSGID_READCARD_OK = 9;
	/**
	 * 读卡失败，请重试
	 */
	public static final int EMV_MSGID_TRY_AGAIN = 10;
	/**
	 * 交易成功
	 */
	public static final int EMV_MSGID_APPROVED = 11;
	/**
	 * 交易成功，请签名
	 */
	public static final int EMV_MSGID_APPROVED_SIGN = 12;
	/**
	 * 交易拒绝，请插卡
	 */
	public static final int EMV_MSGID_DECLINED = 13;
	/**
	 * 交易拒绝，请使用其他卡
	 */
	public static final int EMV_MSGID_OTHER_CARD = 14;
	/**
	 * 请使用其他界面
	 */
	public static final int EMV_MSGID_SEE_PHONE = 15;
	/** No card */
	public static final int EMV_MSGID_NOCARD = 16;

	public static final int EMV_MSGID_CARD_READ_OK = 23;

	/**
	 * 认证中请稍候
	 */
	public static final int EMV_MSGID_AUTH_WAIT = 27;

	public static final int EMV_MSGID_CLEAR_DISPLAY = 30;
	public static final int EMV_MSGID_PCII = 0xf1;

	// ////////////////////////////////////////////////////////////////////////////////////////////
	// 以下为内核输出结果码（ResultNum）
	/** 成功 */
	public static final int EMV_RESULT_NORMAL = 0;
	/** 忙 */
	public static final int EMV_RESULT_BUSY = 0xeE01;
	/** 没有选中任何应用 */
	public static final int EMV_RESULT_NOAPP = 0xee02;
	/** 没有发卡行公钥 */
	public static final int EMV_RESULT_NOPUBKEY = 0xee03;
	/** 应用过期 */
	public static final int EMV_RESULT_EXPIRY = 0xee04;
	/** ICC卡已被用过 */
	public static final int EMV_RESULT_FLASHCARD = 0xee06;
	/** 需要通知用户 ICC卡被停用 */
	public static final int EMV_RESULT_STOP = 0xee07;
	/** 需要再次加电对ICC卡复位 */
	public static final int EMV_RESULT_REPOWERICC = 0xee08;
	/** 卡片被锁 拒绝服务！ */
	public static final int EMV_RESULT_REFUSESERVICE = 0xee09;
	/** 卡片被锁 */
	public static final int EMV_RESULT_CARDLOCK = 0xee0a;
	/** 应用被锁 */
	public static final int EMV_RESULT_APPLOCK = 0xee0b;
	/** 超过非接交易限额 */
	public static final int EMV_RESULT_EXCEED_CTLMT = 0xee0c;

	// ////////////////////////////////////////////////////////////////////////////////////////////
	// 以下内核支持的流程内核ID
	public static final int EMV_KERNELID_EMV = 0; // PBOC EMV流程
	public static final int EMV_KERNELID_EMVCTLess = 1; // PBOC无接触流程
	public static final int EMV_KERNELID_MASTER = 2; // 万事达RF
	public static final int EMV_KERNELID_VISA = 3; // VISA RF
	public static final int EMV_KERNELID_AMEX = 4; // AMEX RF
	public static final int EMV_KERNELID_JCB = 5; // JCB RF
	public static final int EMV_KERNELID_PBOC = 7;
	public static final int EMV_KERNELID_DEFINE = 0xde;
	/**
	 * Codes restart at 1 in each of the L1, L2 and L3 groups, so a value only has a meaning
	 * together with the layer that reported it; EMV_L1_ERR_TIMEOUT and EMV_L2_ERR_ICC_DATA_MISS
	 * are both 1.
	 */
	public static final int EMV_L1_ERR_TIMEOUT = 1;
	public static final int EMV_L1_ERR_TRANSMISSION = 2;
	public static final int EMV_L1_ERR_PROTOCOL = 3;
	public static final int EMV_L2_ERR_ICC_DATA_MISS = 1;
	public static final int EMV_L2_ERR_CAM_FAILED = 2;
	public static final int EMV_L2_ERR_ICC_STATUS = 3;
	public static final int EMV_L2_ERR_PARSING = 4;
	public static final int EMV_L2_ERR_MAX_EXCEEDED = 5;
	public static final int EMV_L2_ERR_ICC_DATA = 6;
	public static final int EMV_L2_ERR_MAG_NOT_SUP = 7;
	public static final int EMV_L2_ERR_NO_PPSE = 8; // PPSE指令错误，需要在L2层继续执行候选清单
	public static final int EMV_L2_ERR_PPSE_FAULT = 9; // PPSE指令错误，L2需要立即停止流程
	public static final int EMV_L2_ERR_NO_CAND_AID = 10;
	public static final int EMV_L2_ERR_TERM_DATA = 15;
	public static final int EMV_L3_ERR_TIMEOUT = 1;
	public static final int EMV_L3_ERR_STOP = 2;
	public static final int EMV_L3_ERR_AMOOUNT = 3;
	///////////////////////////////////////////////////////////////////////////////////////////////
	// 以下为VISA指令值（CMDNum）
	/** 电子现金子流程中，TDOL赋值 */
	public static final int EMV_INS_SET_TORN = 0xa1;
	/** 读取电子现金子流程中的TDOL值 */
	public static final int EMV_INS_GET_TORN = 0xb1;
	/** 通知内核删除ICC与PCD中存储的交易明文 */
	public static final int EMV_INS_DEL_TORN = 0xd1;
	/**
	 * 通知库停止末轮命令的发卡行通讯，并得到最终交易结果 备注：调用本命令，表明交易结束，后面就不可以再调用EMV2.A2阶段的指令
	 * 通知发卡行交易最终结果
	 */
	public static final int EMV_INS_SEND_DISC = 0xe1;
	/** 在三次EXPRESSPAY流程中，将安全的值传递给IUM */
	public static final int EMV_INS_TLVDATA = 0xa3;
	/** 关闭射频 */
	public static final int EMV_INS_CLOSERF = 0xa4;
	/** 接收IUM显示交易过程信息 */
	public static final int EMV_INS_DISPLAY = 0xa2;
	/** 设置或清除内核log的保存路径 */
	public static final int EMV_INS_DBLOG = 0xdb;

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// 其它参数
	/**删除AID列表中AID*/
	public static final int EMV_FLAG_DELETE = 2;
	/**清除AID列表中的AID*/
	public static final int EMV_FLAG_CLEAR = 0x03;
	/**添加AID*/
	public static final int EMV_FLAG_ADD = 0x01;
	/**EMVAID的最大长度*/
	public static final int EMV_LEN_MAX_AID = 16;
	/**
	 * The deprecated names share values with the current ones: LOG_LEVEL_NORMAL equals
	 * LOG_LEVEL_AFTERTRANS (1) and LOG_LEVEL_DETAIL equals LOG_LEVEL_REALTIME (2), so either name
	 * sends the same level to the kernel.
	 */
	public static final int LOG_LEVEL_CLOSE = 3;
	@Deprecated
	public static final int LOG_LEVEL_NORMAL = 1;
	@Deprecated
	public static final int LOG_LEVEL_DETAIL = 2;
	public static final int LOG_LEVEL_AFTERTRANS = 1;
	public static final int LOG_LEVEL_REALTIME = 2;
	////////////////////////////////////////////////////////////////////////////////////////////////
	private EMVL2ProcessHandler handler;
	/**
	 * Created by the constructor but registered with MasterController only when start runs. It is
	 * removed again by abort or by its own end-process handling.
	 */
	private ProcessListener listener;
	/**
	 * Read by sendSignal when it sends an activate signal, and by next(CpuCardDriver), to choose
	 * the device type and name. next(CpuCardDriver) replaces it, so later activate signals
	 * describe the new driver.
	 */
	private CpuCardDriver<?> driver;
	/**
	 * Static, so it is shared by all instances. It is sent to the service only by initial(), which
	 * only the constructors call, so a change affects instances built afterwards and not existing
	 * ones.
	 */
	private static int logLevel = LOG_LEVEL_AFTERTRANS;
	private static final int LOG_LEVEL_DEFAULT = 1;
	private Context context;
	/**
	 * Stays -1 until a start overload sets it to REQ_SIGNALIN or REQ_SIGNALINTLV. next(byte[]) and
	 * nextWithTLV compare against it to enforce the matching mode. Nothing resets it, so the mode
	 * survives abort.
	 */
	private int signinReq = -1;
	/**
	 * Written as the first int of every signalling request so the service can tell a stop from an
	 * activate or a next on the same request code.
	 */
	protected static final int EMV_SIGNAL_STOP = 0xf0;
	protected static final int EMV_SIGNAL_ACT = 0x01;
	protected static final int EMV_SIGNAL_NEXT = 0x02;
	protected static final int EMV_SIGNAL_CLEAN = 0xc0;
	/**
	 * Request codes passed to execute. Each one pairs with the exact field order its
	 * makeRequestData writes, so the code and the layout must change together.
	 */
	private static final int REQ_INITIAL = 0x01;
	private static final int REQ_SETPARAMBASE = 0x02;
	private static final int REQ_SETPARAMPBOC = 0x03;
	private static final int REQ_SETPARAMVISA = 0x04;
	private static final int REQ_MANAGEAID = 0x05;
	private static final int REQ_UPDATECAINDEXLIST = 0x06;
	private static final int REQ_SETCAPUBKEY = 0x07;
	private static final int REQ_SETCAPUBKEY_SM = 0x08;
	private static final int REQ_MANAGERECCERT = 0x09;
	private static final int REQ_MANAGEDOL = 0x0a;
	private static final int REQ_SIGNALIN = 0x0b;
	private static final int REQ_GETTRANSDATA = 0x0c;
	private static final int REQ_GETBALANCE = 0x0d;
	private static final int REQ_GETDATAAPDU = 0x0e;
	private static final int REQ_GETICCLOG = 0x0f;
	private static final int REQ_GETECCLOG = 0x10;
	private static final int REQ_KERNELVERSION = 0x11;
	private static final int REQ_SETTLV = 0x12;
	private static final int REQ_SETTLVLIST = 0x13;
	private static final int REQ_GETTLV = 0x14;
	private static final int REQ_GETLOG = 0x15;
	private static final int REQ_SETCARDDRIVER = 0x16;
	private static final int REQ_SETVERIFYOFFLINEPINRESULT = 0x17;
	private static final int REQ_SIGNALINTLV = 0x18;

	/**
	 * 探测结果码
	 *
	 */
	public static interface StepResult {
		/**
		 * next(StepResult) sends whatever this returns as the payload of a next signal.
		 */
		byte[] toBinary();
	}

	/**
	 * Sends REQ_INITIAL right away with the current static log level. This listener has no
	 * handler, so its constructor calls setRunOnIPCThread and handler callbacks run on the IPC
	 * thread.
	 */
	public EMVL2Process(Context context, CpuCardDriver<?> cardDriver, EMVL2ProcessHandler procHandler) {
		driver = cardDriver;
		this.context = context;
		handler = procHandler;
		listener = new ProcessListener();
		initial();
	}

	/**
	 * Same as the other constructor, but the listener is given listenHandler, so kernel events
	 * reach EMVL2ProcessHandler through that PausableHandler.
	 */
	public EMVL2Process(Context context, CpuCardDriver<?> cardDriver, EMVL2ProcessHandler procHandler, PausableHandler listenHandler) {
		driver = cardDriver;
		this.context = context;
		handler = procHandler;
		listener = new ProcessListener(listenHandler);
		initial();
	}

	/**
	 * Layout: the signal int; then, for EMV_SIGNAL_ACT only, a device type (0 insert, 1 RF, -1
	 * other) and the GBK device name (empty for other); then format if it is non-null. Example:
	 * start(para) with an RFDriver writes ACT, 1, name bytes, para bytes. A next signal with null
	 * writes only the NEXT int.
	 */
	private int sendSignal(int req, final int act, final byte[] format) {
		return new RequestExecutor() {
			@Override
			public void handleResponseData(Parcel reply) {
			}

			@Override
			public void makeRequestData(Parcel request) {
				request.writeInt(act);
				if (act == EMV_SIGNAL_ACT) {
					String deviceName;
					int type;
					if (driver instanceof InsertDriver) {
						deviceName = ((InsertDriver) driver).getDeviceName();
						type = 0;
					} else if (driver instanceof RFDriver) {
						deviceName = ((RFDriver) driver).getDeviceName();
						type = 1;
					} else {
						deviceName = "";
						type = -1;
					}
					request.writeInt(type);
					request.writeByteArray(StringUtil.getGBK(deviceName));
				}
				if (format != null) {
					request.writeByteArray(format);
				}
			}
		}.execute(req);
	}

	/**
	 * Stores the level for later constructions only; already created processes keep the level they
	 * sent in initial().
	 */
	public static void setLogLevel(int logLevel) {
		EMVL2Process.logLevel = logLevel;
	}

	/**
	 * The only payload is the static logLevel, so the level must be chosen before the constructor
	 * runs.
	 */
	private int initial() {
		return new RequestExecutor() {
			@Override
			public void handleResponseData(Parcel reply) {
			}

			@Override
			public void makeRequestData(Parcel request) {
				request.writeInt(logLevel);
			}
		}.execute(REQ_INITIAL);
	}

	/**
	 * The listener is installed before the activate signal is sent, so events the kernel raises in
	 * reply already have a receiver. Recording REQ_SIGNALIN makes only next(byte[]) and
	 * next(StepResult) legal until a TLV start replaces it.
	 */
	public int start(StartEmvParameter para) {
		MasterController.getInstance().installListener(listener);
		signinReq = REQ_SIGNALIN;
		return sendSignal(signinReq, EMV_SIGNAL_ACT, para.toBinary());
	}

	// 啟動EMV流程，傳入參數
	public int start(TLVList list) {
		MasterController.getInstance().installListener(listener);
		signinReq = REQ_SIGNALINTLV;
		return sendSignal(signinReq, EMV_SIGNAL_ACT, list.toBinary());
	}

	/**
	 * 强行终止当前EMV流程
	 * 
	 * @return 0 成功；非 0 失败
	 */
	public int abort() {
		// Removes the listener before sending the stop signal. With no prior start, signinReq is
		// -1 and the stop goes out on REQ_SIGNALIN.
		MasterController.getInstance().uninstallListener(listener);
		return sendSignal(signinReq == -1 ? REQ_SIGNALIN : signinReq, EMV_SIGNAL_STOP, null);
	}

	/**
	 * Replaces the driver field before the request is built, so the new driver is also used by
	 * later activate signals. It then sends type, GBK name and a mode flag under
	 * REQ_SETCARDDRIVER.
	 */
	public int next(final CpuCardDriver<?> cardDriver) {
		this.driver = cardDriver;
		return new RequestExecutor() {
			@Override
			public void handleResponseData(Parcel reply) {
			}

			@Override
			public void makeRequestData(Parcel request) {
				String deviceName;
				int type;
				if (driver instanceof InsertDriver) {
					deviceName = ((InsertDriver) driver).getDeviceName();
					type = 0;
				} else if (driver instanceof RFDriver) {
					deviceName = ((RFDriver) driver).getDeviceName();
					type = 1;
				} else {
					// Thrown from makeRequestData after the driver field has already been
					// replaced, so an unrecognised driver stays stored.
					throw new IllegalArgumentException("driver cannot regcognized!");
				}
				request.writeInt(type);
				request.writeByteArray(StringUtil.getGBK(deviceName));
				// Flag 0 means the byte-array start mode. Every other state, the TLV mode and also
				// -1 before any start, sends 1.
				if (signinReq == REQ_SIGNALIN) {
					request.writeInt(0);
				} else {
					request.writeInt(1);
				}
			}
		}.execute(REQ_SETCARDDRIVER);
	}

	public int next(StepResult result) {
		// A null result sends a bare next signal with no payload.
		return next(result == null ? null : result.toBinary());
	}

	public int next(byte[] format) {
		// IllegalAccessError is an Error, not an Exception, so ordinary catch(Exception) blocks
		// will not stop it. It is also thrown before any start, when signinReq is -1.
		if (signinReq != REQ_SIGNALIN) {
			throw new IllegalAccessError("doesn't match the start mode!");
		}
		if (format == null) {
			return sendSignal(signinReq, EMV_SIGNAL_NEXT, null);
		}
		return sendSignal(signinReq, EMV_SIGNAL_NEXT, format);
	}

	public int nextWithTLV(TLVList list) {
		return nextWithTLV(list == null ? null : list.toBinary());
	}

	public int nextWithTLV(byte[] binary) {
		// Mirror of the check in next(byte[]): only a flow started with start(TLVList) may step
		// with TLV data.
		if (signinReq != REQ_SIGNALINTLV) {
			throw new IllegalAccessError("doesn't match the start mode!");
		}
		if (binary == null) {
			return sendSignal(signinReq, EMV_SIGNAL_NEXT, null);
		}
		return sendSignal(signinReq, EMV_SIGNAL_NEXT, binary);
	}

	/**
	 * Called by ProcessListener after the handler has filled the result object; the status the
	 * service returns is discarded.
	 */
	void setVerifyOfflinePinResult(final VerifyOfflinePinResult result) {
		new RequestExecutor() {
			@Override
			public void handleResponseData(Parcel reply) {
			}

			@Override
			public void makeRequestData(Parcel request) {
				result.writeToParcel(request);
			}
		}.execute(REQ_SETVERIFYOFFLINEPINRESULT);
	}

	/**
	 * Each of the three parameter setters sends a single byte array from toBinary under its own
	 * request code and returns the service status.
	 */
	public int setBaseParameter(final BaseParameter parameter) {
		return new RequestExecutor() {
			@Override
			public void handleResponseData(Parcel reply) {
			}

			@Override
			public void makeRequestData(Parcel request) {
				request.writeByteArray(parameter.toBinary());
			}
		}.execute(REQ_SETPARAMBASE);
	}

	public int setPBOCParameter(final PBOCParameter parameter) {
		return new RequestExecutor() {
			@Override
			public void handleResponseData(Parcel reply) {
			}

			@Override
			public void makeRequestData(Parcel request) {
				request.writeByteArray(parameter.toBinary());
			}
		}.execute(REQ_SETPARAMPBOC);
	}

	public int setVISAParameter(final VISAParameter parameter) {
		return new RequestExecutor() {
			@Override
			public void handleResponseData(Parcel reply) {
			}

			@Override
			public void makeRequestData(Parcel request) {
				request.writeByteArray(parameter.toBinary());
			}
		}.execute(REQ_SETPARAMVISA);
	}

	/**
	 * Layout: action int, AID bytes (null for a clear), then the normalOrAll int. addAID maps
	 * addAll true to 1, and remove and clear always send 0.
	 */
	private int manageAID(final int action, final byte[] aid, final int normalOrAll) {
		return new RequestExecutor() {
			@Override
			public void handleResponseData(Parcel reply) {
			}

			@Override
			public void makeRequestData(Parcel request) {
				request.writeInt(action);
				request.writeByteArray(aid);
				request.writeInt(normalOrAll);
			}
		}.execute(REQ_MANAGEAID);
	}

	public int addAID(byte[] aidData, boolean addAll) {
		return manageAID(EMV_FLAG_ADD, aidData, addAll ? 1 : 0);
	}

	public int removeAID(byte[] aidData) {
		return manageAID(EMV_FLAG_DELETE, aidData, 0);
	}

	public int clearAID() {
		return manageAID(EMV_FLAG_CLEAR, null, 0);
	}

	/**
	 * Each index is cut down to its low byte, so values above 255 lose their high bits. For
	 * example 0x1F3 is sent as 0xF3, and 200 keeps its bit pattern although Java shows it as -56.
	 */
	public int updateCAIndexList(final byte[] rid, final int[] caIndexList) {
		return new RequestExecutor() {
			@Override
			public void handleResponseData(Parcel reply) {
			}

			@Override
			public void makeRequestData(Parcel request) {
				request.writeByteArray(rid);
				byte[] indexes = new byte[caIndexList.length];
				for (int i = 0; i < indexes.length; i++) {
					indexes[i] = (byte) caIndexList[i];
				}
				request.writeByteArray(indexes);
			}
		}.execute(REQ_UPDATECAINDEXLIST);
	}

	public int setCAPubKey(final CAPKey certificate) {
		return new RequestExecutor() {
			@Override
			public void handleResponseData(Parcel reply) {
			}

			@Override
			public void makeRequestData(Parcel request) {
				request.writeByteArray(certificate.toBinary());
			}
		}.execute(REQ_SETCAPUBKEY);
	}

	/**
	 * Writes the key bytes first, followed by whatever fields GroupParameter writes to the parcel
	 * itself; the service reads them in that order.
	 */
	public int setSMCAPubKey(final SMCAPKey certificate, final GroupParameter group) {
		return new RequestExecutor() {
			@Override
			public void handleResponseData(Parcel reply) {
			}

			@Override
			public void makeRequestData(Parcel request) {
				request.writeByteArray(certificate.toBinary());
				group.writeToParcel(request);
			}
		}.execute(REQ_SETCAPUBKEY_SM);
	}

	/**
	 * With a null certificate no array is written at all, so clearRecCert sends only the action
	 * int.
	 */
	private int manageRecCert(final int action, final RecCert certificate) {
		return new RequestExecutor() {
			@Override
			public void handleResponseData(Parcel reply) {
			}

			@Override
			public void makeRequestData(Parcel request) {
				request.writeInt(action);
				if (certificate != null) {
					request.writeByteArray(certificate.toBinary());
				}
			}
		}.execute(REQ_MANAGERECCERT);
	}

	public int addRecCert(final RecCert certificate) {
		return manageRecCert(EMV_FLAG_ADD, certificate);
	}

	public int removeRecCert(final RecCert certificate) {
		return manageRecCert(EMV_FLAG_DELETE, certificate);
	}

	public int clearRecCert() {
		return manageRecCert(EMV_FLAG_CLEAR, null);
	}

	/**
	 * DOL selectors sent as the first int of a REQ_MANAGEDOL request.
	 */
	private static final int DOL_DDOL = 0x01;
	private static final int DOL_TDOL = 0x02;
	private static final int DOL_UDOL = 0x03;

	// action: 1 设置，2 读取
	private int manageDOL(final int type, final int action, final BytesBuffer data) {
		return new RequestExecutor() {
			@Override
			public void handleResponseData(Parcel reply) {
				if (reply.dataAvail() > 0) {
					data.setData(reply.createByteArray());
				}
			}

			@Override
			public void makeRequestData(Parcel request) {
				request.writeInt(type);
				request.writeInt(action);
				if (data != null) {
					request.writeByteArray(data.getData());
				}
			}
		}.execute(REQ_MANAGEDOL);
	}

	/**
	 * Reads use action 2 and writes use EMV_FLAG_ADD (1), which is the same value as "set" in
	 * manageDOL's action comment. The getters also send the caller buffer's existing bytes.
	 */
	public int getTDOL(BytesBuffer tdol) {
		return manageDOL(DOL_TDOL, 2, tdol);
	}

	/**
	 * Wraps the array in a fresh BytesBuffer so it goes through the same manageDOL layout; the
	 * reply, if any, lands in that temporary buffer and is dropped.
	 */
	public int setTDOL(byte[] tdol) {
		BytesBuffer data = new BytesBuffer();
		data.setData(tdol);
		return manageDOL(DOL_TDOL, EMV_FLAG_ADD, data);
	}

	public int getDDOL(BytesBuffer ddol) {
		return manageDOL(DOL_DDOL, 2, ddol);
	}

	public int setDDOL(byte[] ddol) {
		BytesBuffer data = new BytesBuffer();
		data.setData(ddol);
		return manageDOL(DOL_DDOL, EMV_FLAG_ADD, data);
	}

	public int getUDOL(BytesBuffer udol) {
		return manageDOL(DOL_UDOL, 2, udol);
	}

	public int setUDOL(byte[] udol) {
		BytesBuffer data = new BytesBuffer();
		data.setData(udol);
		return manageDOL(DOL_UDOL, EMV_FLAG_ADD, data);
	}

	/**
	 * Sends no payload; the reply's byte array replaces the buffer's contents.
	 */
	public int getBalance(final BytesBuffer balance) {
		if (balance == null) {
			throw new IllegalArgumentException("balance buffer cannot be null!");
		}
		return new RequestExecutor() {
			@Override
			public void handleResponseData( Parcel reply) {
				balance.setData(reply.createByteArray());
			}

			@Override
			public void makeRequestData( Parcel request) {
			}
		}.execute(REQ_GETBALANCE);
	}

	/**
	 * data carries the input bytes after p1 and p2, and the reply then replaces them, so the
	 * caller's original contents are gone after the call.
	 */
	public int getDataAPDU(final int p1, final int p2, final BytesBuffer data) {
		if (data == null) {
			throw new IllegalArgumentException("data buffer cannot be null!");
		}
		return new RequestExecutor() {
			@Override
			public void handleResponseData(Parcel reply) {
				data.setData(reply.createByteArray());
			}

			@Override
			public void makeRequestData(Parcel request) {
				request.writeInt(p1);
				request.writeInt(p2);
				request.writeByteArray(data.getData());
			}
		}.execute(REQ_GETDATAAPDU);
	}

	/**
	 * The AID is the only request field. The reply is decoded into the caller's list by the
	 * inherited getList, and the same pattern is used for ECC logs.
	 */
	public int getICCLog(final byte[] aid, final List<ICCLog> iccLogs) {
		if (aid == null || iccLogs == null) {
			throw new IllegalArgumentException("aid or log list cannot be null!");
		}
		return new RequestExecutor() {
			@Override
			public void handleResponseData(Parcel reply) {
				getList(reply, ICCLog.class, iccLogs);
			}

			@Override
			public void makeRequestData(Parcel request) {
				request.writeByteArray(aid);
			}
		}.execute(REQ_GETICCLOG);
	}

	public int getECCLog(final byte[] aid, final List<ECCLog> eccLogs) {
		if (aid == null || eccLogs == null) {
			throw new IllegalArgumentException("aid or log list cannot be null!");
		}
		return new RequestExecutor() {
			@Override
			public void handleResponseData(Parcel reply) {
				getList(reply, ECCLog.class, eccLogs);
			}

			@Override
			public void makeRequestData(Parcel request) {
				request.writeByteArray(aid);
			}
		}.execute(REQ_GETECCLOG);
	}

	/**
	 * The builder is emptied before the GBK-decoded reply is appended, so leftover text never
	 * mixes with the version string.
	 */
	public int getKernelVersion(final StringBuilder version) {
		if (version == null) {
			throw new IllegalArgumentException("version buffer cannot be null!");
		}
		return new RequestExecutor() {
			@Override
			public void handleResponseData(Parcel reply) {
				byte[] bytes = reply.createByteArray();
				version.setLength(0);
				version.append(StringUtil.fromGBK(bytes));
			}

			@Override
			public void makeRequestData(Parcel request) {
			}
		}.execute(REQ_KERNELVERSION);
	}

	/**
	 * The request status is thrown away, so callers cannot tell a failed request from an empty
	 * log; they get only the text appended to the local builder.
	 */
	public String getKernelLog() {
		final StringBuilder log = new StringBuilder();
		new RequestExecutor() {
			@Override
			public void handleResponseData(Parcel reply) {
				log.append(reply.readString());
			}

			@Override
			public void makeRequestData(Parcel request) {
			}
		}.execute(REQ_GETLOG);
		return log.toString();
	}

	/**
	 * The reply bytes are decoded straight into the caller's object through fromBinary, so fields
	 * the reply does not cover keep whatever the decoder leaves there.
	 */
	public int getTransactionData(final TransactionData data) {
		if (data == null) {
			throw new IllegalArgumentException("data cannot be null!");
		}
		return new RequestExecutor() {
			@Override
			public void handleResponseData(Parcel reply) {
				data.fromBinary(reply.createByteArray());
			}

			@Override
			public void makeRequestData(Parcel request) {
			}
		}.execute(REQ_GETTRANSDATA);
	}

	/**
	 * Every setTLV form turns the hex tag text into bytes. For example, tag "9F02" becomes the two
	 * bytes 0x9F and 0x02 before it reaches setTLVInner.
	 */
	public int setTLV(final int kernelId, final TLV tlv) {
		return setTLVInner(kernelId, BytesUtil.hexString2Bytes(tlv.getTag()), tlv.getBytesValue());
	}

	public int setTLV(final int kernelId, String tag, byte[] value) {
		return setTLVInner(kernelId, BytesUtil.hexString2Bytes(tag), value);
	}

	public int setTLVWithGBKValue(final int kernelId, String tag, String value) {
		return setTLVInner(kernelId, BytesUtil.hexString2Bytes(tag), StringUtil.getGBK(value));
	}

	/**
	 * Here the value is hex text as well: "000000000100" becomes six bytes. setTLVWithGBKValue
	 * instead encodes its value as GBK text.
	 */
	public int setTLV(final int kernelId, String tag, String value) {
		return setTLVInner(kernelId, BytesUtil.hexString2Bytes(tag), BytesUtil.hexString2Bytes(value));
	}

	/**
	 * A null tag or value is rejected before any request is made. The layout is kernel id, tag
	 * bytes, value bytes.
	 */
	private int setTLVInner(final int kernelId, final byte[] tag, final byte[] value) {
		if (tag == null || value == null) {
			throw new IllegalArgumentException("parameters cannot be null!");
		}
		return new RequestExecutor() {
			@Override
			public void handleResponseData(Parcel reply) {
			}

			@Override
			public void makeRequestData(Parcel request) {
				request.writeInt(kernelId);
				request.writeByteArray(tag);
				request.writeByteArray(value);
			}
		}.execute(REQ_SETTLV);
	}

	/**
	 * Only the tag is checked. The reply's byte array replaces the contents of value.
	 */
	public int getTLV(final String tag, final BytesBuffer value) {
		if (tag == null) {
			throw new IllegalArgumentException("parameters cannot be null!");
		}
		return new RequestExecutor() {
			@Override
			public void handleResponseData(Parcel reply) {
				value.setData(reply.createByteArray());
			}

			@Override
			public void makeRequestData(Parcel request) {
				request.writeByteArray(BytesUtil.hexString2Bytes(tag));
			}
		}.execute(REQ_GETTLV);
	}

	/**
	 * The first argument is passed on unchanged as the int the byte[] overload writes first, which
	 * that overload names kernelId.
	 */
	public int setTLVList(int action, TLVList tlvList) {
		return setTLVList(action, tlvList.toBinary());
	}

	public int setTLVList(int action, String tlvList) {
		return setTLVList(action, BytesUtil.hexString2Bytes(tlvList));
	}

	/**
	 * Sends the already encoded TLV bytes as one array after the leading int; no TLV parsing
	 * happens on this side.
	 */
	public int setTLVList(final int kernelId, final byte[] tlvList) {
		if (tlvList == null) {
			throw new IllegalArgumentException("parameters cannot be null!");
		}
		return new RequestExecutor() {
			@Override
			public void handleResponseData(Parcel reply) {
			}

			@Override
			public void makeRequestData(Parcel request) {
				request.writeInt(kernelId);
				request.writeByteArray(tlvList);
			}
		}.execute(REQ_SETTLVLIST);
	}

	/**
	 * Its methods are called by ProcessListener, on the IPC thread or through the PausableHandler
	 * chosen at construction. Parameters described as null when the kernel sent no data come from
	 * load returning null for an empty payload.
	 */
	public interface EMVL2ProcessHandler {
		/**
		 * 等待卡片时回调。
		 *
		 * @param option
		 *            内核传入的等待卡片参数
		 */
		void onWaitCard(int option);

		/**
		 * 应用选择时回调，返回候选应用列表。
		 *
		 * @param retry
		 *            是否为重新选择应用
		 * @param candidates
		 *            候选应用列表
		 * @param tag4f
		 *            内核传入的附加数据，为空时长度为 0
		 */
		void onAppSelection(boolean retry, List<CandidateAIDInfo> candidates, byte[] tag4f);

		/**
		 * 应用最终选择回调此方法。
		 *
		 */
		void onFinalSelect(FinalSelectData data);

		/**
		 * 读记录后回调此方法。
		 *
		 * @param record
		 *            读记录数据，内核未返回数据时为null
		 */
		void onReadRecord(RecordData record);

		/**
		 * 持卡人验证时回调此方法。
		 *
		 * @param data
		 *            持卡人验证数据，内核未返回数据时为null
		 */
		void onCardHolderVerify(CVMData data);

		/**
		 * 脱机PIN验证
		 * 
		 * @param result
		 *            内核传入的结果码
		 * @param pinInput
		 *            PIN数据，为空时为null
		 * @param capKey
		 *            CA公钥，内核未返回数据时为null
		 * @param verifyPinResult
		 *            由实现方填写的验证结果，回调返回后会提交给内核
		 */
		void onVerifyOfflinePin(int result, byte[] pinInput, CAPKey capKey, VerifyOfflinePinResult verifyPinResult);

		/**
		 * 联机处理
		 * 
		 * @param data
		 *            交易数据，内核未返回数据时为null
		 */
		void onOnlineProcess(TransactionData data);

		/**
		 * 输出信息调用此方法显示给用户
		 * 
		 * @param msg
		 *            显示信息
		 */
		void onDisplayMessage(DisplayMessage msg);

		/**
		 * 输出EMV终端与卡片交互的APDU指令，供调试用
		 * @param bCmdResp 0：命令（接口）； 1：响应（返回）
		 * @param strData 十六进制APDU或TLV
		 */
		void onSendOut(int bCmdResp, byte[] strData);

		/**
		 * Receives the type int and raw byte array of an obtain event, passed on without decoding.
		 */
		void onObtain(int type, byte[] data);

		/**
		 * EMV内核最终处理，在此回调方法中判断交易结果。
		 * 
		 * @param retCode
		 *            交易处理结果码
		 * @param data
		 *            交易数据，内核未返回数据时为null
		 */
		void onEndProcess(int retCode, TransactionData data);
	}

	/**
	 * Decodes kernel notifications by reading an event id int, then that event's fields in the
	 * order the service wrote them. It forwards each event to the outer handler, and ids it does
	 * not recognise are ignored.
	 */
	class ProcessListener extends RemoteListener {
		private static final int EV_WAITCARD = 0x01;
		private static final int EV_APP_SELECTION = 0x02;
		private static final int EV_FINAL_SLT = 0x03;
		private static final int EV_READ_RECORD = 0x04;
		private static final int EV_CARD_HOLDER_VERIFY = 0x05;
		private static final int EV_ONLINE_PROCESS = 0x06;
		private static final int EV_END_PROCESS = 0x08;
		private static final int EV_SEND_OUT = 0x09;
		private static final int EV_OBTAIN = 0x0a;
		private static final int EV_VERIFY_OFFLINE_PIN = 0x0b;

		public ProcessListener() {
			setRunOnIPCThread();
		}

		public ProcessListener(PausableHandler handler) {
			super(handler);
		}

		@Override
		public int getEventId() {
			return 1538;
		}

		@Override
		public void onListened(Parcel notification) {
			int eventId = notification.readInt();
			Log.d("EPT", "-------------------emv proc listen ---------------" + eventId);
			switch (eventId) {
			case EV_APP_SELECTION:
				onAppSelection(notification);
				break;
			case EV_CARD_HOLDER_VERIFY:
				onCardHolderVerify(notification);
				break;
			case EV_END_PROCESS:
				onEndProcess(notification);
				break;
			case EV_FINAL_SLT:
				onFinalSelect(notification);
				break;
			case EV_ONLINE_PROCESS:
				onOnlineProcess(notification);
				break;
			case EV_READ_RECORD:
				onReadRecord(notification);
				break;
			case EV_SEND_OUT:
				onSendOut(notification);
				break;
			case EV_VERIFY_OFFLINE_PIN:
				Log.d("EPT", "-------------------EV_VERIFY_OFFLINE_PIN ---------------" + eventId);
				onVerifyOfflinePin(notification);
				break;
			case EV_OBTAIN:
				onObtain(notification);
				break;
			case EV_WAITCARD:
				onWaitCard(notification);
				break;
			default:
				break;
			}
		}

		/**
		 * The listener removes itself before decoding, so the end event closes this transaction's
		 * registration; a new start installs it again.
		 */
		private void onEndProcess(Parcel notification) {
			MasterController.getInstance().uninstallListener(this);
			int result = notification.readInt();
			TransactionData data = load(notification, new TransactionData());
			handler.onEndProcess(result, data);
		}

		private void onOnlineProcess(Parcel notification) {
			handler.onOnlineProcess(load(notification, new TransactionData()));
		}


		private void onCardHolderVerify(Parcel notification) {
			handler.onCardHolderVerify(load(notification, new CVMData()));
		}

		private void onReadRecord(Parcel notification) {
			handler.onReadRecord(load(notification, new RecordData()));
		}

		private void onFinalSelect(Parcel notification) {
			handler.onFinalSelect(load(notification, new FinalSelectData()));
		}

		/**
		 * The read order is retry int, candidate list, then tag4f bytes, and must match the
		 * service's write order. Any nonzero retry value counts as true.
		 */
		private void onAppSelection(Parcel notification) {
			boolean retry = notification.readInt() == 0 ? false : true;
			List<CandidateAIDInfo> candidates = RequestExecutor.getList(notification, CandidateAIDInfo.class);
			byte[] tag4f = notification.createByteArray();
			handler.onAppSelection(retry, candidates, tag4f);
		}
		private void onWaitCard(Parcel notification) {
			int option =notification.readInt();
			handler.onWaitCard(option);
		}
		private void onSendOut(Parcel notification) {
			int bCmdResp = notification.readInt();
			byte[] data = notification.createByteArray();
			handler.onSendOut(bCmdResp, data);
		}

		private void onObtain(Parcel notification) {
			int type = notification.readInt();
			byte[] data = notification.createByteArray();
			handler.onObtain(type, data);
		}

		/**
		 * The result object is created empty and filled by the handler during the callback. It is
		 * then sent back on the same thread, so the handler must set it before returning. An empty
		 * PIN array reaches the handler as null.
		 */
		private void onVerifyOfflinePin(Parcel notification) {
			Log.d("EPT", "-------------------onVerifyOfflinePin startx ---------------" + handler);
			VerifyOfflinePinResult result = new VerifyOfflinePinResult();
			int retCode = notification.readInt();
			byte[] pinData = notification.createByteArray();
			CAPKey capKey = load(notification, new CAPKey());
			Log.d("EPT", "-------------------onVerifyOfflinePin end1 ---------------" + handler);
			handler.onVerifyOfflinePin(retCode, pinData.length == 0? null : pinData, capKey, result);
			Log.d("EPT", "-------------------onVerifyOfflinePin endx ---------------" + handler);
			setVerifyOfflinePinResult(result);
			Log.d("EPT", "-------------------onVerifyOfflinePin end2 ---------------" );
		}

		@Override
		public void onCrash() {
			onServiceCrash();
		}

		/**
		 * An empty payload gives null instead of a half-filled object. Otherwise the fresh
		 * instance passed in is filled from the bytes and returned.
		 */
		private <T extends BinaryData> T load(Parcel parcel, T source) {
			byte[] data = parcel.createByteArray();
			if (data.length == 0) {
				return null;
			}
			source.fromBinary(data);
			return source;
		}

	}

	protected void onServiceCrash() {
	}

	/**
	 * Every request in this class goes through this subclass, so all of them share the fixed
	 * constant passed to EmvRequestExecutor and differ only in the request code given to execute.
	 */
	abstract class RequestExecutor extends EmvRequestExecutor {
		public RequestExecutor() {
			super(16711683);
		}
	}
}
