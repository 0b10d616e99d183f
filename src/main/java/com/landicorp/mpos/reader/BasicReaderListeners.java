package com.landicorp.mpos.reader;

import com.landicorp.mpos.reader.model.MPosCapability;
import com.landicorp.mpos.reader.model.MPosDeviceInfo;
import com.landicorp.mpos.reader.model.MPosEMVCompleteResult;
import com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.MPosKeyBoardData;
import com.landicorp.mpos.reader.model.MPosQpbocReadFlowResult;
import com.landicorp.mpos.reader.model.MPosSelectApplicationResult;
import com.landicorp.mpos.reader.model.MposTrackData;
import com.landicorp.mpos.reader.model.UserData;

import org.json.JSONObject;

/**
 * Callback types for reader operations. Most extend OnErrorListener, so an implementer must also
 * implement what that interface declares. The ones that do not extend it report every outcome
 * through their own methods: CilpRetrunListener, OpenDeviceListener, CloseDeviceListener,
 * DestroyDeviceListener and SendListener.
 */
public interface BasicReaderListeners {

	/**
	 * Success and failure both arrive as a JSONObject. This type has no OnErrorListener methods,
	 * so any failure detail is only in the JSON passed to onFailure.
	 */
	public interface CilpRetrunListener{
		void onSuccess(JSONObject json);
		void onFailure(JSONObject json);
	}
	
	public interface TestCommunicationLinkListener extends OnErrorListener {
		/**
		 * 
		 *测试蓝牙连接成功
		 */
		void onTestCommunicationLinkSucc();
	}
	
	public interface WaitingCardUnplugListener extends OnErrorListener {
		/**
		 * 
		 *拔出卡片成功
		 */
		void onWaitingCardUnplugSucc();
	}

    /**
     * Progress and download complete callbacks.
     *
     */
    public interface UpdateFirmwareListener extends OnErrorListener {

        /**
         * Show download progress.
         * @param current current progress.
         * @param total total.
         */
        void onDownloadProgress(int current, int total);

        /**
         * Download complete.
         */
        void onDownloadComplete();
    }

    public interface PrintListener extends OnErrorListener {
        /**
         *
         *打印成功
         */
        void onPrintSucc();
    }

	/**
	 * Callbacks for open device.
	 *
	 */
	public interface OpenDeviceListener
	{
		/**
		 *open the device successfully(device connected).
		 */
		void openSucc();
		/**
		 *failed to open the device (device disconnected).
		 */
		void openFail();
	}

    // Close device
    public interface CloseDeviceListener
	{
		/**
		 *
         * 关闭设备成功
		 */
		void closeSucc();
	}

	/**
	 * Callbacks for Destroy device.
	 *
	 */
	public interface DestroyDeviceListener
	{
		/**
		 *
		 *注销设备成功
		 */
		void destroySucc();
	}

	public interface GetDeviceInfoListener extends OnErrorListener {
		/**
		 *
		 *获取设备信息成功
		 * @param deviceInfo
		 */
		void onGetDeviceInfoSucc(MPosDeviceInfo deviceInfo);
	}

    public interface SetTerminalInfoListener extends OnErrorListener {
        /**
         *
         *成功设置终端信息
         */
        void onSetTerminalInfoSucc();
    }

    public interface SetTLVListener extends OnErrorListener {

        /**
         *
         *TLV设置成功
         */
        void onSetTLVSucc();
    }

	public interface GetDeviceCapabilityListener extends OnErrorListener {
		/**
		 * 
		 *获取设备功能成功
		 * @param  MPosCapability 设备功能集合
		 */
		void onGetDeviceCapabilitySucc(MPosCapability MPosCapability);
	}
	
	public interface ResetDeviceListener extends OnErrorListener {
		/**
		 * 
		 *重启成功
		 */
		void onResetDeviceSucc();
	}
	
	public interface EnterFirmwareUpdateModeListener extends OnErrorListener {
		/**
		 * 
		 *进入固件更新模式成功
		 */
		void onEnterFirmwareUpdateModeSucc();
	}

	public interface BeepListener extends OnErrorListener {
		/**
		 * 蜂鸣成功
		 */
		void onBeepSucc();
	}
	
	public interface LightOnListener extends OnErrorListener {
		/**
		 *
		 *点亮指示灯成功
		 */
		void onLightOnSucc();
	}
	
	public interface LightOffListener extends OnErrorListener {
		/**
		 *
		 *熄灭指示灯成功
		 */
		void onLightOffSucc();
	}
	
	public interface BackLightOnListener extends OnErrorListener {
		/**
		 * 背光亮
		 */
		void onBackLightOnSucc();
	}
	
	public interface BackLightOffListener extends OnErrorListener {
		/**
		 * 
		 * 背光灭
		 */
		void onBackLightOffSucc();
	}
	
	public interface SetBackLightLevelListener extends OnErrorListener {
		/**
		 * 
		 * 设置背光等级成功
		 */
		void onSetBackLightLevelSucc();
	}

	public interface ClearScreenListener extends OnErrorListener {
		/**
		 *
		 * 清屏成功
		 */
		void onClearScreenSucc();
	}

	public interface ClearScreenAndBackLightOffListener extends OnErrorListener {
		/**
		 *
		 * 清屏并关闭背光成功
		 */
		void onClearScreenAndBackLightOffSucc();
	}
	
	public interface SetDateTimeListener extends OnErrorListener {
		/**
		 * 
		 *设置终端时间成功
		 */
		void onSetDateTimeSucc();
	}
	
	public interface GetDateTimeListener extends OnErrorListener {
		/**
		 * 
		 *获取终端时间成功
		 * @param dateTimeStr
		 */
		void onGetDateTimeSucc(String dateTimeStr);
	}
	
	public interface UpdateMasterKeyListener extends OnErrorListener {
		/**
		 * 
		 *更新主密钥成功
		 */
		void onUpdateMasterKeySucc();
	}
	
	public interface LoadMasterKeyListener extends OnErrorListener {
		/**
		 * 
		 *加载主密钥成功
		 */
		void onLoadMasterKeySucc();
	}
	
	public interface LoadTrackKeyListener extends OnErrorListener {
		/**
		 *
		 *加载磁道密钥成功
		 */
		void onLoadTrackKeySucc();
	}
	
	public interface LoadMacKeyListener extends OnErrorListener {
		/**
		 * 
		 *加载MAC密钥成功
		 */
		void onLoadMacKeySucc();
	}
	
	public interface LoadPinKeyListener extends OnErrorListener {
		/**
		 * 
		 *加载PIN密钥成功
		 */
		void onLoadPinKeySucc();
	}
	
	public interface LoadSessionKeyListener extends OnErrorListener {
		/**
		 * 
		 *加载会话密钥成功
		 */
		void onLoadSessionKeySucc();
	}

	public interface LoadQrCodePublicKeyListener extends OnErrorListener {
		/**
		 *
		 *加载二维码公钥成功
		 */
		void onLoadQrCodePublicKeySucc();
	}
	
	/**
	 * KeyCheckValue is a boxed Byte and may be null. Unboxing it without a check throws
	 * NullPointerException. A successful query can also report NO_MASTERKEY, so check the result
	 * enum first.
	 */
	public interface QuerryKeyInfoListener extends
			OnErrorListener {
		/**
		 * 
		 * 获取密钥信息状态和检验值
		 * @param QuerryMasterKeyResult {@link QuerryMasterKeyResult}
		 * @param KeyCheckValue
		 */
		void onQuerryKeyInfoSucc(QuerryMasterKeyResult QuerryMasterKeyResult, Byte KeyCheckValue);
	}

	public interface SetPubKeyVersionListener extends OnErrorListener {
		/**
		 * 
		 *公钥版本设置成功
		 */
		void onSetPubKeyVersionSucc();
	}

	public interface AddPubKeyListener extends OnErrorListener {
		/**
		 * 
		 *添加公钥成功
		 */
		void onAddPubKeySucc();
	}
	
	public interface DeletePubKeyListener extends OnErrorListener {
		/**
		 * 
		 *删除公钥成功
		 */
		void onDeletePubKeySucc();

	}

	public interface ClearPubKeysListener extends OnErrorListener {
		/**
		 * 
		 *清除公钥成功
		 */
		void onClearPubKeysSucc();
	}
	
	public interface AddPubKeyCipherListener extends OnErrorListener {
		/**
		 * 
		 *添加公钥密文成功
		 * @param mPublicKey 公钥密文
		 */
		void onAddPubKeyCipherSucc(byte[] mPublicKey);
	}

	public interface SetAidVersionListener extends OnErrorListener {
		/**
		 * 
		 *成功设置AID
		 */
		void onSetAidVersionSucc();

	}

	public interface AudioAdapterListener extends OnErrorListener {
		/**
		 * 
		 *   返回当前自适应进度
		 *   @param currentNum 当前自适应进度
		 */
		void onAudioAdapterProgress(String currentNum);

		/**
		 * 
		 * 自适应成功
		 * */
		void onAduioAdapterSucc();
	}

	public interface DeleteAidListener extends OnErrorListener {
		/**
		 * 
		 *删除AID成功
		 */
		void onDeleteAidSucc();
	}

	public interface CreateKeyPairListtener extends OnErrorListener {
		/**
		 * 
		 *创建密钥对成功
		 * @param publicKey
		 *            创建成功后，所生成的公钥
		 */
		void onCreateKeyPairListtener(String publicKey);
	}
	
	public interface ClearAidsListener extends OnErrorListener {
		/**
		 * 
		 *清除AID成功
		 */
		void onClearAidsSucc();
	}

    /**
     * A call to onQpbocStartSucc does not by itself mean approval. qpbocStartTrade can be
     * OFFLINE_REFUSE, TURN_ONLINE, TURN_PAYOFF or FAILURE, so branch on it before treating the
     * trade as done.
     */
    public interface QpbocStartListener extends OnErrorListener {
        /**
         *
         *启动qpboc成功
         */
        public void onQpbocStartSucc(QpbocStartTrade qpbocStartTrade,
                                     String DE24Val, String DE5FVal,
                                     String DE22Val, String FiledName,
                                     String JournalNumVal, String TrackNum);
    }
	
	public interface AddAidListener extends OnErrorListener {
		/**
		 * 
		 *添加AID成功
		 */
		void onAddAidSucc();
	}

	public interface ClearReversalListener extends OnErrorListener {
		/**
		 * 
		 *清除冲正成功
		 */
		void onClearReversalSucc();
	}

    public interface ActiveM1CardListener extends OnErrorListener {
        /**
         * 
         *激活M1卡成功
         * @param CSN
         *            返回卡序列号
         * @param UID
         *            返回UID信息
         * @param ATR
         *            返回卡ATR信息
         */
        void onActiveM1CardSucc(String CSN, String UID, String ATR);
    }

	public interface AuthM1CardListener extends OnErrorListener {
		/**
		 * 
		 *用A密钥验证M1卡成功
		 */
		void onAuthM1CardSucc();
	}

	public interface PowerOffW1CardListener extends OnErrorListener {
		/**
		 * 
		 *W1卡下电成功
		 */
		void onPowerOffW1CardSucc();
	}

    public interface GetSignImageListener extends OnErrorListener {

        /**
         *
         *
         * @param singImage
         * 获取签名图片成功
         */
        public void onGetSignImageSucc(byte[] singImage);
    }

    /**
     *
     * 创建二维码图片
     */
    public interface CreateQrCodeImageListener extends OnErrorListener {
        /**
         * 
         *创建二维码确认
         */
        void onCreateQrCodeImageSucc();
    }

	public interface SetUserDataListener extends OnErrorListener {
		/**
		 *
		 *成功存取用户数据
		 */
		void onSetUserDataSucc();
	}

	public interface GetUserDataListener extends OnErrorListener {
		/**
		 *
		 *获取用户数据成功
		 * @param hexUserData
		 *            获取的用户数据，该数据采用十六进制字符串的形式
		 */
		void onGetUserDataSucc(String hexUserData);
	}

	public interface GetSignatureDataListener extends
			OnErrorListener {
		/**
		 * 
		 *获取签名数据成功
		 * @param SignatureData
		 */
		void onGetSignatureData(String SignatureData);
	}

	public interface EnctyprDataByMposListener extends
			OnErrorListener {
		/**
		 *
		 *mpos加密数据成功
		 * @param pEncryptedData 加密数据，该数据为二进制类型的密文数据
		 */
		void onEncryptDataByMposSucc(byte[] pEncryptedData);
	}

	public interface DecryptDataByMposListener extends
			OnErrorListener {
		/**
		 *
		 *成功解密数据
		 * @param pDecryptedData 解密数据
		 */
		void onDecryptDataByMposSucc(byte[] pDecryptedData);
	}

	public interface GetCipherDataListener extends OnErrorListener {
		/**
		 *
		 *获取密文数据成功
		 * @param cipherData 密文数据
		 */
		void onGetCipherData(byte[] cipherData);
	}

	public interface GetTaximeterDataListener extends OnErrorListener {
		/**
		 * 
		 *计价器向刷卡终端发送数据成功
		 */
		void onGetTaximeterDataSucc(UserData userData);
	}

	public interface LoadX509CrtListener extends OnErrorListener {
		/**
		 * 
		 *下载X509证书成功
		 */
		void onLoadX509CrtSucc();
	}

	public interface ReadX509CrtListener extends OnErrorListener {
		/**
		 * 
		 *读取X509证书成功
		 * @param crt
		 */
		void onReadX509CrtSucc(byte[] crt);
	}

	/**
	 *读取脱机流水回调
	 *
	 */
	public interface ReadOfflineFlowListener extends OnErrorListener {
		/**
		 *读脱密流水成功
		 * @param result
		 * a collection of mPos QPBOC Read Check Results.
		 */
		void onReadOfflineFlowSucc(MPosQpbocReadFlowResult result);
	}

	public interface DeleteOfflineFlowListener extends OnErrorListener {
		/**
		 * 
		 *删除脱密流水
		 */
		void onDeleteOfflineFlow();
	}

	public interface DeleteAllOfflineFlowListener extends OnErrorListener {
		/**
		 * 
		 *删除所有脱密流水
		 */
		void onDeleteAllOfflineFlow();
	}

	/**
	 * A successful state query can still report a non-printing state such as OUT_OF_PAPER or
	 * NO_BATTERY. Only PRINT_NORMAL indicates the printer is ready.
	 */
	public interface GetPrintStateListener extends
			OnErrorListener {

		/**
		 *
		 *获取打印状态成功
		 * @param printState {@link PrintState}
		 * */
		void onGetPrintStateSucc(PrintState printState);
	}

	public interface SubDataFromM1CardListener extends
			OnErrorListener {

		/**
		 *
		 *M1卡减值成功
		 * */
		void onSubDataFromM1CardSucc();
	}

	public interface AddDataToM1CardListener extends
			OnErrorListener {

		/**
		 *
		 *M1卡加值成功
		 * */
		void onAddDataToM1CardSucc();
	}

	public interface CopyDataFromM1CardListener extends
			OnErrorListener {

		/**
		 * 
		 *M1卡数据从一个地址复制到另一个地址成功
		 * */
		void onCopyDataFromM1CardSucc();
	}

	public interface ReadM1CardDataListener extends OnErrorListener {

		/**
		 *
		 *读M1卡数据成功
		 * @param hexData
		 *            十六进制字符串格式
		 * */
		void onReadM1CardDataSucc(String hexData);
	}

	public interface WriteM1CardDataListener extends
			OnErrorListener {

		/**
		 * 
		 *写M1卡数据成功
		 * */
		void onWriteM1CardDataSucc();
	}

	public interface PowerUpICCardListener extends OnErrorListener {
		/**
		 *
		 *IC卡上电成功
		 * @param atr
		 *            复位信息，十六进制字符串格式
		 */
		void onPowerUpICCardSucc(String atr);

	}

	public interface GetRandomCodeListener extends
			OnErrorListener {

		/**
		 *
		 *获取随机数成功
		 * */
		void onGetRandomCodeSucc(String hexData);
	}

	public interface GetPANListener extends OnErrorListener {

		/**
		 *
		 *获取主账号成功
		 * @param PAN
		 *            主账号
		 */
		void onGetPANSucc(String PAN);
	}

	public interface RequestRSAPinListener extends OnErrorListener {

		/**
		 *
		 *返回成功密码
		 * @param pPinBlock
		 *            返回密码数据
		 * @param startIndex
		 *            密码长度
		 * */
		void onRequestRSAPinSucc(byte[] pPinBlock, int startIndex);
	}

	/**
	 * onWaitingCardSucc reports a CardType, which has only single kinds. The combined WaitCardType
	 * values describe what to wait for, but the result is always exactly one of magnetic, IC or
	 * RF.
	 */
	public interface WaitingCardListener extends
			OnErrorListener {

		/**
		 * call back method message
		 *（等待刷卡）进度信息
		 * @param progressMsg
		 *            the message
		 */
		void onProgressMsg(String progressMsg);

		/**
		 *
		 *
		 * @param cardType
		 *            card type {@link CardType}
		 */
		void onWaitingCardSucc(CardType cardType);

	}

	public interface WaitForInputDataListener extends OnErrorListener {

		/**
		 *
		 *等待输入数据成功
		 * @param inputData
		 *            输入的数据
		 */
		void onWaitForInputDataSucc(String inputData);
	}

	public interface DisplayLinesListener extends OnErrorListener {

		/**
		 *
		 *显示线路成功
		 * */
		void onDisplayLinesSucc();
	}

	public interface PowerDownICCardListener extends OnErrorListener {

		/**
		 *
		 *IC卡掉电
		 * */
		void onPowerDownICCardSucc();
	}

	public interface GetDolDataListener extends OnErrorListener {

		/**
		 * 
		 *返回DOL数据成功
		 * @param dolData
		 */
		void onGetDolDataSucc(byte[] dolData);
	}

	/**
	 * A separate type from UpdateMasterKeyListener, with a differently named callback.
	 * Implementing one does not satisfy a parameter typed as the other.
	 */
	public interface UpdateMasterKey extends OnErrorListener {

		/**
		 * 
		 *更新主密钥
		 */
		void onUpdateMasterKey();
	}

	public interface GetOfflineFlowNumListener extends OnErrorListener {

		/**
		 *
		 *获取二线流水号数量成功
		 * @param flowNum
		 *            流水的数量
		 */
		void onGetOfflineFlowNum(int flowNum);// 获取二线流水号数量
	}

	public interface GetDeviceKeyBoardListener extends OnErrorListener {

		/**
		 *
		 *回调键盘输入数据
		 * @param keyBoardData
		 *            MPosKeyBoardData
		 */
		void onGetDeviceKeyBoardSucc(MPosKeyBoardData keyBoardData);

	}

	public interface InputPinListener extends OnErrorListener {

		/**
		 * 
		 *输入密码成功
		 * @param pPinBlock
		 */
		void onInputPinSucc(byte[] pPinBlock);
	}

	/**
	 * Declares onInputPinSucc with a different parameter list from InputPinListener and
	 * YJ_InputPinListener. One class can implement all three and receives separate overloads, so
	 * each must be implemented on its own.
	 */
	public interface InputPinLengthListener extends OnErrorListener {

		/**
		 *
		 *输入密码成功
		 * @param pPinBlock
		 * @param pinLength
		 *            密码长度
		 */
		void onInputPinSucc(byte[] pPinBlock, int pinLength);
	}

	public interface YJ_InputPinListener extends OnErrorListener {

		/**
		 *
		 *输入密码成功
		 * @param pPinBlock
		 */
		void onInputPinSucc(byte[] pPinBlock , byte[] ksn);
	}

	public interface DispatchServerAuthenDataListener extends OnErrorListener {

		/**
		 *
		 *向安全模块发送服务器验证数据成功
		 * */
		void onDispatchServerAuthenDataSucc();
	}

	/**
	 * The success callback only means the check itself ran. The card is present only when isIn is
	 * true.
	 */
	public interface CheckICCardOnListener extends OnErrorListener {

		/**
		 * 
		 *检测IC卡在座成功
		 * @param isIn 返回IC卡在座返回true
		 */
		void onCheckICCardOnSucc(boolean isIn);
	}

	public interface SendAPDUListener extends OnErrorListener {

		/**
		 * 
		 *发送APDU指令成功
		 * @param recvData
		 */
		void onSendAPDUSucc(byte[] recvData);
	}

	public interface AcquireTerminalAuthenDataListener extends
			OnErrorListener {

		/**
		 * 
		 *获取终端验证数据成功
		 * @param terminalAuthenData
		 */
		void onAcquireTerminalAuthenDataSucc(byte[] terminalAuthenData);
	}

	public interface AcquireKeyLoadRequestDataListener extends
			OnErrorListener {

		/**
		 *
		 *获取密钥加载请求数据成功
		 * @param requestData
		 */
		void onAcquireKeyLoadRequestDataSucc(byte[] requestData);
	}

	public interface SecureWriteM1CardDataListener extends
			OnErrorListener {

		/**
		 *
		 *以密文形式向M1卡写入数据成功
		 * */
		void onSecureWriteM1CardDataSucc();
	}

	public interface SecureReadM1CardDataListener extends
			OnErrorListener {
		/**
		 *
		 *从指定地址读取M1卡数据
		 * @param data
		 *            返回指定地址读取M1卡数据内容
		 */
		void onSecureReadM1CardDataSucc(byte[] data);

	}

	/**
	 * The combined constants request waiting on several readers at once. The answer comes back as
	 * a single CardType.
	 */
	public enum WaitCardType {
		MAGNETIC_CARD,
		IC_CARD,
		MAGNETIC_IC_CARD,
		RF_CARD,

		MAGNETIC_IC_CARD_RFCARD,

	}
	
	public enum QpbocStartTrade {
		/**
		 *脱机通过
		 */
		OFFLINE_APPROVE,

        /**
         *脱机拒绝
         */
		OFFLINE_REFUSE,

        /**
         *转在线
         */
		TURN_ONLINE,

        /**
         *转付款
         */
		TURN_PAYOFF,

        /**
         *失败
         */
        FAILURE
	}

	public interface GetTrackDataPlainListener extends
			OnErrorListener {
		/**
		 * 
		 *返回第一、二、三磁道成功
		 * @param track1
		 *            the track one plaintext string.(no return will show null)
		 * @param track2
		 *            the track two plaintext string.(no return will show null)
		 * @param track3
		 *            the track three plaintext string(no return will show
		 *            null).
		 */
		void onGetTrackDataPlainSucc(String track1, String track2,
				String track3);
	}

	public interface GetTrackDataCipherListener extends
			OnErrorListener {
		/**
		 * 
		 *返回第一、二、三、四磁道数据成功
		 * @param track1
		 *            the track one string.(no return will show null)
		 * @param track2
		 *            the track two string.(no return will show null)
		 * @param track3
		 *            the track three string(no return will show
		 *            null).
		 * @param track4
		 *            the track four string(no return will show null)
		 */
		void onGetTrackDataCipherSucc(String track1, String track2,
				String track3, String track4);
	}

	public interface GetTrackDataListener extends OnErrorListener {
		/**
		 *
		 *返回磁道数据成功
		 * @param trackData
		 *            磁道数据
		 */
		void onGetTrackDataSucc(MposTrackData trackData);
	}

    public interface SendCommandListnener extends OnErrorListener {

        /**
         *
         *
         * @param data  返回信息代码
         */
        void onSendCommandSucc(String data);
    }

	public interface CalcMacListener extends OnErrorListener {
		/**
		 *
		 *计算MAC成功
		 * @param mac8
		 *            返回计算结果
		 */
		void onCalcMacSucc(byte[] mac8);
	}

	public interface StartEmvTradeListener extends OnErrorListener {
		/**
		 *
		 *启动EMV交易成功
		 * @param mPosSelectApplicationResult
		 *            a collection of mPos Select Application Results.
		 */
		void onStartEmvTradeSucc(
				MPosSelectApplicationResult mPosSelectApplicationResult);
	}

	/**
	 * Returns the same MPosSelectApplicationResult type as StartEmvTradeListener. Code handling
	 * selection results can therefore serve both callbacks.
	 */
	public interface FinalSelectListener extends
			OnErrorListener {

		/**
		 *
		 *返回结果
		 * @param selectApplicationResult
		 *            a collection of mPos Select Application Results.
		 */
		void onFinalSelectSucc(
				MPosSelectApplicationResult selectApplicationResult);
	}

	public interface ConfigDolListener extends OnErrorListener {

		/**
		 *
		 *设置各种参数（DOLs）
		 * */
		void onConfigDolSucc();
	}

	public interface EMVProcessListener extends OnErrorListener {

		/**
		 *
		 *这个回合是成功的
		 * @param result
		 *            a collection of mPos EMV Process Results.
		 */
		void onEMVProcessSucc(MPosEMVProcessResult result);
	}

	public interface EMVContinueTradeListener extends OnErrorListener {

		/**
		 *
		 *继续交易交易结果
		 * @param result
		 *            a collection of mPos EMV Continue Trade Results.
		 */

		void onEMVContinueTradeSucc(MPosEMVContinueTradeResult result);
	}

	public interface EMVCompleteListener extends OnErrorListener {

		/**
		 *
		 *完全EMV交易
		 * @param result
		 *            a collection of mPos EMV Complete Results.
		 */

		void onEMVCompleteSucc(MPosEMVCompleteResult result);
	}

	public interface WriteReversalListener extends OnErrorListener {

		/**
		 *
		 *写冲正成功
		 */

		void onWriteReversalSucc();
	}

	public interface ReadReversalListener extends OnErrorListener {

		/**
		 *
		 *读入返回数据的冲正
		 * @param reversal
		 *            a collection of mPos Read Reversal results.
		 */

		void onReadReversalSucc(byte[] reversal);
	}

	public interface EMVStopListener extends OnErrorListener {

		/**
		 *
		 *停止EMV交易成功
		 */
		void onEMVStopSucc();
	}

	public interface CancelTradeListener extends OnErrorListener {

		/**
		 *
		 *取消交易成功
		 */
		void onCancelTradeSucc();
	}

	/**
	 * Does not extend OnErrorListener. The only failure path is sendFail with its integer code.
	 */
	public interface SendListener {

		/**
		 *
		 *把包发送的
		 */
		void sendSucc();

		/**
		 *
		 *不能将数据包发送，不能发送
		 * @param code
         *            Returns the failure code.
		 */
		void sendFail(int code);
	}

	/**
	 * The account number arrives as a hexadecimal string of the cipher, not as raw bytes. Convert
	 * it before passing it to code that expects byte arrays.
	 */
	public interface GetPANCipherListener extends OnErrorListener {

		/**
		 *
		 *返回的主账号密文
		 * @param mPANCipher
		 *            加密后的主账号数据，此数据为密文的十六进制形式
		 */
		void onGetPANCipherSucc(String mPANCipher);
	}

    public interface PackAndEncDataListener extends OnErrorListener {

        void onPackAndEncData(byte[] info);

    }

	/**
	 * the card type.
	 * 
	 *
	 */
	public enum CardType {

		/**
		 *磁条卡
		 */
		MAGNETIC_CARD,
		/**
		 *IC卡（插卡）
		 */
		IC_CARD,

		/**
		 *RF卡
		 */
		RF_CARD,
	}

	public interface GetDeviceElectricityListener extends
			OnErrorListener {

		/**
		 *
		 *获取设备电量成功
		 * @param power
		 */
		void onGetDeviceElectricitySucc(DeviceElectricity power);
	}

	/**
	 * The result is a String, unlike the byte[] used by InputPinListener. Callers need a
	 * conversion if both results feed the same code.
	 */
	public interface EncryptPinDataListener extends OnErrorListener {
		/**
		 *
		 *
		 * @param data
		 */
		void onEncryptPinSucc(String data);
	}

	/**
	 * Constants run from a bad battery up to a full one. Keep any new level in that order so the
	 * sequence still reads from worst to best.
	 */
	public enum DeviceElectricity {
		/**
		 *坏电池
		 */
		BAD_BATTERY,
		/**
		 *
		 *需要充电
		 */
		NEED_CHARGE,
		/**
		 *
		 *低电量
		 */
		LOW_BATTERY,
		/**
		 *
		 *正常电量
		 */
		NORMAL_BATTERY,
		/**
		 *
		 *高电量
		 */
		HIGH_BATTERY,
		/**
		 *
		 *满电池
		 */
		FULL_BATTERY
	}

	public enum CryptType {
		/**
		 * 
		 *加密算法A
		 */
		CRYPT_A,
		/**
		 *
		 * 加密算法B
		 */
		CRYPT_B
	}

	/**
	 * LOW_BATTERY here is a PrintState constant and is not interchangeable with
	 * DeviceElectricity.LOW_BATTERY. The two only share a name.
	 */
	public enum PrintState {
		PRINT_NORMAL,
		OUT_OF_PAPER,
		PRINT_BUSY,
		NOT_RESPONSE,
		PRINT_ERROR,
		LOW_BATTERY,
		NO_BATTERY
	}
	
	public enum QuerryMasterKeyResult {
		/**
		 *有主密钥
		 */
		HAS_MATERKEY,
		/**
		 *没有主密钥
		 */
		NO_MASTERKEY
	}
}
