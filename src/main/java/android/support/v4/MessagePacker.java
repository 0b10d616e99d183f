/*
 * Packs the request messages a payment terminal app sends for sign-in, balance and account
 * queries, purchases, transfers, reversals, refunds, pre-authorisation and device parameter
 * exchange. Most public builders check their inputs in a fixed order and return a readable error
 * string at the first blank one. They then fill a key/value map with addIfPresent, hand it to the
 * shared KeyHolder's request and return its string. Many also rebuild the static tradeService,
 * tradeMsg and tradeParams, choosing interface service, method and parameters by channel code.
 * Much validation and routing reads static TransactionContext state, which must be set before
 * calling, and two parsers decode length-prefixed card and contract lists.
 */
package android.support.v4;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import privador.sdk.api.IntfTradeService;
import privador.sdk.api.msg.IntfTradeMsg;
import privador.sdk.api.msg.IntfTradeMsgParams;
import privador.sdk.api.msg.convertor.IntfTradeMsgJson;
import privador.sdk.api.msg.factory.IntfTradeMsgFactory;

/**
 * Meant to be reached through getInstance; the protected constructor still lets subclasses and
 * classes in this package build further packers.
 */
public class MessagePacker {

    /**
     * Shared by every builder: each one that talks to the trade interface replaces these statics,
     * so after a call they describe only the most recently built request, and any code reading
     * them sees that one.
     */
    public static IntfTradeService tradeService; //业务服务类
    /**
     * A fresh request message from IntfTradeMsgFactory.getRequestMsg in each builder; most
     * builders set CERTID_DATASIGN in its head to sessionId before sending their map.
     */
    public static IntfTradeMsg tradeMsg;	 //报文对象
    /**
     * Parameter block of tradeMsg, fetched with getParams right after tradeMsg is created;
     * queryBalance declares a local of the same name instead, so this static keeps its earlier
     * value there.
     */
    public static IntfTradeMsgParams tradeParams; //报文参数
    /**
     * Generated once per object; since getInstance hands out one object, every request packed
     * through it carries the same value for the life of the process.
     */
    public String sessionId = UUID.randomUUID().toString();//随机标识, 作为 CERTID_DATASIGN 随报文发送
    /**
     * Static, and reassigned by every constructor call, so it always belongs to the most recently
     * built packer; request and parse both go through it.
     */
    private static KeyHolder apiClient;
    /**
     * Holds the additionData string last built by addAdditionData; queryBalance, tradeOrder,
     * payByDevice and devicePay send it as deviceCardData, so its value depends on which builder
     * ran before.
     */
    private String cardData;
    private static MessagePacker instance = null;
    /**
     * Only deviceSignIn reads this, for the app version code; the other builders use
     * PaymentApplication.getAppContext instead.
     */
    private Context context;

    /**
     * Writes the static apiClient as a side effect, so creating any packer, subclass included,
     * changes the client every existing packer uses.
     */
    protected MessagePacker(KeyHolder apiClient, Context context) {
        MessagePacker.apiClient = apiClient;
        this.context = context;
    }

    /**
     * Lazily creates the single packer with a new KeyHolder from the first context passed; later
     * calls ignore their context and return the same object. Being synchronized, two concurrent
     * first calls cannot both create one.
     */
    public static synchronized MessagePacker getInstance(Context context) {
        if (instance == null) {
            apiClient = new KeyHolder(context);
            instance = new MessagePacker(apiClient, context);
        }
        return instance;
    }

    /**
     * Hands the response string to KeyHolder.parse and returns its map; any exception is
     * swallowed, leaving the result null, so callers must null-check it.
     */
    public Map<String, Object> queryMap(String sourceStr) {
        Map<String, Object> said_channelDatas = null;
        try {
            said_channelDatas = apiClient.parse(sourceStr);
        } catch (Exception ex) {
        }
        return said_channelDatas;
    }

    /**
     * Builds the sign-in request, msgType 0000. sn, merchantId and channelType are always
     * required. pn is required only when TransactionContext.channelType is outside the six codes
     * 0081, 0022, 0114, 0096, 0102 and 0097. For those six it also attaches a base64 0800 ISO 8583
     * message as customDomin63 and a fixed transNo. It then sets the client info on KeyHolder,
     * picks the interface service from the channel, and logs the trade message as JSON before
     * sending.
     */
    public String deviceSignIn(String sn_for_merchant, String pn, String merchantId, String channelType) {
        Map<String, Object> d = new HashMap<String, Object>();
        if (this.isBlank(sn_for_merchant)) {
            return this.errorMessage("sn");
        }
        // The pn exemption reads TransactionContext.channelType, not the argument: with the
        // context set to 0081, a blank pn passes whatever channelType argument is given.
        if (!"0081".equals(TransactionContext.channelType) && !"0022".equals(TransactionContext.channelType)
                && !"0114".equals(TransactionContext.channelType)
                && !"0096".equals(TransactionContext.channelType)
                && !"0102".equals(TransactionContext.channelType)
                && !"0097".equals(TransactionContext.channelType)) {
            if (this.isBlank(pn)) {
                return this.errorMessage("pn");
            }
        }
        if (this.isBlank(merchantId)) {
            return this.errorMessage("merchantId");
        }
        if (this.isBlank(channelType)) {
            return this.errorMessage("channelType");
        }

        this.addIfPresent(d, "msgType", "0000");
        this.addIfPresent(d, "transCode", TransactionContext.transCode);
        this.addIfPresent(d, "sn", sn_for_merchant);
        this.addIfPresent(d, "pn", pn);
        this.addIfPresent(d, "merchantId", merchantId);
        this.addIfPresent(d, "channelType", channelType);
        // transNo is a fixed six-zero number for the same six codes, tested against the
        // channelType argument this time.
        if ("0081".equals(channelType) || "0022".equals(channelType) || "0114".equals(channelType)
                || "0096".equals(channelType)
                || "0102".equals(channelType)
                || "0097".equals(channelType)) {
            this.addIfPresent(d, "transNo", "000000");
        }

        // isoMsg stays null unless the channelType argument is one of the six codes. The pos8583
        // branches further down call isoMsg.toBase64() after testing TransactionContext.channelType
        // instead, so both values must name one of those codes for pack() to have a message.
        Iso8583Fields isoMsg = null;
        if ("0022".equals(channelType) || "0114".equals(channelType) || "0081".equals(channelType)
                || "0096".equals(channelType)
                || "0102".equals(channelType)
                || "0097".equals(channelType)) {
            try {
                // Message type 0800 with the system trace number, field 11, all zeros and field 63
                // set to 001.
                isoMsg = new Iso8583Fields("0800");
                isoMsg.setField(11, "000000");
                isoMsg.setField(63, "001");
                // Field 60 reuses characters 2 to 7 of the last response's field 60 when one
                // exists; otherwise channel 0114 uses 000001 and other channels take six random
                // digits. Example: a previous field 60 of 00123456003 gives code 123456 and a new
                // field 60 of 00123456003. A previous field 60 shorter than eight characters makes
                // substring throw; the catch below prints it and field 60 stays unset.
                String code = TransactionContext.cupa8583rsp == null || TextUtils.isEmpty(TransactionContext.cupa8583rsp.getField(60)) ? ("0114".equals(TransactionContext.channelType) ? "000001" : HexUtils2.randomDigits(6))
                        : TransactionContext.cupa8583rsp.getField(60).substring(2, 8);
                String batchNo = "003";
                isoMsg.setField(60, "00" + code + batchNo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.addIfPresent(d, "customDomin63", isoMsg.toBase64());
        }
        // sp and the installed version code are each padded to four characters with
        // CommonUtils.padWithZeros before going into the client info, together with the OS type
        // and a fixed 000000.
        String merchantLen8 = CommonUtils.padWithZeros(TransactionContext.sp, 4);
        String version = CommonUtils.padWithZeros(String.valueOf(PathUtils.getVersionCode(this.context)), 4);
        MessagePacker.apiClient.setClientInfo(AppConfig.osType, merchantLen8, version, "000000");

        // The service below is chosen from TransactionContext.channelType: 0081 and 0097 go to
        // POSP; 0022, 0096 and 0102 to intfApiTrade; 0114 to WorthTechTrade. Anything else goes to
        // InsCardTrade with no pos8583 parameter.
        tradeService = new IntfTradeService();
        tradeService.setRequestUrl(MerchantSession.lastUserId);
        tradeMsg = IntfTradeMsgFactory.getRequestMsg();
        tradeParams = tradeMsg.getParams();
        tradeMsg.setIntfMethod("deviceSignIn");
        if ("0081".equals(TransactionContext.channelType) || "0097".equals(TransactionContext.channelType)) {
            tradeMsg.setIntfService("interface-trade.POSP");
            tradeParams.setString("transNo", "000000");
            tradeParams.setString("pos8583", isoMsg == null ? null : isoMsg.toBase64());
            tradeParams.setString("msgType", "0000");
        } else if ("0022".equals(TransactionContext.channelType) || "0096".equals(TransactionContext.channelType) || "0102".equals(TransactionContext.channelType)) {
            tradeMsg.setIntfService("interface-trade.intfApiTrade");
            tradeParams.setString("transNo", "000000");
            tradeParams.setString("pos8583", isoMsg == null ? null : isoMsg.toBase64());
            tradeParams.setString("msgType", "0000");
        } else if ("0114".equals(TransactionContext.channelType)) {
            tradeMsg.setIntfService("interface-trade.WorthTechTrade");
            tradeParams.setString("transNo", "000000");
            tradeParams.setString("pos8583", isoMsg == null ? null : isoMsg.toBase64());
            tradeParams.setString("msgType", "0000");
        } else {
            tradeMsg.setIntfService("interface-trade.InsCardTrade");
        }
        // Only the six channel branches add pos8583, transNo and msgType; the common parameters
        // below go on for every channel, taking institutionId, payChannelId, merId and transCode
        // from TransactionContext rather than from the arguments.
        tradeMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", sessionId);
        tradeParams.setString("institutionId", TransactionContext.institutionId);
        tradeParams.setString("merchantId", merchantId);
        tradeParams.setString("payChannelId", TransactionContext.channelType);
        tradeParams.setString("merId", TransactionContext.merId);
        tradeParams.setString("deviceSn", sn_for_merchant);
        tradeParams.setString("devicePn", pn);
        tradeParams.setString("transCode", TransactionContext.transCode);
        Logger.info("签到请求参数: " + IntfTradeMsgJson.toJSONString(tradeMsg));
        // The map d is what is passed to KeyHolder.request, and its returned string is returned
        // unchanged.
        return MessagePacker.apiClient.request(d);
    }

    /**
     * Batch-info query, msgType 0002: all four arguments are required and go straight into the
     * map; no trade message is built.
     */
    public String queryBatchInfo(String sn, String batchNo, String merchantId, String channelType) {
        Map<String, Object> d = new HashMap<String, Object>();

        if (this.isBlank(sn)) {
            return this.errorMessage("sn");
        }
        if (this.isBlank(batchNo)) {
            return this.errorMessage("batchNo");
        }
        if (this.isBlank(merchantId)) {
            return this.errorMessage("merchantId");
        }
        if (this.isBlank(channelType)) {
            return this.errorMessage("channelType");
        }

        this.addIfPresent(d, "msgType", "0002");
        this.addIfPresent(d, "sn", sn);
        this.addIfPresent(d, "batchNo", batchNo);
        this.addIfPresent(d, "merchantId", merchantId);
        this.addIfPresent(d, "channelType", channelType);

        return apiClient.request(d);
    }

    /**
     * Balance query, msgType 0004. Some slots change meaning with the device: terminal21Data is
     * passed to addAdditionData as its random value and bankCardData_field2 as its terminal21Data.
     * The validation order decides which error is reported when several fields are blank; for
     * example, a blank sn and a blank pn yield the sn message.
     */
    public String queryBalance(String channelType, String batchNo_or_pin, String deviceType, String vectorType, String sn, String pn, String merchantId, String bankCardData_or_merchantkey, String terminal21Data, String pin_or_bankCardData, String bankCardData_field2) {
        Map<String, Object> f = new HashMap<String, Object>();
        if (this.isBlank(channelType)) {
            return this.errorMessage("channelType");
        }
        // batchNo may be missing for channels 0081 and 0022. For other channels, needsBatchNo
        // demands it only on device types 1006 and 1004, read from TransactionContext.deviceType,
        // which must be non-null or equals throws.
        if (!"0081".equals(channelType) && !"0022".equals(channelType) && (this.needsBatchNo(batchNo_or_pin))) {
            return this.errorMessage("batchNo");
        }
        if (this.isBlank(deviceType)) {
            return this.errorMessage("deviceType");
        }
        if (this.isBlank(vectorType)) {
            return this.errorMessage("vectorType");
        }
        if (this.isBlank(sn)) {
            return this.errorMessage("sn");
        }
        if (this.isBlank(pn)) {
            return this.errorMessage("pn");
        }
        if (this.isBlank(merchantId)) {
            return this.errorMessage("merchantId");
        }
        // mallId comes from TransactionContext rather than an argument and is sent both in the map
        // and as the trade institutionId.
        if (this.isBlank(TransactionContext.mallId)) {
            return this.errorMessage("mallId");
        }
        // Device type 0006 skips the random-number check because its additionData is built by
        // addEncryptedAdditionData, which does not take the random value.
        if (!"0006".equals(TransactionContext.deviceType)) {
            if (this.isBlank(terminal21Data)) {
                return this.errorMessage("randomNumber");
            }
        }
        if (this.isPinMissing(pin_or_bankCardData)) {
            return this.errorMessage("pin");
        }

        // customDomin63 carries an ISO 8583 message from Iso8583MessageBuilder only for 0022, 0081
        // and 0114; the builder is called again below for pos8583, so the two values come from
        // separate calls.
        if ("0022".equals(channelType) || "0081".equals(channelType) || "0114".equals(channelType)) {
            this.addIfPresent(f, "customDomin63", Iso8583MessageBuilder.buildMessage());
        }
        this.addIfPresent(f, "msgType", "0004");
        this.addIfPresent(f, "channelType", channelType);
        this.addIfPresent(f, "batchNo", batchNo_or_pin);
        this.addIfPresent(f, "deviceType", deviceType);
        this.addIfPresent(f, "vectorType", vectorType);
        this.addIfPresent(f, "sn", sn);
        this.addIfPresent(f, "pn", pn);
        this.addIfPresent(f, "merchantId", merchantId);
        this.addIfPresent(f, "mallId", TransactionContext.mallId);

        // The encrypted variant is chosen by TransactionContext.deviceType, not by the deviceType
        // argument checked above.
        if ("0006".equals(TransactionContext.deviceType)) {
            this.addEncryptedAdditionData(f, pin_or_bankCardData, bankCardData_field2);
        } else {
            this.addAdditionData(f, vectorType, terminal21Data, bankCardData_or_merchantkey, pin_or_bankCardData, bankCardData_field2);
        }

        // deviceCardData below reads cardData after addAdditionData has refreshed it. When
        // TransactionContext.channelType is 0081, or on device type 0006, cardData is instead the
        // value an earlier call left.
        tradeService = new IntfTradeService();
        tradeService.setRequestUrl(MerchantSession.lastUserId);
        tradeMsg = IntfTradeMsgFactory.getRequestMsg();
        IntfTradeMsgParams tradeParams = tradeMsg.getParams();
        tradeMsg.setIntfMethod("deviceQueryBalance");
        tradeMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", sessionId);
        tradeParams.setString("institutionId",TransactionContext.mallId);
        tradeParams.setString("merchantId", merchantId);
        tradeParams.setString("payChannelId", channelType);
        tradeParams.setString("msgType", "0004");
        tradeParams.setString("deviceSn", sn);
        tradeParams.setString("devicePn", pn);
        tradeParams.setString("deviceCardData", cardData);
        tradeParams.setString("bankCardVectorType", vectorType);
        tradeParams.setString("deviceType", deviceType);
        tradeParams.setString("deviceSignInBatchNo", batchNo_or_pin);
        tradeParams.setString("longitude", LocationCache.getLocation().get("Longitude"));
        tradeParams.setString("latitude", LocationCache.getLocation().get("Latitude"));
        tradeParams.setString("amount", "0");
        tradeParams.setString("merchantFee", "0");
        tradeParams.setString("resolution", IntentUtil.getResolution(PaymentApplication.getAppContext()));
        tradeParams.setString("ver", CommonUtils.padWithZeros(String.valueOf( PathUtils.getVersionCode(PaymentApplication.getAppContext())),4));
        tradeParams.setString("osname",AppConfig.osType);
        tradeParams.setString("sp", CommonUtils.padWithZeros(TransactionContext.sp,4));
        tradeParams.setString("changeAddress", "0");
        tradeParams.setString("isDisplayFee","1");
        tradeParams.setString("clientIp","192.168.0.155");
        tradeParams.setString("businessKey","003");
        tradeParams.setString("orderId","");
        tradeParams.setString("bankCardVectorType",vectorType);
        // Routing by the channelType argument: 0081 to POSP, 0022 to CUPA and 0114 to
        // WorthTechTrade, each with pos8583; any other channel goes to InsCardTrade without it.
        if ("0081".equals(channelType)) {
            tradeMsg.setIntfService("interface-trade.POSP");
            tradeParams.setString("pos8583", Iso8583MessageBuilder.buildMessage());
        } else if ("0022".equals(channelType)) {
            tradeMsg.setIntfService("interface-trade.CUPA");
            tradeParams.setString("pos8583", Iso8583MessageBuilder.buildMessage());
        } else if ("0114".equals(channelType)) {
            tradeMsg.setIntfService("interface-trade.WorthTechTrade");
            tradeParams.setString("pos8583", Iso8583MessageBuilder.buildMessage());
        } else {
            tradeMsg.setIntfService("interface-trade.InsCardTrade");
        }

        return apiClient.request(f);
    }


    /**
     * Reversal, msgType 0058, of the order named by TransactionContext.thirdOrderNo. vectorType is
     * fixed at 00 and userId reuses the device sn. respCode and transMoney come from
     * TransactionContext and are dropped from the map when null or empty. batchNo is demanded only
     * on device types 1006 and 1004, and icData is checked as a pin only on device type 0005.
     */
    public String reverseTrade(String channelType, String batchNo, String deviceType, String vectorType, String sn, String pn,
                               String merchantId, String bankCardData, String terminal21Data, String icData) {
        Map<String, Object> d = new HashMap<String, Object>();
        if (this.isBlank(channelType)) {
            return this.errorMessage("channelType");
        }
        if (this.needsBatchNo(batchNo)) {
            return this.errorMessage("batchNo");
        }
        if (this.isBlank(deviceType)) {
            return this.errorMessage("deviceType");
        }
        if (this.isBlank(sn)) {
            return this.errorMessage("sn");
        }
        if (this.isBlank(pn)) {
            return this.errorMessage("pn");
        }
        if (this.isBlank(merchantId)) {
            return this.errorMessage("merchantId");
        }
        if (this.isPinMissing(icData)) {
            return this.errorMessage("pin");
        }
        if (this.isBlank(TransactionContext.thirdOrderNo)) {
            return this.errorMessage("thirdOrderNo");
        }
        if (this.isBlank(TransactionContext.mallId)) {
            return this.errorMessage("mallId");
        }

        this.addIfPresent(d, "msgType", "0058");
        this.addIfPresent(d, "channelType", channelType);
        this.addIfPresent(d, "transMoney", TransactionContext.transMoney);
        this.addIfPresent(d, "thirdOrderNo", TransactionContext.thirdOrderNo);
        this.addIfPresent(d, "batchNo", batchNo);
        this.addIfPresent(d, "deviceType", deviceType);
        this.addIfPresent(d, "vectorType", "00");
        this.addIfPresent(d, "sn", sn);
        this.addIfPresent(d, "pn", pn);
        this.addIfPresent(d, "respCode", TransactionContext.respCode);
        this.addIfPresent(d, "userId", sn);
        this.addIfPresent(d, "merchantId", merchantId);
        this.addIfPresent(d, "mallId", TransactionContext.mallId);
        this.addIfPresent(d, "customDomin63", Iso8583MessageBuilder.buildMessage());
        tradeService = new IntfTradeService();
        tradeService.setRequestUrl(MerchantSession.lastUserId);
        tradeMsg = IntfTradeMsgFactory.getRequestMsg();
        tradeParams = tradeMsg.getParams();
        tradeMsg.setIntfMethod("reverse");
        tradeMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", sessionId);
        tradeParams.setString("institutionId", TransactionContext.mallId);
        tradeParams.setString("mallId", TransactionContext.mallId);
        tradeParams.setString("merchantId", merchantId);
        tradeParams.setString("payChannelId", channelType);
        tradeParams.setString("institutionOrderId", TransactionContext.thirdOrderNo);
        tradeParams.setString("msgType", "0058");

        // Only 0081 and the CUPA codes 0022 and 0102 get a service and pos8583; for any other
        // channel a long toast reports a channel error and the map is still sent.
        if ("0081".equals(channelType)) {
            tradeMsg.setIntfService("interface-trade.POSP");
            tradeParams.setString("pos8583", Iso8583MessageBuilder.buildMessage());
        } else if ("0022".equals(channelType) || "0102".equals(channelType)) {
            tradeMsg.setIntfService("interface-trade.CUPA");
            tradeParams.setString("pos8583", Iso8583MessageBuilder.buildMessage());
        } else {
            ToastUtil.show((CharSequence) "通道出错", Toast.LENGTH_LONG);
        }
        return apiClient.request(d);
    }

    /**
     * Account query by main account, msgType 0004 like the balance query; the bankCardData
     * argument serves as the pin, checked and added only on device type 0005. No trade message is
     * built.
     */
    public String queryAccount(String mainAccount, String channelType, String batchNo, String deviceType, String vectorType, String sn, String pn, String merchantId, String bankCardData) {
        HashMap<String, Object> saicb = new HashMap<String, Object>();
        if (this.isBlank(mainAccount)) {
            return this.errorMessage("mainAccount");
        }
        if (this.isBlank(channelType)) {
            return this.errorMessage("channelType");
        }
        if (this.needsBatchNo(batchNo)) {
            return this.errorMessage("batchNo");
        }
        if (this.isBlank(deviceType)) {
            return this.errorMessage("deviceType");
        }
        if (this.isBlank(vectorType)) {
            return this.errorMessage("vectorType");
        }
        if (this.isBlank(sn)) {
            return this.errorMessage("sn");
        }
        if (this.isBlank(pn)) {
            return this.errorMessage("pn");
        }
        if (this.isBlank(merchantId)) {
            return this.errorMessage("merchantId");
        }
        if (this.isPinMissing(bankCardData)) {
            return this.errorMessage("pin");
        }
        this.addIfPresent(saicb, "msgType", "0004");
        this.addIfPresent(saicb, "mainAccount", mainAccount);
        this.addIfPresent(saicb, "channelType", channelType);
        this.addIfPresent(saicb, "batchNo", batchNo);
        this.addIfPresent(saicb, "deviceType", deviceType);
        this.addIfPresent(saicb, "vectorType", vectorType);
        this.addIfPresent(saicb, "sn", sn);
        this.addIfPresent(saicb, "pn", pn);
        this.addIfPresent(saicb, "merchantId", merchantId);
        this.addPin(saicb, bankCardData);
        return apiClient.request(saicb);
    }

    /**
     * Card purchase, msgType 0006, sent with method trade on intfApiTrade for every channel. Error
     * keys follow the map keys rather than parameter names, so a blank optionalFeeEx reports
     * otherMoney and a blank deviceSn reports sn. customName and customPhone are not checked and
     * are dropped from the map when empty.
     */
    public String tradeOrder(String channelType, String transMoney, String thirdOrderNo, String batchNo, String appCode,
                             String terminalInfo, String cardType, String transCode, String optionalFeeEx, String deviceType,
                             String vectorType, String deviceSn, String devicePn, String customName, String customPhone,
                             String userId, String merchantId, String mallId, String random_pln, String bankCardData_card, String bankCardData_para,
                             String pin_bankCardData, String serviceId, String serviceName, String additionData_ext1, String additionData_ext2) {

        HashMap<String, Object> f = new HashMap<String, Object>();
        if (this.isBlank(channelType)) {
            return this.errorMessage("channelType");
        }
        if (this.isBlank(transMoney)) {
            return this.errorMessage("transMoney");
        }
        if (this.isBlank(thirdOrderNo)) {
            return this.errorMessage("thirdOrderNo");
        }
        if (this.needsBatchNo(batchNo)) {
            return this.errorMessage("batchNo");
        }
        if (this.isBlank(appCode)) {
            return this.errorMessage("appCode");
        }
        if (this.isBlank(terminalInfo)) {
            return this.errorMessage("terminalInfo");
        }
        if (this.isBlank(cardType)) {
            return this.errorMessage("cardType");
        }
        if (this.isBlank(optionalFeeEx)) {
            return this.errorMessage("otherMoney");
        }
        if (this.isBlank(deviceType)) {
            return this.errorMessage("deviceType");
        }
        if (this.isBlank(vectorType)) {
            return this.errorMessage("vectorType");
        }
        if (this.isBlank(deviceSn)) {
            return this.errorMessage("sn");
        }
        if (this.isBlank(devicePn)) {
            return this.errorMessage("pn");
        }
        if (this.isBlank(userId)) {
            return this.errorMessage("userId");
        }
        if (this.isBlank(merchantId)) {
            return this.errorMessage("merchantId");
        }
        if (this.isBlank(mallId)) {
            return this.errorMessage("mallId");
        }
        // As in queryBalance, device type 0006 needs no random number because its additionData is
        // encrypted from other slots.
        if (!"0006".equals(TransactionContext.deviceType)) {
            if (this.isBlank(random_pln)) {
                return this.errorMessage("randomNumber");
            }
        }
        if (this.isPinMissing(pin_bankCardData)) {
            return this.errorMessage("pin");
        }
        if (this.isBlank(serviceId)) {
            return this.errorMessage("serviceId");
        }
        if (this.isBlank(serviceName)) {
            return this.errorMessage("serviceName");
        }

        // HashMap keeps no insertion order, so adding customDomin63 before the other fields has no
        // effect on the map sent.
        if ("0022".equals(channelType) || "0081".equals(channelType) || "0114".equals(channelType)) {
            this.addIfPresent(f, "customDomin63", Iso8583MessageBuilder.buildMessage());
        }
        this.addIfPresent(f, "msgType", "0006");
        this.addIfPresent(f, "channelType", channelType);
        this.addIfPresent(f, "transMoney", transMoney);
        this.addIfPresent(f, "thirdOrderNo", thirdOrderNo);
        this.addIfPresent(f, "batchNo", batchNo);
        this.addIfPresent(f, "appCode", appCode);
        this.addIfPresent(f, "terminalInfo", terminalInfo);
        this.addIfPresent(f, "cardType", cardType);
        this.addIfPresent(f, "transCode", transCode);
        this.addIfPresent(f, "otherMoney", optionalFeeEx);
        this.addIfPresent(f, "deviceType", deviceType);
        this.addIfPresent(f, "vectorType", vectorType);
        this.addIfPresent(f, "sn", deviceSn);
        this.addIfPresent(f, "pn", devicePn);
        this.addIfPresent(f, "name", customName);
        this.addIfPresent(f, "phone", customPhone);
        this.addIfPresent(f, "userId", userId);
        this.addIfPresent(f, "merchantId", merchantId);
        this.addIfPresent(f, "mallId", mallId);
        // Device type 0006, read from TransactionContext, gets the encrypted form of
        // pin_bankCardData with bankCardData_para spliced in. Other types get the plain
        // concatenation from addAdditionData, which also updates cardData for deviceCardData
        // below.
        if ("0006".equals(TransactionContext.deviceType)) {
            this.addEncryptedAdditionData(f, pin_bankCardData, bankCardData_para);
        } else {
            this.addAdditionData(f, vectorType, random_pln, bankCardData_card, pin_bankCardData, bankCardData_para);
        }
        // String concatenation turns null into the text null, so two null extras give nullnull and
        // AB with a null second part gives ABnull; these are non-empty and therefore stored.
        this.addIfPresent(f, "longAddition", additionData_ext1 + additionData_ext2);
        this.addIfPresent(f, "terminal21Data", TransactionContext.numberDataFor21);
        // When TransactionContext.isFree is true the pin is left out entirely; otherwise addPin
        // still adds it only on device type 0005.
        if (!TransactionContext.isFree()) {
            this.addPin(f, pin_bankCardData);
        }
        // serviceId and serviceName were checked above, so customDomin60 gets both length-prefixed
        // parts, for example S01 and Pay give 03S0103Pay.
        this.addCustomDomin60(f, serviceId, serviceName);
        this.addExtendField(f, TransactionContext.extendField);

        tradeService = new IntfTradeService();
        tradeService.setRequestUrl(MerchantSession.lastUserId);
        tradeMsg = IntfTradeMsgFactory.getRequestMsg();
        tradeParams = tradeMsg.getParams();
        tradeMsg.setIntfMethod("trade");
        tradeMsg.setIntfService("interface-trade.intfApiTrade");
        tradeMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", sessionId);
        tradeParams.setString("institutionId", mallId);
        tradeParams.setString("merchantId", merchantId);
        tradeParams.setString("merId", TransactionContext.merId);
        tradeParams.setString("payChannelId", channelType);
        tradeParams.setString("institutionOrderId", thirdOrderNo);
        tradeParams.setString("deviceSn", deviceSn);
        tradeParams.setString("devicePn", devicePn);
        tradeParams.setString("deviceType", deviceType);
        tradeParams.setString("deviceSignInBatchNo", batchNo);
        tradeParams.setString("bankCardVectorType", vectorType);
        tradeParams.setString("longitude", LocationCache.getLocation().get("Longitude"));
        tradeParams.setString("latitude", LocationCache.getLocation().get("Latitude"));
        tradeParams.setString("amount", transMoney);
        tradeParams.setString("merchantFee", optionalFeeEx);
        tradeParams.setString("appId", appCode);
        tradeParams.setString("operatorPhone", customPhone);
        tradeParams.setString("operatorName", customName);
        tradeParams.setString("userId", userId);
        tradeParams.setString("transCode", transCode);
        tradeParams.setString("msgType", "0006");
        tradeParams.setString("deviceCardData", cardData);
        tradeParams.setString("msgType", "0006");
        tradeParams.setString("resolution", IntentUtil.getResolution(PaymentApplication.getAppContext()));

        // pos8583 is added only for 0081, 0022 and 0114, matching the customDomin63 condition
        // above; other channels keep intfApiTrade with no ISO 8583 payload.
        if ("0081".equals(channelType)) {
            tradeParams.setString("pos8583", Iso8583MessageBuilder.buildMessage());
        } else if ("0022".equals(channelType)) {
            tradeParams.setString("pos8583", Iso8583MessageBuilder.buildMessage());
        } else if ("0114".equals(channelType)) {
            tradeParams.setString("pos8583", Iso8583MessageBuilder.buildMessage());
        }
        Logger.info("消费请求订单号: " + thirdOrderNo);
        return apiClient.request(f);
    }

    /**
     * Status query for the order in TransactionContext.thirdOrderNo, with every value taken from
     * TransactionContext. The map sent to KeyHolder holds only msgType 0006. The order, merchant
     * and channel go only into the trade message, which uses WorthTechTrade with method
     * queryStatus and a pos8583 payload whatever the channel.
     */
    public String queryTradeStatus() {
        HashMap<String, Object> a = new HashMap<String, Object>();
        if (this.isBlank(TransactionContext.channelType)) {
            return this.errorMessage("channelType");
        }
        if (this.isBlank(TransactionContext.merchantId)) {
            return this.errorMessage("merchantId");
        }
        if (this.isBlank(TransactionContext.mallId)) {
            return this.errorMessage("mallId");
        }
        if (this.isBlank(TransactionContext.thirdOrderNo)) {
            return this.errorMessage("thirdOrderNo");
        }
        this.addIfPresent(a, "msgType", "0006");
        tradeService = new IntfTradeService();
        tradeService.setRequestUrl(MerchantSession.lastUserId);
        tradeMsg = IntfTradeMsgFactory.getRequestMsg();
        tradeParams = tradeMsg.getParams();
        tradeMsg.setIntfMethod("queryStatus");
        tradeMsg.setIntfService("interface-trade.WorthTechTrade");

        tradeMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", sessionId);
        tradeParams.setString("institutionId", TransactionContext.mallId);
        tradeParams.setString("merchantId", TransactionContext.merchantId);
        tradeParams.setString("payChannelId", TransactionContext.channelType);
        tradeParams.setString("mallOrderId", TransactionContext.thirdOrderNo);
        tradeParams.setString("institutionOrderId", TransactionContext.thirdOrderNo);
        tradeParams.setString("pos8583", Iso8583MessageBuilder.buildMessage());
        return apiClient.request(a);
    }

    /**
     * Card payment, msgType 0050, validated like tradeOrder but with stricter rules. Customer name
     * and phone are required, swipe data for vectorType 00, IC data for 01, and shutDownFee, sent
     * as extAmount. Unlike tradeOrder, it builds no trade message and sends the pin through addPin
     * without the isFree check.
     */
    public String cardPayRequest(String channelType, String transMoney, String thirdOrderNo, String batchNo, String appCode,
                                 String terminalInfo, String cardType, String transCode,
                                 String deviceType, String vectorType, String deviceSn, String devicePn, String customName, String customPhone,
                                 String userId, String merchantId, String mallId, String random_pln, String bankCardData_card, String bankCardData_para,
                                 String pin_bankCardData, String serviceId, String serviceName, String additionData_ext1, String additionData_ext2,
                                 String shutDownFee) {
        HashMap<String, Object> f = new HashMap<String, Object>();
        if (this.isBlank(channelType)) {
            return this.errorMessage("channelType");
        }
        if (this.isBlank(transMoney)) {
            return this.errorMessage("transMoney");
        }
        if (this.isBlank(thirdOrderNo)) {
            return this.errorMessage("thirdOrderNo");
        }
        if (this.needsBatchNo(batchNo)) {
            return this.errorMessage("batchNo");
        }
        if (this.isBlank(appCode)) {
            return this.errorMessage("appCode");
        }
        if (this.isBlank(terminalInfo)) {
            return this.errorMessage("terminalInfo");
        }
        if (this.isBlank(cardType)) {
            return this.errorMessage("cardType");
        }
        if (this.isBlank(deviceType)) {
            return this.errorMessage("deviceType");
        }
        if (this.isBlank(vectorType)) {
            return this.errorMessage("vectorType");
        }
        if (this.isBlank(deviceSn)) {
            return this.errorMessage("sn");
        }
        if (this.isBlank(devicePn)) {
            return this.errorMessage("pn");
        }
        if (this.isBlank(customName)) {
            return this.errorMessage("userRealName");
        }
        if (this.isBlank(customPhone)) {
            return this.errorMessage("userPhone");
        }
        if (this.isBlank(userId)) {
            return this.errorMessage("userId");
        }
        if (this.isBlank(merchantId)) {
            return this.errorMessage("merchantId");
        }
        if (this.isBlank(mallId)) {
            return this.errorMessage("mallId");
        }
        if (!"0006".equals(TransactionContext.deviceType)) {
            if (this.isBlank(random_pln)) {
                return this.errorMessage("randomNumber");
            }
        }
        // Each vector type has its own card-data slot: bankCardData_card must be present for 00
        // and bankCardData_para for 01; other vector types pass both checks.
        if (this.isSwipeMissing(vectorType, bankCardData_card)) {
            return this.errorMessage("swipResult");
        }
        if (this.isIcMissing(vectorType, bankCardData_para)) {
            return this.errorMessage("icCardData");
        }
        if (this.isPinMissing(pin_bankCardData)) {
            return this.errorMessage("pin");
        }
        if (this.isBlank(serviceId)) {
            return this.errorMessage("serviceId");
        }
        if (this.isBlank(serviceName)) {
            return this.errorMessage("serviceName");
        }
        if (this.isBlank(shutDownFee)) {
            return this.errorMessage("extAmount");
        }
        this.addIfPresent(f, "msgType", "0050");
        this.addIfPresent(f, "channelType", channelType);
        this.addIfPresent(f, "transMoney", transMoney);
        this.addIfPresent(f, "thirdOrderNo", thirdOrderNo);
        this.addIfPresent(f, "batchNo", batchNo);
        this.addIfPresent(f, "appCode", appCode);
        this.addIfPresent(f, "terminalInfo", terminalInfo);
        this.addIfPresent(f, "cardType", cardType);
        this.addIfPresent(f, "transCode", transCode);
        this.addIfPresent(f, "deviceType", deviceType);
        this.addIfPresent(f, "vectorType", vectorType);
        this.addIfPresent(f, "sn", deviceSn);
        this.addIfPresent(f, "pn", devicePn);
        this.addIfPresent(f, "name", customName);
        this.addIfPresent(f, "phone", customPhone);
        this.addIfPresent(f, "userId", userId);
        this.addIfPresent(f, "merchantId", merchantId);
        this.addIfPresent(f, "mallId", mallId);
        this.addIfPresent(f, "extAmount", shutDownFee);
        if ("0006".equals(TransactionContext.deviceType)) {
            this.addEncryptedAdditionData(f, pin_bankCardData, bankCardData_para);
        } else {
            this.addAdditionData(f, vectorType, random_pln, bankCardData_card, pin_bankCardData, bankCardData_para);
        }
        this.addIfPresent(f, "longAddition", additionData_ext1 + additionData_ext2);
        this.addIfPresent(f, "terminal21Data", TransactionContext.numberDataFor21);
        this.addPin(f, pin_bankCardData);
        this.addCustomDomin60(f, serviceId, serviceName);
        this.addExtendField(f, TransactionContext.extendField);
        return apiClient.request(f);
    }

    /**
     * Transfer from mainAccount, msgType 0006, with no card-data block: there is no
     * addAdditionData call, no random-number or swipe check, and terminal21Data is not sent. The
     * pin goes through addPin, so only device type 0005 sends it.
     */
    public String cardTransfer(String mainAccount, String channelType, String transMoney, String thirdOrderNo, String batchNo, String appCode,
                               String terminalInfo, String cardType, String transCode, String optFee,
                               String deviceType, String vectorType, String deviceSn, String devicePn, String customName, String customPhone,
                               String userId, String merchantId, String mallId, String pin_bankCardData, String serviceId, String serviceName,
                               String additionData_ext1, String additionData_ext2) {
        HashMap<String, Object> f = new HashMap<String, Object>();
        if (this.isBlank(mainAccount)) {
            return this.errorMessage("mainAccount");
        }
        if (this.isBlank(channelType)) {
            return this.errorMessage("channelType");
        }
        if (this.isBlank(transMoney)) {
            return this.errorMessage("transMoney");
        }
        if (this.isBlank(thirdOrderNo)) {
            return this.errorMessage("thirdOrderNo");
        }
        if (this.needsBatchNo(batchNo)) {
            return this.errorMessage("batchNo");
        }
        if (this.isBlank(appCode)) {
            return this.errorMessage("appCode");
        }
        if (this.isBlank(terminalInfo)) {
            return this.errorMessage("terminalInfo");
        }
        if (this.isBlank(cardType)) {
            return this.errorMessage("cardType");
        }
        if (this.isBlank(optFee)) {
            return this.errorMessage("otherMoney");
        }
        if (this.isBlank(deviceType)) {
            return this.errorMessage("deviceType");
        }
        if (this.isBlank(vectorType)) {
            return this.errorMessage("vectorType");
        }
        if (this.isBlank(deviceSn)) {
            return this.errorMessage("sn");
        }
        if (this.isBlank(devicePn)) {
            return this.errorMessage("pn");
        }
        if (this.isBlank(customName)) {
            return this.errorMessage("userRealName");
        }
        if (this.isBlank(customPhone)) {
            return this.errorMessage("userPhone");
        }
        if (this.isBlank(userId)) {
            return this.errorMessage("userId");
        }
        if (this.isBlank(merchantId)) {
            return this.errorMessage("merchantId");
        }
        if (this.isBlank(mallId)) {
            return this.errorMessage("mallId");
        }
        if (this.isPinMissing(pin_bankCardData)) {
            return this.errorMessage("pin");
        }
        if (this.isBlank(serviceId)) {
            return this.errorMessage("serviceId");
        }
        if (this.isBlank(serviceName)) {
            return this.errorMessage("serviceName");
        }
        this.addIfPresent(f, "msgType", "0006");
        this.addIfPresent(f, "mainAccount", mainAccount);
        this.addIfPresent(f, "channelType", channelType);
        this.addIfPresent(f, "transMoney", transMoney);
        this.addIfPresent(f, "thirdOrderNo", thirdOrderNo);
        this.addIfPresent(f, "batchNo", batchNo);
        this.addIfPresent(f, "appCode", appCode);
        this.addIfPresent(f, "terminalInfo", terminalInfo);
        this.addIfPresent(f, "cardType", cardType);
        this.addIfPresent(f, "transCode", transCode);
        this.addIfPresent(f, "otherMoney", optFee);
        this.addIfPresent(f, "deviceType", deviceType);
        this.addIfPresent(f, "vectorType", vectorType);
        this.addIfPresent(f, "sn", deviceSn);
        this.addIfPresent(f, "pn", devicePn);
        this.addIfPresent(f, "name", customName);
        this.addIfPresent(f, "phone", customPhone);
        this.addIfPresent(f, "userId", userId);
        this.addIfPresent(f, "merchantId", merchantId);
        this.addIfPresent(f, "mallId", mallId);
        this.addIfPresent(f, "longAddition", additionData_ext1 + additionData_ext2);
        this.addPin(f, pin_bankCardData);
        this.addCustomDomin60(f, serviceId, serviceName);
        return apiClient.request(f);
    }

    /**
     * Transfer into receivingAccountNo, sent as mainAccount with msgType 0006, adding certificate
     * type and number, and businessId as adminAccount. Validation and card-data handling follow
     * cardPayRequest, except that the fee is optFee under otherMoney, and there is no extAmount,
     * terminal21Data or extendField.
     */
    public String receiveTransfer(String receivingAccountNo, String channelType, String transMoney, String thirdOrderNo, String batchNo, String appCode,
                                  String terminalInfo, String cardType, String transCode, String optFee,
                                  String deviceType, String vectorType, String deviceSn, String devicePn, String customName, String customPhone, String certType, String certNo,
                                  String userId, String merchantId, String businessId, String mallId, String random_pln, String bankCardData_card, String bankCardData_para,
                                  String pin_bankCardData, String serviceId, String serviceName, String additionData_ext1, String additionData_ext2) {
        HashMap<String, Object> f = new HashMap<String, Object>();
        if (this.isBlank(receivingAccountNo)) {
            return this.errorMessage("receiveNo");
        }
        if (this.isBlank(channelType)) {
            return this.errorMessage("channelType");
        }
        if (this.isBlank(transMoney)) {
            return this.errorMessage("transMoney");
        }
        if (this.isBlank(thirdOrderNo)) {
            return this.errorMessage("thirdOrderNo");
        }
        if (this.needsBatchNo(batchNo)) {
            return this.errorMessage("batchNo");
        }
        if (this.isBlank(appCode)) {
            return this.errorMessage("appCode");
        }
        if (this.isBlank(terminalInfo)) {
            return this.errorMessage("terminalInfo");
        }
        if (this.isBlank(cardType)) {
            return this.errorMessage("cardType");
        }
        if (this.isBlank(optFee)) {
            return this.errorMessage("otherMoney");
        }
        if (this.isBlank(deviceType)) {
            return this.errorMessage("deviceType");
        }
        if (this.isBlank(vectorType)) {
            return this.errorMessage("vectorType");
        }
        if (this.isBlank(deviceSn)) {
            return this.errorMessage("sn");
        }
        if (this.isBlank(devicePn)) {
            return this.errorMessage("pn");
        }
        if (this.isBlank(customName)) {
            return this.errorMessage("userRealName");
        }
        if (this.isBlank(customPhone)) {
            return this.errorMessage("userPhone");
        }
        if (this.isBlank(certType)) {
            return this.errorMessage("certType");
        }
        if (this.isBlank(certNo)) {
            return this.errorMessage("certNo");
        }
        if (this.isBlank(userId)) {
            return this.errorMessage("userId");
        }
        if (this.isBlank(merchantId)) {
            return this.errorMessage("merchantId");
        }
        if (this.isBlank(businessId)) {
            return this.errorMessage("adminAccount");
        }
        if (this.isBlank(mallId)) {
            return this.errorMessage("mallId");
        }
        if (!"0006".equals(TransactionContext.deviceType)) {
            if (this.isBlank(random_pln)) {
                return this.errorMessage("randomNumber");
            }
        }
        if (this.isSwipeMissing(vectorType, bankCardData_card)) {
            return this.errorMessage("swipResult");
        }
        if (this.isIcMissing(vectorType, bankCardData_para)) {
            return this.errorMessage("icCardData");
        }
        if (this.isPinMissing(pin_bankCardData)) {
            return this.errorMessage("pin");
        }
        if (this.isBlank(serviceId)) {
            return this.errorMessage("serviceId");
        }
        if (this.isBlank(serviceName)) {
            return this.errorMessage("serviceName");
        }
        this.addIfPresent(f, "msgType", "0006");
        this.addIfPresent(f, "mainAccount", receivingAccountNo);
        this.addIfPresent(f, "channelType", channelType);
        this.addIfPresent(f, "transMoney", transMoney);
        this.addIfPresent(f, "thirdOrderNo", thirdOrderNo);
        this.addIfPresent(f, "batchNo", batchNo);
        this.addIfPresent(f, "appCode", appCode);
        this.addIfPresent(f, "terminalInfo", terminalInfo);
        this.addIfPresent(f, "cardType", cardType);
        this.addIfPresent(f, "transCode", transCode);
        this.addIfPresent(f, "otherMoney", optFee);
        this.addIfPresent(f, "deviceType", deviceType);
        this.addIfPresent(f, "vectorType", vectorType);
        this.addIfPresent(f, "sn", deviceSn);
        this.addIfPresent(f, "pn", devicePn);
        this.addIfPresent(f, "name", customName);
        this.addIfPresent(f, "phone", customPhone);
        this.addIfPresent(f, "certType", certType);
        this.addIfPresent(f, "certNo", certNo);
        this.addIfPresent(f, "userId", userId);
        this.addIfPresent(f, "merchantId", merchantId);
        this.addIfPresent(f, "adminAccount", businessId);
        this.addIfPresent(f, "mallId", mallId);
        if ("0006".equals(TransactionContext.deviceType)) {
            this.addEncryptedAdditionData(f, pin_bankCardData, bankCardData_para);
        } else {
            this.addAdditionData(f, vectorType, random_pln, bankCardData_card, pin_bankCardData, bankCardData_para);
        }
        this.addIfPresent(f, "longAddition", additionData_ext1 + additionData_ext2);
        this.addPin(f, pin_bankCardData);
        this.addCustomDomin60(f, serviceId, serviceName);
        return apiClient.request(f);
    }

    /**
     * Order lookup, msgType 0008, needing only the order number and mallId; no trade message is
     * built.
     */
    public String queryOrder(String thirdOrderNo, String mallId) {
        Map<String, Object> d = new HashMap<String, Object>();

        if (this.isBlank(thirdOrderNo)) {
            return this.errorMessage("thirdOrderNo");
        }
        if (this.isBlank(mallId)) {
            return this.errorMessage("mallId");
        }

        this.addIfPresent(d, "msgType", "0008");
        this.addIfPresent(d, "thirdOrderNo", thirdOrderNo);
        this.addIfPresent(d, "mallId", mallId);

        return apiClient.request(d);
    }

    /**
     * Cancellation, msgType 0010. Validation and routing use the channelType argument, but the
     * map's channelType comes from TransactionContext.channelType. deviceSn, devicePn and
     * thirdOrderNoFull are optional, and thirdOrderNoFull is sent as institutionOrderId. Only
     * 0022, 0102 and 0081 get customDomin63 and pos8583.
     */
    public String cancelOrder(String thirdOrderNo, String deviceSn, String devicePn, String customName,
                              String customPhone, String mallId, String amount, String merchantId, String channelType, String thirdOrderNoFull) {
        Map<String, Object> d = new HashMap<String, Object>();
        if (this.isBlank(thirdOrderNo)) {
            return this.errorMessage("thirdOrderNo");
        }
        if (this.isBlank(customName)) {
            return this.errorMessage("userRealName");
        }
        if (this.isBlank(customPhone)) {
            return this.errorMessage("userPhone");
        }
        if (this.isBlank(mallId)) {
            return this.errorMessage("mallId");
        }
        if (this.isBlank(amount)) {
            return this.errorMessage("transMoney");
        }
        if (this.isBlank(merchantId)) {
            return this.errorMessage("merchantId");
        }
        if (this.isBlank(channelType)) {
            return this.errorMessage("channelType");
        }

        if ("0022".equals(channelType) || "0102".equals(channelType) || "0081".equals(channelType)) {
            this.addIfPresent(d, "customDomin63", Iso8583MessageBuilder.buildMessage());
        }
        this.addIfPresent(d, "msgType", "0010");
        this.addIfPresent(d, "channelType",TransactionContext.channelType);
        this.addIfPresent(d, "thirdOrderNo", thirdOrderNo);
        this.addIfPresent(d, "sn", deviceSn);
        this.addIfPresent(d, "pn", devicePn);
        this.addIfPresent(d, "name", customName);
        this.addIfPresent(d, "phone", customPhone);
        this.addIfPresent(d, "mallId", mallId);
        this.addIfPresent(d, "transMoney", amount);
        this.addIfPresent(d, "merchantId", merchantId);
        this.addIfPresent(d, "institutionOrderId", thirdOrderNoFull);

        tradeService = new IntfTradeService();
        tradeService.setRequestUrl(MerchantSession.lastUserId);

        tradeMsg = IntfTradeMsgFactory.getRequestMsg();
        // 0022 and 0102 share CUPA, 0081 goes to POSP, and 0019 and every other code go to
        // InsCardTrade.
        if ("0022".equals(channelType)) {
            tradeMsg.setIntfService("interface-trade.CUPA");
        } else if ("0102".equals(channelType)) {
            tradeMsg.setIntfService("interface-trade.CUPA");
        } else if ("0081".equals(channelType)) {
            tradeMsg.setIntfService("interface-trade.POSP");
        } else if ("0019".equals(channelType)) {
            tradeMsg.setIntfService("interface-trade.InsCardTrade");
        } else {
            tradeMsg.setIntfService("interface-trade.InsCardTrade");
        }

        if ("Y".equals("5")) {
            tradeMsg.setIntfMethod("refund");
        } else {
            tradeMsg.setIntfMethod("cancel");
        }
        tradeParams = tradeMsg.getParams();
        tradeParams.setString("amount", amount);
        tradeParams.setString("merchantId", merchantId);//商户号
        tradeParams.setString("institutionId", mallId);
        tradeParams.setString("institutionOrderId", thirdOrderNoFull);
        tradeParams.setString("mallOrderId", thirdOrderNo);
        tradeParams.setString("deviceSn", deviceSn);
        tradeParams.setString("payChannelId", channelType);

        if (CommonUtils.isNullOrBlank(customName)) {
            tradeParams.setString("operatorName", "01");
        } else {
            tradeParams.setString("operatorName", customName);
        }

        tradeParams.setString("operatorPhone", customPhone);//手机号码

        if ("0022".equals(channelType)
                || "0081".equals(channelType)
                || "0102".equals(channelType)) {
            if ("Y".equals("5")) {
                tradeParams.setString("pos8583", Iso8583MessageBuilder.buildMessage());
            } else {
                tradeParams.setString("pos8583", Iso8583MessageBuilder.buildMessage());
            }
        }
        tradeMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", sessionId);
        return apiClient.request(d);
    }

    /**
     * Reversal keyed on the response code in TransactionContext.respCode. The map goes out as
     * msgType 0066 while the trade message says 0058, and the trade message targets POSP whatever
     * the channel. customDomin63 is added only for 0022, 0102 and 0081. As in reverseTrade,
     * vectorType is fixed at 00 and userId reuses deviceSn.
     */
    public String reverseByRespCode(String thirdOrderNo, String deviceSn, String devicePn, String customName,
                                    String customPhone, String mallId, String amount, String merchantId) {
        Map<String, Object> d = new HashMap<String, Object>();

        if (this.isBlank(thirdOrderNo)) {
            return this.errorMessage("thirdOrderNo");
        }
        if (this.isBlank(customName)) {
            return this.errorMessage("userRealName");
        }
        if (this.isBlank(customPhone)) {
            return this.errorMessage("userPhone");
        }
        if (this.isBlank(mallId)) {
            return this.errorMessage("mallId");
        }
        if (this.isBlank(amount)) {
            return this.errorMessage("transMoney");
        }
        if (this.isBlank(merchantId)) {
            return this.errorMessage("merchantId");
        }
        if (this.isBlank(TransactionContext.channelType)) {
            return this.errorMessage("channelType");
        }

        this.addIfPresent(d, "msgType", "0066");
        if ("0022".equals(TransactionContext.channelType) || "0102".equals(TransactionContext.channelType) || "0081".equals(TransactionContext.channelType)) {
            this.addIfPresent(d, "customDomin63", Iso8583MessageBuilder.buildMessage());
        }
        this.addIfPresent(d, "channelType", TransactionContext.channelType);
        this.addIfPresent(d, "transMoney", amount);
        this.addIfPresent(d, "thirdOrderNo", thirdOrderNo);
        this.addIfPresent(d, "vectorType", "00");
        this.addIfPresent(d, "sn", deviceSn);
        this.addIfPresent(d, "pn", devicePn);
        this.addIfPresent(d, "name", customName);
        this.addIfPresent(d, "phone", customPhone);
        this.addIfPresent(d, "respCode", TransactionContext.respCode);
        this.addIfPresent(d, "userId", deviceSn);
        this.addIfPresent(d, "merchantId", merchantId);
        this.addIfPresent(d, "mallId", mallId);

        tradeService = new IntfTradeService();
        tradeService.setRequestUrl(MerchantSession.lastUserId);
        tradeMsg = IntfTradeMsgFactory.getRequestMsg();
        tradeParams = tradeMsg.getParams();
        tradeMsg.setIntfMethod("reverse");
        tradeMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", sessionId);
        tradeParams.setString("institutionId", mallId);
        tradeParams.setString("mallId", mallId);
        tradeParams.setString("merchantId",merchantId);
        tradeParams.setString("payChannelId", TransactionContext.channelType);
        tradeParams.setString("institutionOrderId",thirdOrderNo);
        tradeParams.setString("msgType", "0058");
        tradeMsg.setIntfService("interface-trade.POSP");
        tradeParams.setString("pos8583", Iso8583MessageBuilder.buildMessage());

        return apiClient.request(d);
    }

    /**
     * Replays a reversal from a prepared map whose mallId, merchantId, channelType, thirdOrderNo
     * and customDomin63 values must be Strings, or the casts throw ClassCastException; a missing
     * key gives null. The map's customDomin63 is reused as pos8583 instead of building a new
     * message, and the map itself is sent.
     */
    public String reverseTradeMap(Map<String, Object> map) {
        tradeService = new IntfTradeService();
        tradeService.setRequestUrl(MerchantSession.lastUserId);
        tradeMsg = IntfTradeMsgFactory.getRequestMsg();

        tradeParams = tradeMsg.getParams();
        tradeMsg.setIntfMethod("reverse");
        tradeMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", sessionId);
        tradeParams.setString("institutionId", (String) map.get("mallId"));
        tradeParams.setString("mallId", (String) map.get("mallId"));
        tradeParams.setString("merchantId", (String) map.get("merchantId"));
        tradeParams.setString("payChannelId", (String) map.get("channelType"));
        tradeParams.setString("institutionOrderId", (String) map.get("thirdOrderNo"));
        tradeParams.setString("msgType", "0058");

        // Writes the map's channel into TransactionContext.channelType, so every later builder
        // that reads the context, deviceSignIn and fetchTradeNo among them, sees this channel.
        TransactionContext.channelType = (String) map.get("channelType");
        if ("0081".equals(TransactionContext.channelType)) {
            tradeMsg.setIntfService("interface-trade.POSP");
            tradeParams.setString("pos8583", (String) map.get("customDomin63"));
        } else if ("0022".equals(TransactionContext.channelType)) {
            tradeMsg.setIntfService("interface-trade.CUPA");
            tradeParams.setString("pos8583", (String) map.get("customDomin63"));
        } else {
            ToastUtil.show((CharSequence) "通道出错", Toast.LENGTH_LONG);
        }
        return apiClient.request(map);
    }

    /**
     * Same replay as reverseTradeMap, including the write to TransactionContext.channelType, but
     * only channel 0081 is routed; 0022 and every other code show the channel-error toast, and the
     * map is still sent.
     */
    public String reverseCardTradeMap(Map<String, Object> aip_chBytes) {
        tradeService = new IntfTradeService();
        tradeService.setRequestUrl(MerchantSession.lastUserId);
        tradeMsg = IntfTradeMsgFactory.getRequestMsg();
        tradeParams = tradeMsg.getParams();
        tradeMsg.setIntfMethod("reverse");
        tradeMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", sessionId);
        tradeParams.setString("institutionId", (String) aip_chBytes.get("mallId"));
        tradeParams.setString("mallId", (String) aip_chBytes.get("mallId"));
        tradeParams.setString("merchantId", (String) aip_chBytes.get("merchantId"));
        tradeParams.setString("payChannelId", (String) aip_chBytes.get("channelType"));
        tradeParams.setString("institutionOrderId", (String) aip_chBytes.get("thirdOrderNo"));
        tradeParams.setString("msgType", "0058");

        TransactionContext.channelType = (String) aip_chBytes.get("channelType");
        if ("0081".equals(TransactionContext.channelType)) {
            tradeMsg.setIntfService("interface-trade.POSP");
            tradeParams.setString("pos8583", (String) aip_chBytes.get("customDomin63"));
        } else {
            ToastUtil.show((CharSequence) "通道出错", Toast.LENGTH_LONG);
        }
        return apiClient.request(aip_chBytes);
    }

    /**
     * Refund, msgType 0048, with the same fields and routing as cancelOrder, except that the map's
     * channelType is the argument and the interface method is refund.
     */
    public String refundOrder(String thirdOrderNo, String channelType, String deviceSn, String devicePn, String customName,
                              String customPhone, String mallId, String transMoney, String merchantId, String thirdOrderNoFull) {
        Map<String, Object> d = new HashMap<String, Object>();

        if (this.isBlank(thirdOrderNo)) {
            return this.errorMessage("thirdOrderNo");
        }
        if (this.isBlank(customName)) {
            return this.errorMessage("userRealName");
        }
        if (this.isBlank(customPhone)) {
            return this.errorMessage("userPhone");
        }
        if (this.isBlank(mallId)) {
            return this.errorMessage("mallId");
        }
        if (this.isBlank(transMoney)) {
            return this.errorMessage("transMoney");
        }
        if (this.isBlank(merchantId)) {
            return this.errorMessage("merchantId");
        }
        if (this.isBlank(channelType)) {
            return this.errorMessage("channelType");
        }
        if ("0081".equals(channelType) || "0022".equals(channelType) || "0102".equals(channelType)) {
            this.addIfPresent(d, "customDomin63", Iso8583MessageBuilder.buildMessage());
        }
        this.addIfPresent(d, "msgType", "0048");
        this.addIfPresent(d, "channelType", channelType);
        this.addIfPresent(d, "thirdOrderNo", thirdOrderNo);
        this.addIfPresent(d, "sn", deviceSn);
        this.addIfPresent(d, "pn", devicePn);
        this.addIfPresent(d, "name", customName);
        this.addIfPresent(d, "phone", customPhone);
        this.addIfPresent(d, "mallId", mallId);
        this.addIfPresent(d, "transMoney", transMoney);
        this.addIfPresent(d, "merchantId", merchantId);
        this.addIfPresent(d, "institutionOrderId", thirdOrderNoFull);
        tradeService = new IntfTradeService();
        tradeService.setRequestUrl(MerchantSession.lastUserId);
        tradeMsg = IntfTradeMsgFactory.getRequestMsg();
        if ("0022".equals(channelType)) {
            tradeMsg.setIntfService("interface-trade.CUPA");
        } else if ("0102".equals(channelType)) {
            tradeMsg.setIntfService("interface-trade.CUPA");
        } else if ("0081".equals(channelType)) {
            tradeMsg.setIntfService("interface-trade.POSP");
        } else if ("0019".equals(channelType)) {
            tradeMsg.setIntfService("interface-trade.InsCardTrade");
        } else {
            tradeMsg.setIntfService("interface-trade.InsCardTrade");
        }

        if ("Y".equals("Y")) {
            tradeMsg.setIntfMethod("refund");
        } else {
            tradeMsg.setIntfMethod("cancel");
        }
        tradeParams = tradeMsg.getParams();
        tradeParams.setString("amount", transMoney);
        tradeParams.setString("merchantId", merchantId);
        tradeParams.setString("institutionId", mallId);
        tradeParams.setString("institutionOrderId", thirdOrderNoFull);
        tradeParams.setString("mallOrderId", thirdOrderNo);
        tradeParams.setString("deviceSn", deviceSn);
        tradeParams.setString("payChannelId", channelType);
        if (CommonUtils.isNullOrBlank(customName)) {
            tradeParams.setString("operatorName", "01");
        } else {
            tradeParams.setString("operatorName", customName);
        }
        tradeParams.setString("operatorPhone", customPhone);//手机号码
        if ("0022".equals(channelType)
                || "0081".equals(channelType)
                || "0102".equals(channelType)) {
            if ("Y".equals("Y")) {
                tradeParams.setString("pos8583", Iso8583MessageBuilder.buildMessage());
            } else {
                tradeParams.setString("pos8583", Iso8583MessageBuilder.buildMessage());
            }
        }
        tradeMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", sessionId);
        return apiClient.request(d);
    }

    /**
     * Device parameter query, msgType 0012. The random number is required on every device type
     * here, and additionData is built with an empty terminal21Data. For device types 1011, 1020,
     * 1014 and 1105 nothing therefore follows the card data; areaCode is optional.
     */
    public String queryDeviceParams(String areaCode, String deviceType, String vectorType, String sn, String pn, String random_pln, String bankCardData, String pin) {
        Map<String, Object> d = new HashMap<String, Object>();
        if (this.isBlank(deviceType)) {
            return this.errorMessage("deviceType");
        }
        if (this.isBlank(vectorType)) {
            return this.errorMessage("vectorType");
        }
        if (this.isBlank(sn)) {
            return this.errorMessage("sn");
        }
        if (this.isBlank(pn)) {
            return this.errorMessage("pn");
        }
        if (this.isBlank(random_pln)) {
            return this.errorMessage("randomNumber");
        }
        if (this.isSwipeMissing(vectorType, bankCardData)) {
            return this.errorMessage("swipResult");
        }
        if (this.isPinMissing(pin)) {
            return this.errorMessage("pin");
        }

        this.addIfPresent(d, "msgType", "0012");
        this.addIfPresent(d, "areaCode", areaCode);
        this.addIfPresent(d, "deviceType", deviceType);
        this.addIfPresent(d, "vectorType", vectorType);
        this.addIfPresent(d, "sn", sn);
        this.addIfPresent(d, "pn", pn);
        this.addAdditionData(d, vectorType, random_pln, bankCardData, pin, "");
        return apiClient.request(d);
    }

    /**
     * Account lookup by main account and device sn, msgType 0014; no trade message is built.
     */
    public String queryAccountBySn(String mainAccount, String deviceSn) {
        Map<String, Object> d = new HashMap<String, Object>();
        if (this.isBlank(mainAccount)) {
            return this.errorMessage("mainAccount");
        }
        if (this.isBlank(deviceSn)) {
            return this.errorMessage("sn");
        }
        this.addIfPresent(d, "msgType", "0014");
        this.addIfPresent(d, "mainAccount", mainAccount);
        this.addIfPresent(d, "sn", deviceSn);
        return apiClient.request(d);
    }

    /**
     * Device lookup by sn alone, msgType 0016.
     */
    public String querySnInfo(String deviceSn) {
        Map<String, Object> d = new HashMap<String, Object>();
        if (this.isBlank(deviceSn)) {
            return this.errorMessage("sn");
        }
        this.addIfPresent(d, "msgType", "0016");
        this.addIfPresent(d, "sn", deviceSn);
        return apiClient.request(d);
    }

    /**
     * Fee query, msgType 0018. The map carries the arguments. The trade message on InsCardTrade
     * takes mallId and merId from TransactionContext, sends cardType as bankCardBinType, and
     * leaves ver, osname, sp and userId empty.
     */
    public String queryFee(String channelType, String transMoney, String cardType, String merchantId) {
        Map<String, Object> d = new HashMap<String, Object>();
        if (this.isBlank(channelType)) {
            return this.errorMessage("channelType");
        }
        if (this.isBlank(transMoney)) {
            return this.errorMessage("transMoney");
        }
        if (this.isBlank(cardType)) {
            return this.errorMessage("cardType");
        }
        if (this.isBlank(merchantId)) {
            return this.errorMessage("merchantId");
        }

        this.addIfPresent(d, "msgType", "0018");
        this.addIfPresent(d, "channelType", channelType);
        this.addIfPresent(d, "transMoney", transMoney);
        this.addIfPresent(d, "cardType", cardType);
        this.addIfPresent(d, "merchantId", merchantId);

        tradeService = new IntfTradeService();
        tradeService.setRequestUrl(MerchantSession.lastUserId);
        tradeMsg = IntfTradeMsgFactory.getRequestMsg();
        tradeParams = tradeMsg.getParams();
        tradeMsg.setIntfMethod("queryFee");
        tradeMsg.setIntfService("interface-trade.InsCardTrade");
        tradeMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", sessionId);
        tradeParams.setString("ver", "");
        tradeParams.setString("osname", "");
        tradeParams.setString("sp", "");
        tradeParams.setString("userId", "");
        tradeParams.setString("mallId", TransactionContext.mallId);
        tradeParams.setString("merId", TransactionContext.merchantId);
        tradeParams.setString("channelType", channelType);
        tradeParams.setString("bankCardBinType", cardType);
        tradeParams.setString("transMoney", transMoney);
        return apiClient.request(d);

    }

    /**
     * Device payment, msgType 0020. Only the map is built from the arguments, and transCode is
     * optional there. The trade message takes its operator and device fields from
     * TransactionContext: userPhone, userRealName, sn, pn, vectorType and deviceType. Its
     * deviceCardData comes from the cardData an earlier addAdditionData left.
     */
    public String payByDevice(String channelType, String transMoney, String thirdOrderNo, String appCode, String terminalInfo, String transCode, String userId, String merchantId, String mallId) {
        Map<String, Object> d = new HashMap<String, Object>();
        if (this.isBlank(channelType)) {
            return this.errorMessage("channelType");
        }
        if (this.isBlank(transMoney)) {
            return this.errorMessage("transMoney");
        }
        if (this.isBlank(thirdOrderNo)) {
            return this.errorMessage("thirdOrderNo");
        }
        if (this.isBlank(appCode)) {
            return this.errorMessage("appCode");
        }
        if (this.isBlank(terminalInfo)) {
            return this.errorMessage("terminalInfo");
        }
        if (this.isBlank(userId)) {
            return this.errorMessage("userId");
        }
        if (this.isBlank(merchantId)) {
            return this.errorMessage("merchantId");
        }
        if (this.isBlank(mallId)) {
            return this.errorMessage("mallId");
        }

        this.addIfPresent(d, "msgType", "0020");
        this.addIfPresent(d, "channelType", channelType);
        this.addIfPresent(d, "transMoney", transMoney);
        this.addIfPresent(d, "thirdOrderNo", thirdOrderNo);
        this.addIfPresent(d, "appCode", appCode);
        this.addIfPresent(d, "terminalInfo", terminalInfo);
        this.addIfPresent(d, "transCode", transCode);
        this.addIfPresent(d, "userId", userId);
        this.addIfPresent(d, "merchantId", merchantId);
        this.addIfPresent(d, "mallId", mallId);

        tradeService = new IntfTradeService();
        tradeService.setRequestUrl(MerchantSession.lastUserId);
        tradeMsg = IntfTradeMsgFactory.getRequestMsg();
        tradeMsg.setIntfService("interface-trade.InsCardTrade");
        tradeMsg.setIntfMethod("pay");
        tradeParams = tradeMsg.getParams();
        tradeParams.setString("userId", userId);
        tradeParams.setString("appId", appCode);
        tradeParams.setString("yewuData", "0000");
        tradeParams.setString("operatorPhone", TransactionContext.userPhone);
        tradeParams.setString("operatorName", TransactionContext.userRealName);
        tradeParams.setString("resolution", IntentUtil.getResolution(PaymentApplication.getAppContext()));
        tradeParams.setString("mallOrderId", thirdOrderNo);
        tradeParams.setString("amount", transMoney);
        tradeParams.setString("deviceSn", TransactionContext.sn);
        tradeParams.setString("devicePn", TransactionContext.pn);
        tradeParams.setString("deviceCardData", cardData);
        tradeParams.setString("bankCardVectorType", TransactionContext.vectorType);
        tradeParams.setString("deviceType", TransactionContext.deviceType);
        tradeParams.setString("longitude", LocationCache.getLocation().get("Longitude"));
        tradeParams.setString("latitude", LocationCache.getLocation().get("Latitude"));
        tradeMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", sessionId);

        return apiClient.request(d);
    }

    /**
     * Sends the signature data icCode as vsign, also under msgType 0020; the phone comes from
     * TransactionContext.userPhone, and a blank icCode reports signData.
     */
    public String signTradeData(String channelType, String transMoney, String thirdOrderNo, String appCode, String terminalInfo, String transCode, String userId, String merchantId, String mallId, String icCode) {
        Map<String, Object> f = new HashMap<String, Object>();
        if (this.isBlank(channelType)) {
            return this.errorMessage("channelType");
        }
        if (this.isBlank(transMoney)) {
            return this.errorMessage("transMoney");
        }
        if (this.isBlank(thirdOrderNo)) {
            return this.errorMessage("thirdOrderNo");
        }
        if (this.isBlank(appCode)) {
            return this.errorMessage("appCode");
        }
        if (this.isBlank(terminalInfo)) {
            return this.errorMessage("terminalInfo");
        }
        if (this.isBlank(userId)) {
            return this.errorMessage("userId");
        }
        if (this.isBlank(merchantId)) {
            return this.errorMessage("merchantId");
        }
        if (this.isBlank(mallId)) {
            return this.errorMessage("mallId");
        }
        if (this.isBlank(icCode)) {
            return this.errorMessage("signData");
        }

        this.addIfPresent(f, "msgType", "0020");
        this.addIfPresent(f, "channelType", channelType);
        this.addIfPresent(f, "transMoney", transMoney);
        this.addIfPresent(f, "thirdOrderNo", thirdOrderNo);
        this.addIfPresent(f, "appCode", appCode);
        this.addIfPresent(f, "terminalInfo", terminalInfo);
        this.addIfPresent(f, "transCode", transCode);
        this.addIfPresent(f, "phone", TransactionContext.userPhone);
        this.addIfPresent(f, "userId", userId);
        this.addIfPresent(f, "merchantId", merchantId);
        this.addIfPresent(f, "mallId", mallId);
        this.addIfPresent(f, "vsign", icCode);
        return apiClient.request(f);
    }

    /**
     * Binds a user to a merchant, msgType 0022; the mallId argument is checked and sent under the
     * key merchantId.
     */
    public String bindUser(String userId, String mallId) {
        Map<String, Object> d = new HashMap<String, Object>();
        if (this.isBlank(userId)) {
            return this.errorMessage("userId");
        }
        if (this.isBlank(mallId)) {
            return this.errorMessage("merchantId");
        }
        this.addIfPresent(d, "msgType", "0022");
        this.addIfPresent(d, "userId", userId);
        this.addIfPresent(d, "merchantId", mallId);
        return apiClient.request(d);
    }

    /**
     * Contract signing, msgType 0024. Arguments go under differently named keys, and the error
     * text uses the key: code is thirdOrderNo, terminalNo is appCode and deviceSn is terminalInfo.
     * Code is additionData, reported as signID, and signature is customDomin60, reported as
     * phoneValidCode. Unlike addCustomDomin60, the value is stored without length prefixes.
     */
    public String signContract(String channelType, String total, String code, String terminalNo, String deviceSn, String transCode, String Code, String signature) {
        Map<String, Object> map = new HashMap<String, Object>();

        if (this.isBlank(channelType)) {
            return this.errorMessage("channelType");
        }
        if (this.isBlank(total)) {
            return this.errorMessage("transMoney");
        }
        if (this.isBlank(code)) {
            return this.errorMessage("thirdOrderNo");
        }
        if (this.isBlank(terminalNo)) {
            return this.errorMessage("appCode");
        }
        if (this.isBlank(deviceSn)) {
            return this.errorMessage("terminalInfo");
        }
        if (this.isBlank(Code)) {
            return this.errorMessage("signID");
        }
        if (this.isBlank(signature)) {
            return this.errorMessage("phoneValidCode");
        }

        this.addIfPresent(map, "msgType", "0024");
        this.addIfPresent(map, "channelType", channelType);
        this.addIfPresent(map, "transMoney", total);
        this.addIfPresent(map, "thirdOrderNo", code);
        this.addIfPresent(map, "appCode", terminalNo);
        this.addIfPresent(map, "terminalInfo", deviceSn);
        this.addIfPresent(map, "transCode", transCode);
        this.addIfPresent(map, "additionData", Code);
        this.addIfPresent(map, "customDomin60", signature);
        return apiClient.request(map);
    }

    /**
     * Contract lookup by signer phone, msgType 0026; the terminalInfo argument is stored under
     * phone.
     */
    public String queryBySignerPhone(String terminalInfo) {
        Map<String, Object> d = new HashMap<String, Object>();
        if (this.isBlank(terminalInfo)) {
            return this.errorMessage("signerPhoneNumber");
        }
        this.addIfPresent(d, "msgType", "0026");
        this.addIfPresent(d, "phone", terminalInfo);
        return apiClient.request(d);
    }

    /**
     * Lookup by order number, msgType 0028, sent under the key orderNo.
     */
    public String queryByOrderNo(String thirdOrderNo) {
        Map<String, Object> d = new HashMap<String, Object>();
        if (this.isBlank(thirdOrderNo)) {
            return this.errorMessage("orderNo");
        }
        this.addIfPresent(d, "msgType", "0028");
        this.addIfPresent(d, "orderNo", thirdOrderNo);
        return apiClient.request(d);
    }

    /**
     * Payment-account query, msgType 0036; a blank mainAccount reports payAccount.
     */
    public String queryPayAccount(String mainAccount) {
        Map<String, Object> d = new HashMap<String, Object>();
        if (this.isBlank(mainAccount)) {
            return this.errorMessage("payAccount");
        }
        this.addIfPresent(d, "msgType", "0036");
        this.addIfPresent(d, "mainAccount", mainAccount);
        return apiClient.request(d);
    }

    /**
     * Account-to-account transfer, msgType 0038, needing the payer account, the receiver's account
     * and name, and a card password. The receiver pair becomes additionData through
     * addAdditionDataPair, e.g. account 6222 and name XY give 04622202XY. The pin is stored
     * directly rather than through addPin, so every device type sends it, and terminal21Data goes
     * out as icCardData.
     */
    public String transferAccount(String mainAccount, String channelType, String transMoney, String thirdOrderNo, String appCode,
                                  String terminalInfo, String transCode, String cardType, String optionalFee, String customName,
                                  String customPhone, String terminal21Data, String userId, String merchantId, String mallId, String receivingAccountNo,
                                  String receivingAccountName, String pin_bankCardData) {
        HashMap<String, Object> a = new HashMap<String, Object>();
        if (this.isBlank(mainAccount)) {
            return this.errorMessage("payAccount");
        }
        if (this.isBlank(channelType)) {
            return this.errorMessage("channelType");
        }
        if (this.isBlank(transMoney)) {
            return this.errorMessage("transMoney");
        }
        if (this.isBlank(thirdOrderNo)) {
            return this.errorMessage("thirdOrderNo");
        }
        if (this.isBlank(appCode)) {
            return this.errorMessage("appCode");
        }
        if (this.isBlank(terminalInfo)) {
            return this.errorMessage("terminalInfo");
        }
        if (this.isBlank(cardType)) {
            return this.errorMessage("cardType");
        }
        if (this.isBlank(optionalFee)) {
            return this.errorMessage("otherMoney");
        }
        if (this.isBlank(userId)) {
            return this.errorMessage("userId");
        }
        if (this.isBlank(merchantId)) {
            return this.errorMessage("merchantId");
        }
        if (this.isBlank(mallId)) {
            return this.errorMessage("mallId");
        }
        if (this.isBlank(receivingAccountNo)) {
            return this.errorMessage("receiveNo");
        }
        if (this.isBlank(receivingAccountName)) {
            return this.errorMessage("receiveName");
        }
        if (this.isBlank(pin_bankCardData)) {
            return this.errorMessage("bankcardPassword");
        }

        this.addIfPresent(a, "msgType", "0038");
        this.addIfPresent(a, "mainAccount", mainAccount);
        this.addIfPresent(a, "channelType", channelType);
        this.addIfPresent(a, "transMoney", transMoney);
        this.addIfPresent(a, "thirdOrderNo", thirdOrderNo);
        this.addIfPresent(a, "appCode", appCode);
        this.addIfPresent(a, "terminalInfo", terminalInfo);
        this.addIfPresent(a, "cardType", cardType);
        this.addIfPresent(a, "transCode", transCode);
        this.addIfPresent(a, "otherMoney", optionalFee);
        this.addIfPresent(a, "name", customName);
        this.addIfPresent(a, "phone", customPhone);
        this.addIfPresent(a, "userId", userId);
        this.addIfPresent(a, "merchantId", merchantId);
        this.addIfPresent(a, "mallId", mallId);
        this.addAdditionDataPair(a, receivingAccountNo, receivingAccountName);
        this.addIfPresent(a, "pin", pin_bankCardData);
        this.addIfPresent(a, "icCardData", terminal21Data);
        return apiClient.request(a);
    }

    /**
     * Transfer with identity certificate, msgType 0046. receivingAccountNo travels as mainAccount,
     * receivingAccountName as adminAccount and the card password as adminPassword; no trade
     * message is built.
     */
    public String certifyTransfer(String receivingAccountNo, String channelType, String transMoney, String thirdOrderNo, String appCode,
                                  String terminalInfo, String certType, String certNo, String userId, String merchantId,
                                  String receivingAccountName, String mallId, String pin_bankCardData) {
        Map<String, Object> d = new HashMap<String, Object>();

        if (this.isBlank(receivingAccountNo)) {
            return this.errorMessage("receiveNo");
        }
        if (this.isBlank(channelType)) {
            return this.errorMessage("channelType");
        }
        if (this.isBlank(transMoney)) {
            return this.errorMessage("transMoney");
        }
        if (this.isBlank(thirdOrderNo)) {
            return this.errorMessage("thirdOrderNo");
        }
        if (this.isBlank(appCode)) {
            return this.errorMessage("appCode");
        }
        if (this.isBlank(terminalInfo)) {
            return this.errorMessage("terminalInfo");
        }
        // 证件类型为空时默认 01
        if (this.isBlank(certType)) {
            certType = "01";
        }
        if (this.isBlank(certNo)) {
            return this.errorMessage("certNo");
        }
        if (this.isBlank(userId)) {
            return this.errorMessage("userId");
        }
        if (this.isBlank(receivingAccountName)) {
            return this.errorMessage("receiveName");
        }
        if (this.isBlank(merchantId)) {
            return this.errorMessage("merchantId");
        }
        if (this.isBlank(mallId)) {
            return this.errorMessage("mallId");
        }
        if (this.isBlank(pin_bankCardData)) {
            return this.errorMessage("bankcardPassword");
        }

        this.addIfPresent(d, "msgType", "0046");
        this.addIfPresent(d, "mainAccount", receivingAccountNo);
        this.addIfPresent(d, "channelType", channelType);
        this.addIfPresent(d, "transMoney", transMoney);
        this.addIfPresent(d, "thirdOrderNo", thirdOrderNo);
        this.addIfPresent(d, "appCode", appCode);
        this.addIfPresent(d, "terminalInfo", terminalInfo);
        this.addIfPresent(d, "certType", certType);
        this.addIfPresent(d, "certNo", certNo);
        this.addIfPresent(d, "userId", userId);
        this.addIfPresent(d, "merchantId", merchantId);
        this.addIfPresent(d, "adminAccount", receivingAccountName);
        this.addIfPresent(d, "adminPassword", pin_bankCardData);
        this.addIfPresent(d, "mallId", mallId);

        return apiClient.request(d);
    }

    /**
     * Channel order query, msgType 0040; transCode is optional.
     */
    public String queryChannelOrder(String channelType, String orderNo, String terminalInfo, String transCode) {
        Map<String, Object> d = new HashMap<String, Object>();

        if (this.isBlank(channelType)) {
            return this.errorMessage("channelType");
        }
        if (this.isBlank(orderNo)) {
            return this.errorMessage("orderNo");
        }
        if (this.isBlank(terminalInfo)) {
            return this.errorMessage("terminalInfo");
        }

        this.addIfPresent(d, "msgType", "0040");
        this.addIfPresent(d, "channelType", channelType);
        this.addIfPresent(d, "orderNo", orderNo);
        this.addIfPresent(d, "terminalInfo", terminalInfo);
        this.addIfPresent(d, "transCode", transCode);

        return apiClient.request(d);
    }

    /**
     * Card information query, msgType 0042. thirdOrderNo, batchNo and cardType are not checked and
     * are dropped when empty. additionData carries the card serial number, reported as
     * cardSerialNumber, and bankCardData the IC data. The last two arguments become the
     * length-prefixed customDomin60.
     */
    public String queryCardInfo(String mainAccount, String channelType, String transMoney, String thirdOrderNo, String batchNo,
                                String appCode, String deviceid, String cardType, String transCode, String deviceType, String vectorType, String deviceSn, String devicePn,
                                String customName, String customPhone, String cardExpiryDate, String userId, String merchantId, String mallId,
                                String additionData, String bankCardData, String customDomin60_1, String customerData1) {
        Map<String, Object> d = new HashMap<String, Object>();

        if (this.isBlank(mainAccount)) {
            return this.errorMessage("mainAccount");
        }
        if (this.isBlank(channelType)) {
            return this.errorMessage("channelType");
        }
        if (this.isBlank(transMoney)) {
            return this.errorMessage("transMoney");
        }
        if (this.isBlank(appCode)) {
            return this.errorMessage("appCode");
        }
        if (this.isBlank(deviceid)) {
            return this.errorMessage("terminalInfo");
        }
        if (this.isBlank(deviceType)) {
            return this.errorMessage("deviceType");
        }
        if (this.isBlank(vectorType)) {
            return this.errorMessage("vectorType");
        }
        if (this.isBlank(deviceSn)) {
            return this.errorMessage("sn");
        }
        if (this.isBlank(devicePn)) {
            return this.errorMessage("pn");
        }
        if (this.isBlank(customName)) {
            return this.errorMessage("userRealName");
        }
        if (this.isBlank(customPhone)) {
            return this.errorMessage("userPhone");
        }
        if (this.isBlank(cardExpiryDate)) {
            return this.errorMessage("cardLife");
        }
        if (this.isBlank(userId)) {
            return this.errorMessage("userId");
        }
        if (this.isBlank(merchantId)) {
            return this.errorMessage("merchantId");
        }
        if (this.isBlank(mallId)) {
            return this.errorMessage("mallId");
        }
        if (this.isBlank(additionData)) {
            return this.errorMessage("cardSerialNumber");
        }
        if (this.isBlank(bankCardData)) {
            return this.errorMessage("icCardData");
        }

        // Keeps only the first four characters of the expiry, so 123456 becomes 1234; values of
        // four or fewer characters pass unchanged.
        if (cardExpiryDate.length() > 4) {
            cardExpiryDate = cardExpiryDate.substring(0, 4);
        }
        this.addIfPresent(d, "msgType", "0042");
        this.addIfPresent(d, "mainAccount", mainAccount);
        this.addIfPresent(d, "channelType", channelType);
        this.addIfPresent(d, "transMoney", transMoney);
        this.addIfPresent(d, "thirdOrderNo", thirdOrderNo);
        this.addIfPresent(d, "batchNo", batchNo);
        this.addIfPresent(d, "appCode", appCode);
        this.addIfPresent(d, "terminalInfo", deviceid);
        this.addIfPresent(d, "cardType", cardType);
        this.addIfPresent(d, "transCode", transCode);
        this.addIfPresent(d, "deviceType", deviceType);
        this.addIfPresent(d, "vectorType", vectorType);
        this.addIfPresent(d, "sn", deviceSn);
        this.addIfPresent(d, "pn", devicePn);
        this.addIfPresent(d, "name", customName);
        this.addIfPresent(d, "phone", customPhone);
        this.addIfPresent(d, "cardLife", cardExpiryDate);
        this.addIfPresent(d, "userId", userId);
        this.addIfPresent(d, "merchantId", merchantId);
        this.addIfPresent(d, "mallId", mallId);
        this.addIfPresent(d, "additionData", additionData);
        this.addIfPresent(d, "icCardData", bankCardData);
        this.addCustomDomin60(d, customDomin60_1, customerData1);
        return apiClient.request(d);
    }

    /** fetchTradeNo under the name MessageRequestUtil calls */
    public String getTransactionNo() {
        return fetchTradeNo();
    }

    /**
     * Requests a transaction number, msgType 0068, from state alone: channel, merchant and mall
     * from TransactionContext, batch and terminal numbers from TerminalInfo. The merchant code is
     * required but not sent. The terminal number goes out as userId in the map and as
     * terminalIdentifier in the trade message, which uses intfApiTrade with method getTN and is
     * logged at debug level.
     */
    public String fetchTradeNo() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (this.isBlank(TransactionContext.channelType)) {
            return this.errorMessage("channelType");
        }
        if (this.isBlank(TerminalInfo.getBatchNo())) {
            return this.errorMessage("batchNo");
        }
        if (this.isBlank(TerminalInfo.getTerminalNo())) {
            return this.errorMessage("terminalNo");
        }
        if (this.isBlank(TerminalInfo.getMerchantCode())) {
            return this.errorMessage("merchantCode");
        }
        if (this.isBlank(TransactionContext.merchantId)) {
            return this.errorMessage("merchantId");
        }
        if (this.isBlank(TransactionContext.mallId)) {
            return this.errorMessage("mallId");
        }
        this.addIfPresent(map, "msgType", "0068");
        this.addIfPresent(map, "channelType", TransactionContext.channelType);
        this.addIfPresent(map, "batchNo", TerminalInfo.getBatchNo());
        this.addIfPresent(map, "userId", TerminalInfo.getTerminalNo());
        this.addIfPresent(map, "merchantId", TransactionContext.merchantId);
        this.addIfPresent(map, "mallId", TransactionContext.mallId);

        tradeService = new IntfTradeService();
        tradeService.setRequestUrl(MerchantSession.lastUserId);
        tradeMsg = IntfTradeMsgFactory.getRequestMsg();
        tradeParams = tradeMsg.getParams();
        tradeMsg.setIntfMethod("getTN");
        if (!"0022".equals(TransactionContext.channelType) && !"0102".equals(TransactionContext.channelType)
                && !"0096".equals(TransactionContext.channelType)
                && !"0114".equals(TransactionContext.channelType)
                && !"0081".equals(TransactionContext.channelType)
                && "0097".equals(TransactionContext.channelType)) {
        }
        tradeParams.setString("merchantId", TransactionContext.merchantId);
        tradeParams.setString("merId", TransactionContext.merId);
        tradeParams.setString("institutionId", TransactionContext.mallId);
        tradeParams.setString("payChannelId", TransactionContext.channelType);
        tradeParams.setString("terminalIdentifier", TerminalInfo.getTerminalNo());
        tradeParams.setString("batchNo", TerminalInfo.getBatchNo());
        tradeMsg.setIntfService("interface-trade.intfApiTrade");
        tradeMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", sessionId);
        Logger.debug("获取流水号请求参数: " + IntfTradeMsgJson.toJSONString(tradeMsg));
        return apiClient.request(map);
    }

    /**
     * Stores the value only when map and value are both non-null and the value is not empty; an
     * existing key is overwritten. Unlike isBlank, the text null is stored: addIfPresent(d, "pn",
     * "null") adds pn, while a real null adds nothing.
     */
    private void addIfPresent(Map<String, Object> map, String key, String value) {
        if (map != null && value != null) {
            if (!"".equals(value))
                map.put(key, value);
        }
    }

    /**
     * True for null, empty, or the text null in any letter case, so NULL and Null are rejected
     * too; whitespace such as a single space does not count as blank.
     */
    private boolean isBlank(String str) {
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    /**
     * Builds the text returned instead of a server response when a required value is blank. It
     * starts with ERROR, so errorMessage("sn") gives ERROR错误 : sn 为空，请传 sn 值, meaning sn is empty,
     * please pass an sn value.
     */
    private String errorMessage(String key) {
        return "ERROR" + "错误" + " : " + key + " 为空，请传 " + key + " 值";
    }

    /**
     * batchNo is required only on device types 1006 and 1004; TransactionContext.deviceType must
     * be non-null, or equals throws NullPointerException before the batch number is looked at.
     */
    private boolean needsBatchNo(String batchNo) {
        return TransactionContext.deviceType.equals("1006") && this.isBlank(batchNo) || TransactionContext.deviceType.equals("1004") && this.isBlank(batchNo);
    }

    /**
     * True only when vectorType is 00 and the card data is blank; any other vector type passes.
     */
    private boolean isSwipeMissing(String vectorType, String bankCardData) {
        return "00".equals(vectorType) && this.isBlank(bankCardData);
    }

    /**
     * Same test for vectorType 01; callers pass their IC data slot as the argument named pin.
     */
    private boolean isIcMissing(String vectorType, String pin) {
        return "01".equals(vectorType) && this.isBlank(pin);
    }

    /**
     * Only device type 0005 has a pin requirement; on any other type a blank pin passes.
     */
    private boolean isPinMissing(String pin) {
        return this.isPinDevice() && this.isBlank(pin);
    }

    /**
     * Device type 0005 check, shared by isPinMissing, addAdditionData and addPin;
     * TransactionContext.deviceType must be non-null.
     */
    private boolean isPinDevice() {
        return TransactionContext.deviceType.equals("0005");
    }

    private boolean isFeatureOff() {
        return false;
    }

    /**
     * Builds additionData by appending to the random value. Types 1011, 1020, 1014 and 1105 take
     * card data for vector 00 or the pin slot for 01, then terminal21Data. Type 0005 takes card
     * data and pin. Types 1006, 1004, 1007 and 1008 take only the slot matching the vector type;
     * any other type sends the random value alone. append writes null as the text null. Example:
     * type 1006, vector 00, random 1234, card ABCD gives 1234ABCD.
     */
    private void addAdditionData(Map<String, Object> d, String vectorType, String random_pln, String bankCardData, String pin, String terminal21Data) {
        StringBuilder dataBuilder = new StringBuilder();
        dataBuilder.append(random_pln);
        if (!TransactionContext.deviceType.equals("1011") && !TransactionContext.deviceType.equals("1020") && !TransactionContext.deviceType.equals("1014") && !TransactionContext.deviceType.equals("1105")) {
            if (this.isPinDevice()) {
                dataBuilder.append(bankCardData);
                dataBuilder.append(pin);
            } else if (TransactionContext.deviceType.equals("1006") || TransactionContext.deviceType.equals("1004") || TransactionContext.deviceType.equals("1007") || TransactionContext.deviceType.equals("1008")) {
                if ("00".equals(vectorType)) {
                    dataBuilder.append(bankCardData);
                } else if ("01".equals(vectorType)) {
                    dataBuilder.append(pin);
                }
            }
        } else {
            if ("00".equals(vectorType)) {
                dataBuilder.append(bankCardData);
            } else if ("01".equals(vectorType)) {
                dataBuilder.append(pin);
            }
            // Only this branch appends terminal21Data; for type 1011, vector 01, random R, pin
            // slot IC and terminal21Data T the result is RICT.
            dataBuilder.append(terminal21Data);
        }
        // 0081 通道使用固定的附加数据
        if ("0081".equals(TransactionContext.channelType)) {
            // Here the string built above is discarded and cardData keeps its previous value.
            this.addIfPresent(d, "additionData", "0F0C2C05581508459F2608922F1F0FBAF20D589F2701809F101307010103A0A802010A010000004341691A921B9F3704328132FC9F36021B03950500800470009A031801039C01009F02060000000000005F2A02015682027C009F1A0201569F03060000000000009F3303E0F9C89F34030203009F3501229F1E0831323334353637008408A0000003330101019F090200209F4104000000049F6310303330323030303000000000000000004F08A0000003330101015F280201569B02E800500A50424F432044454249549F120A50424F432044454249549F4E0F0000000000000000000000000000009F7B060000001000009F77060000001000008F010B5A0862177107676961075F34010057136217710767696107D24082200000096500000F0BFDE8167896EB68");
        } else {
            // Saving the string in cardData lets queryBalance, tradeOrder and devicePay send it
            // again as deviceCardData; an empty result is kept in cardData but not added to the
            // map.
            cardData = dataBuilder.toString();
            this.addIfPresent(d, "additionData", cardData);
        }
    }

    /**
     * Callers pass their pin or card-data slot as deviceType and the second card-data slot as sn.
     * The first is encrypted with FF appended, and the second is spliced in after the first 32
     * characters of the ciphertext. For example, a 48-character ciphertext C and second value X
     * give C[0,32) + X + C[32,48). The ciphertext must be at least 32 characters or substring
     * throws, and a null second value is spliced in as the text null.
     */
    private void addEncryptedAdditionData(Map<String, Object> d, String deviceType, String sn) {
        String encryptedAdditionData = CryptoUtil.encrypt(deviceType + "FF");
        this.addIfPresent(d, "additionData", encryptedAdditionData.substring(0, 32) + sn +
                encryptedAdditionData.substring(32, encryptedAdditionData.length()));
    }

    /**
     * Adds the pin only on device type 0005, and through addIfPresent, so an empty pin is skipped
     * even there.
     */
    private void addPin(Map<String, Object> map, String pin) {
        if (this.isPinDevice()) {
            this.addIfPresent(map, "pin", pin);
        }
    }

    private void addExtendField(Map<String, Object> a, String extandStr) {
        this.addIfPresent(a, "extendField", extandStr);
    }

    private void addImei(Map<String, Object> a, String batchNo) {
        this.addIfPresent(a, "imei", batchNo);
    }

    /**
     * Splits a concatenated card list into one map per card. Each entry is read with
     * parseCardEntry, continuing from the pos it reports until the whole string is consumed. A
     * parse error, such as a non-digit length or a length running past the end, stops parsing
     * silently and returns the cards already read; null or empty input gives an empty list. Each
     * map keeps its pos entry.
     */
    public List<Map<String, Object>> parseCardList(String cardListStr) {
        List<Map<String, Object>> cardList = new ArrayList<Map<String, Object>>();
        try {
            Map<String, Object> map;
            if (!TextUtils.isEmpty(cardListStr)) {
                map = parseCardEntry(cardListStr, 0);
                int nextPos;
                nextPos = (int) map.get("pos");
                cardList.add(map);
                // Every entry advances pos by at least three characters, so the loop either lands
                // exactly on the end or overshoots, making substring throw into the catch.
                while (nextPos != cardListStr.length()) {
                    map = parseCardEntry(cardListStr, nextPos);
                    nextPos = (int) map.get("pos");
                    cardList.add(map);
                }
            }
        } catch (Exception ex) {

        }
        return cardList;
    }
    /**
     * Reads one entry at start: a three-digit total length, then, inside it, cardNo, cardName,
     * bankName and cardBin in that order, each behind a two-digit length. A zero-length field is
     * left out of the map, and pos is set to the character after the entry. Example: 014 + 04 1234
     * 00 00 02 62 gives cardNo 1234 and cardBin 62 with pos 17; an entry of 000 yields only pos,
     * start plus 3.
     */
    private Map<String, Object> parseCardEntry(String cardStr, int start) {
        Map<String, Object> map = new HashMap<String, Object>();
        // 银行卡信息总长度
        int pos = start;
        int cardInfoLength = Integer.parseInt(cardStr.substring(pos, pos + 3));
        pos += 3;
        if (cardInfoLength > 0) {
            // 从指定的起始位置, 获取一张银行卡信息
            String cardInfoStr = cardStr.substring(pos, pos + cardInfoLength);
            pos += cardInfoLength;

            // 卡号
            int cardInfoPos = 0;
            // Field offsets restart at 0 inside cardInfoStr, so a field whose length runs past its
            // entry throws rather than reading into the next entry.
            int cardNoLen = Integer.parseInt(cardInfoStr.substring(cardInfoPos, cardInfoPos + 2));
            cardInfoPos += 2;
            if (cardNoLen > 0) {
                String value = cardInfoStr.substring(cardInfoPos, cardInfoPos + cardNoLen);
                map.put("cardNo", value);
                cardInfoPos += cardNoLen;
            }

            // 卡名称
            int cardNameLen = Integer.parseInt(cardInfoStr.substring(cardInfoPos, cardInfoPos + 2));
            cardInfoPos += 2;
            if (cardNameLen > 0) {
                String value = cardInfoStr.substring(cardInfoPos, cardInfoPos + cardNameLen);
                map.put("cardName", value);
                cardInfoPos += cardNameLen;
            }

            // 卡行
            int bankNameLen = Integer.parseInt(cardInfoStr.substring(cardInfoPos, cardInfoPos + 2));
            cardInfoPos += 2;
            if (bankNameLen > 0) {
                String value = cardInfoStr.substring(cardInfoPos, cardInfoPos + bankNameLen);
                map.put("bankName", value);
                cardInfoPos += bankNameLen;
            }

            // 卡BIN
            int cardBinLen = Integer.parseInt(cardInfoStr.substring(cardInfoPos, cardInfoPos + 2));
            cardInfoPos += 2;
            if (cardBinLen > 0) {
                String value = cardInfoStr.substring(cardInfoPos, cardInfoPos + cardBinLen);
                map.put("cardBin", value);
                cardInfoPos += cardBinLen;
            }
        }
        map.put("pos", pos);
        return map;
    }

    // 解析电子合同
    public List<Map<String, Object>> parseSignList(String signListStr) {
        // Same loop as parseCardList, over contract entries decoded by parseSignEntry; an error
        // stops parsing and keeps the contracts already read, and null or empty input gives an
        // empty list.
        List<Map<String, Object>> signList = new ArrayList<Map<String, Object>>();
        try {
            Map<String, Object> map;
            if (!TextUtils.isEmpty(signListStr)) {
                map = parseSignEntry(signListStr, 0);
                int nextPos;
                nextPos = (int) map.get("pos");
                signList.add(map);
                while (nextPos != signListStr.length()) {
                    map = parseSignEntry(signListStr, nextPos);
                    nextPos = (int) map.get("pos");
                    signList.add(map);
                }
            }
        } catch (Exception ex) {

        }
        return signList;
    }

    // 解析电子合同   解析单份合同数据
    private Map<String, Object> parseSignEntry(String signStr, int start) {
        // Reads one contract: a three-digit total length, then signId, cardNo and phone, each
        // behind a two-digit length and omitted when that length is zero. Example: 015 + 03 S01 04
        // 1234 02 13 gives signId S01, cardNo 1234, phone 13 and pos 18.
        Map<String, Object> map = new HashMap<String, Object>();

        // 电子合同信息总长度
        int pos = start;
        int signInfoLength = Integer.parseInt(signStr.substring(pos, pos + 3));
        pos += 3;
        if (signInfoLength > 0) {
            // 从指定的起始位置, 获取一张电子合同信息
            String signInfoStr = signStr.substring(pos, pos + signInfoLength);
            pos += signInfoLength;

            // 合同ID
            int cardInfoPos = 0;
            int signIdLen = Integer.parseInt(signInfoStr.substring(cardInfoPos, cardInfoPos + 2));
            cardInfoPos += 2;
            if (signIdLen > 0) {
                String value = signInfoStr.substring(cardInfoPos, cardInfoPos + signIdLen);
                map.put("signId", value);
                cardInfoPos += signIdLen;
            }

            // 卡号
            int cardNoLen = Integer.parseInt(signInfoStr.substring(cardInfoPos, cardInfoPos + 2));
            cardInfoPos += 2;
            if (cardNoLen > 0) {
                String value = signInfoStr.substring(cardInfoPos, cardInfoPos + cardNoLen);
                map.put("cardNo", value);
                cardInfoPos += cardNoLen;
            }

            // 手机号
            int phoneLen = Integer.parseInt(signInfoStr.substring(cardInfoPos, cardInfoPos + 2));
            cardInfoPos += 2;
            if (phoneLen > 0) {
                String value = signInfoStr.substring(cardInfoPos, cardInfoPos + phoneLen);
                map.put("phone", value);
                cardInfoPos += phoneLen;
            }

        }
        map.put("pos", pos);
        return map;
    }

    // 两段数据各以两位长度前缀拼接
    private void addCustomDomin60(Map<String, Object> map, String customDomin60_1, String customerData1) {
        // Uses map.put directly, so customDomin60 is written even when empty. A null part throws
        // inside the try and is ignored, keeping what was appended before it: a null first part
        // gives an empty value, and a null second part gives just the first prefix and text.
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(CommonUtils.zeroPadInt(customDomin60_1.length(), 2));
            sb.append(customDomin60_1);
            sb.append(CommonUtils.zeroPadInt(customerData1.length(), 2));
            sb.append(customerData1);
        } catch (Exception e) {

        }
        map.put("customDomin60", sb.toString());
    }

    // 附加数据域
    private void addAdditionDataPair(Map<String, Object> map, String customDomin60_1, String customerData1) {
        // Same two-part length-prefixed encoding as addCustomDomin60, written under additionData
        // and overwriting any additionData already in the map; transferAccount uses it for the
        // receiving account number and name.
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(CommonUtils.zeroPadInt(customDomin60_1.length(), 2));
            sb.append(customDomin60_1);
            sb.append(CommonUtils.zeroPadInt(customerData1.length(), 2));
            sb.append(customerData1);
        } catch (Exception e) {

        }
        map.put("additionData", sb.toString());
    }

    /**
     * Pre-authorisation, msgType 0052, identified by preAuthId and oldTransId with fee as
     * extAmount; institutionId is checked and sent as merchantId. The card-data, pin and
     * customDomin60 helpers get empty strings. On device type 0006 that sends the encrypted form
     * of FF alone. Otherwise additionData is absent unless TransactionContext.channelType is 0081,
     * and cardData is reset to empty for other channels. The pin is skipped, and customDomin60
     * holds only two length prefixes.
     */
    public String preAuthTrade(String channelType, String transMoney, String thirdOrderNo, String terminalInfo, String deviceType, String sn, String pn, String institutionId, String mallId, String pinPreAuthCode, String fee, String preOrderId) {
        HashMap<String, Object> f = new HashMap<String, Object>();

        if (this.isBlank(channelType)) {
            return this.errorMessage("channelType");
        }
        if (this.isBlank(transMoney)) {
            return this.errorMessage("transMoney");
        }
        if (this.isBlank(thirdOrderNo)) {
            return this.errorMessage("thirdOrderNo");
        }
        if (this.isBlank(terminalInfo)) {
            return this.errorMessage("terminalInfo");
        }
        if (this.isBlank(institutionId)) {
            return this.errorMessage("merchantId");
        }
        if (this.isBlank(mallId)) {
            return this.errorMessage("mallId");
        }
        if (this.isBlank(pinPreAuthCode)) {
            return this.errorMessage("preAuthId");
        }
        if (this.isBlank(fee)) {
            return this.errorMessage("extAmount");
        }
        if (this.isBlank(preOrderId)) {
            return this.errorMessage("oldTransId");
        }
        this.addIfPresent(f, "msgType", "0052");
        this.addIfPresent(f, "channelType", channelType);
        this.addIfPresent(f, "transMoney", transMoney);
        this.addIfPresent(f, "thirdOrderNo", thirdOrderNo);
        this.addIfPresent(f, "terminalInfo", terminalInfo);
        this.addIfPresent(f, "deviceType", deviceType);
        this.addIfPresent(f, "sn", sn);
        this.addIfPresent(f, "pn", pn);
        this.addIfPresent(f, "merchantId", institutionId);
        this.addIfPresent(f, "mallId", mallId);
        this.addIfPresent(f, "extAmount", fee);
        this.addIfPresent(f, "preAuthId", pinPreAuthCode);
        this.addIfPresent(f, "oldTransId", preOrderId);

        if ("0006".equals(TransactionContext.deviceType)) {
            this.addEncryptedAdditionData(f, "", "");
        } else {
            this.addAdditionData(f, "", "", "", "", "");
        }

        this.addIfPresent(f, "longAddition", "");
        this.addIfPresent(f, "terminal21Data", TransactionContext.numberDataFor21);
        this.addPin(f, "");
        this.addCustomDomin60(f, "", "");
        this.addExtendField(f, TransactionContext.extendField);
        return apiClient.request(f);
    }

    /**
     * Cancels a pre-authorisation, msgType 0054; deviceType, sn and pn are optional and no trade
     * message is built.
     */
    public String cancelPreAuth(String channelType, String thirdOrderNo, String terminalInfo, String deviceType, String sn, String pn, String mallId, String merchantId) {
        Map<String, Object> d = new HashMap<String, Object>();

        if (this.isBlank(channelType)) {
            return this.errorMessage("channelType");
        }
        if (this.isBlank(thirdOrderNo)) {
            return this.errorMessage("thirdOrderNo");
        }
        if (this.isBlank(terminalInfo)) {
            return this.errorMessage("terminalInfo");
        }
        if (this.isBlank(mallId)) {
            return this.errorMessage("mallId");
        }
        if (this.isBlank(merchantId)) {
            return this.errorMessage("merchantId");
        }

        this.addIfPresent(d, "msgType", "0054");
        this.addIfPresent(d, "channelType", channelType);
        this.addIfPresent(d, "thirdOrderNo", thirdOrderNo);
        this.addIfPresent(d, "terminalInfo", terminalInfo);
        this.addIfPresent(d, "deviceType", deviceType);
        this.addIfPresent(d, "sn", sn);
        this.addIfPresent(d, "pn", pn);
        this.addIfPresent(d, "mallId", mallId);
        this.addIfPresent(d, "merchantId", merchantId);

        return apiClient.request(d);
    }

    /**
     * Order status query, msgType 0056, packed with the same empty card-data, pin and
     * customDomin60 blocks as preAuthTrade. It replaces the static tradeMsg and tradeParams with a
     * fresh request message it sets nothing on, and leaves tradeService as the previous builder
     * set it.
     */
    public String queryOrderStatus(String channelType, String thirdOrderNo, String terminalInfo, String deviceType, String deviceSn, String devicePn,
                                   String merchantId, String mallId) {
        HashMap<String, Object> f = new HashMap<String, Object>();

        if (this.isBlank(channelType)) {
            return this.errorMessage("channelType");
        }
        if (this.isBlank(thirdOrderNo)) {
            return this.errorMessage("thirdOrderNo");
        }
        if (this.isBlank(terminalInfo)) {
            return this.errorMessage("terminalInfo");
        }
        if (this.isBlank(merchantId)) {
            return this.errorMessage("merchantId");
        }
        if (this.isBlank(mallId)) {
            return this.errorMessage("mallId");
        }

        this.addIfPresent(f, "msgType", "0056");
        this.addIfPresent(f, "channelType", channelType);
        this.addIfPresent(f, "thirdOrderNo", thirdOrderNo);
        this.addIfPresent(f, "terminalInfo", terminalInfo);
        this.addIfPresent(f, "deviceType", deviceType);
        this.addIfPresent(f, "sn", deviceSn);
        this.addIfPresent(f, "pn", devicePn);
        this.addIfPresent(f, "merchantId", merchantId);
        this.addIfPresent(f, "mallId", mallId);

        if ("0006".equals(TransactionContext.deviceType)) {
            this.addEncryptedAdditionData(f, "", "");
        } else {
            this.addAdditionData(f, "", "", "", "", "");
        }

        this.addIfPresent(f, "longAddition", "");
        this.addIfPresent(f, "terminal21Data", TransactionContext.numberDataFor21);
        this.addPin(f, "");
        this.addCustomDomin60(f, "", "");
        this.addExtendField(f, TransactionContext.extendField);
        tradeMsg = IntfTradeMsgFactory.getRequestMsg();
        tradeParams = tradeMsg.getParams();
        return apiClient.request(f);
    }

    /**
     * Device status upload, sharing msgType 0058 with the reversals but using method
     * deviceStatusUpload. channelType is not checked. Only 0081 (POSP) and 0022 (CUPA) set a
     * service and pos8583; any other channel sets no service here.
     */
    public String uploadDeviceStatus(String channelType, String merchantId, String mallId) {
        HashMap<String, Object> d = new HashMap<String, Object>();

        if (this.isBlank(merchantId)) {
            return this.errorMessage("merchantId");
        }
        if (this.isBlank(mallId)) {
            return this.errorMessage("mallId");
        }

        this.addIfPresent(d, "msgType", "0058");
        this.addIfPresent(d, "merchantId", merchantId);
        this.addIfPresent(d, "mallId", mallId);
        this.addIfPresent(d, "channelType", channelType);
        tradeService = new IntfTradeService();
        tradeService.setRequestUrl(MerchantSession.lastUserId);
        tradeMsg = IntfTradeMsgFactory.getRequestMsg();
        tradeMsg.setIntfMethod("deviceStatusUpload");
        tradeMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", sessionId);
        tradeParams = tradeMsg.getParams();
        tradeParams.setString("institutionId", mallId);
        tradeParams.setString("merchantId", merchantId);
        tradeParams.setString("payChannelId", channelType);
        if ("0081".equals(channelType)) {
            tradeMsg.setIntfService("interface-trade.POSP");
            tradeParams.setString("pos8583", Iso8583MessageBuilder.buildMessage());
        }

        if ("0022".equals(channelType)) {
            tradeMsg.setIntfService("interface-trade.CUPA");
            tradeParams.setString("pos8583", Iso8583MessageBuilder.buildMessage());
        }

        return apiClient.request(d);
    }

    /**
     * Device parameter transfer, msgType 0060, with the same checks and channel handling as
     * uploadDeviceStatus and method deviceParamsTransfer.
     */
    public String transferDeviceParams(String channelType, String merchantId, String mallId) {
        HashMap<String, Object> d = new HashMap<String, Object>();

        if (this.isBlank(merchantId)) {
            return this.errorMessage("merchantId");
        }
        if (this.isBlank(mallId)) {
            return this.errorMessage("mallId");
        }

        this.addIfPresent(d, "msgType", "0060");
        this.addIfPresent(d, "merchantId", merchantId);
        this.addIfPresent(d, "mallId", mallId);
        this.addIfPresent(d, "channelType", channelType);

        tradeService = new IntfTradeService();
        tradeService.setRequestUrl(MerchantSession.lastUserId);
        tradeMsg = IntfTradeMsgFactory.getRequestMsg();
        tradeMsg.setIntfMethod("deviceParamsTransfer");
        tradeMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", sessionId);
        tradeParams = tradeMsg.getParams();
        tradeParams.setString("institutionId", mallId);
        tradeParams.setString("merchantId", merchantId);
        tradeParams.setString("payChannelId", channelType);
        if ("0081".equals(channelType)) {
            tradeMsg.setIntfService("interface-trade.POSP");
            tradeParams.setString("pos8583", Iso8583MessageBuilder.buildMessage());
        }

        if ("0022".equals(channelType)) {
            tradeMsg.setIntfService("interface-trade.CUPA");
            tradeParams.setString("pos8583", Iso8583MessageBuilder.buildMessage());
        }

        return apiClient.request(d);
    }

    /**
     * Reports that parameter download finished, msgType 0062, handled like deviceParamsTransfer
     * but with method deviceParamsDownloadComplete.
     */
    public String completeDeviceParams(String channelType, String merchantId, String mallId) {
        HashMap<String, Object> d = new HashMap<String, Object>();

        if (this.isBlank(merchantId)) {
            return this.errorMessage("merchantId");
        }
        if (this.isBlank(mallId)) {
            return this.errorMessage("mallId");
        }

        this.addIfPresent(d, "msgType", "0062");
        this.addIfPresent(d, "merchantId", merchantId);
        this.addIfPresent(d, "mallId", mallId);
        this.addIfPresent(d, "channelType", channelType);
        tradeService = new IntfTradeService();
        tradeService.setRequestUrl(MerchantSession.lastUserId);
        tradeMsg = IntfTradeMsgFactory.getRequestMsg();
        tradeMsg.setIntfMethod("deviceParamsDownloadComplete");
        tradeMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", sessionId);
        tradeParams = tradeMsg.getParams();
        tradeParams.setString("institutionId", mallId);
        tradeParams.setString("merchantId", merchantId);
        tradeParams.setString("payChannelId", channelType);
        if ("0081".equals(channelType)) {
            tradeMsg.setIntfService("interface-trade.POSP");
            tradeParams.setString("pos8583", Iso8583MessageBuilder.buildMessage());
        }
        if ("0022".equals(channelType)) {
            tradeMsg.setIntfService("interface-trade.CUPA");
            tradeParams.setString("pos8583", Iso8583MessageBuilder.buildMessage());
        }

        return apiClient.request(d);
    }

    /**
     * Builds the deviceInfo object that devicePay puts in the message head. It holds an empty csn,
     * sp and the version code each padded to four characters, the OS type, a fixed OS version of
     * 7.0 and the cached location. A JSONException is printed and the object built so far is
     * returned.
     */
    JSONObject buildDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("csn", "");
            deviceInfo.put("sp", CommonUtils.padWithZeros(TransactionContext.sp, 4));
            deviceInfo.put("ver", CommonUtils.padWithZeros(String.valueOf(PathUtils.getVersionCode(PaymentApplication.getAppContext())), 4));
            deviceInfo.put("osName", AppConfig.osType);
            deviceInfo.put("osVer", "7.0");
            deviceInfo.put("longitude", LocationCache.getLocation().get("Longitude"));
            deviceInfo.put("latitude", LocationCache.getLocation().get("Latitude"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * Device payment, msgType 0006. It goes to InsCardTrade with method devicePay, or to CUPA with
     * method scanCodeByMerchant and a pos8583 payload when the channel is 0102. devicePn,
     * customName and customPhone are optional. There is no vector type and no card-data block, so
     * deviceCardData sends cardData as an earlier builder left it. The pin is skipped for free
     * transactions and otherwise follows addPin.
     */
    public String devicePay(String channelType, String transMoney, String thirdOrderNo, String batchNo, String appCode,
                            String terminalInfo, String cardType, String transCode, String optionalFee,
                            String deviceType, String deviceSn, String devicePn, String customName, String customPhone,
                            String userId, String merchantId, String mallId, String pin, String serviceId,
                            String serviceName, String additionData1, String additionData2) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (this.isBlank(channelType)) {
            return this.errorMessage("channelType");
        }
        if (this.isBlank(transMoney)) {
            return this.errorMessage("transMoney");
        }
        if (this.isBlank(thirdOrderNo)) {
            return this.errorMessage("thirdOrderNo");
        }
        if (this.needsBatchNo(batchNo)) {
            return this.errorMessage("batchNo");
        }
        if (this.isBlank(appCode)) {
            return this.errorMessage("appCode");
        }
        if (this.isBlank(terminalInfo)) {
            return this.errorMessage("terminalInfo");
        }
        if (this.isBlank(cardType)) {
            return this.errorMessage("cardType");
        }
        if (this.isBlank(optionalFee)) {
            return this.errorMessage("otherMoney");
        }
        if (this.isBlank(deviceType)) {
            return this.errorMessage("deviceType");
        }
        if (this.isBlank(deviceSn)) {
            return this.errorMessage("sn");
        }
        if (this.isBlank(userId)) {
            return this.errorMessage("userId");
        }
        if (this.isBlank(merchantId)) {
            return this.errorMessage("merchantId");
        }
        if (this.isBlank(mallId)) {
            return this.errorMessage("mallId");
        }
        if (this.isPinMissing(pin)) {
            return this.errorMessage("pin");
        }
        if (this.isBlank(serviceId)) {
            return this.errorMessage("serviceId");
        }
        if (this.isBlank(serviceName)) {
            return this.errorMessage("serviceName");
        }
        this.addIfPresent(map, "msgType", "0006");
        this.addIfPresent(map, "channelType", channelType);
        this.addIfPresent(map, "transMoney", transMoney);
        this.addIfPresent(map, "thirdOrderNo", thirdOrderNo);
        this.addIfPresent(map, "batchNo", batchNo);
        this.addIfPresent(map, "appCode", appCode);
        this.addIfPresent(map, "terminalInfo", terminalInfo);
        this.addIfPresent(map, "cardType", cardType);
        this.addIfPresent(map, "transCode", transCode);
        this.addIfPresent(map, "otherMoney", optionalFee);
        this.addIfPresent(map, "deviceType", deviceType);
        this.addIfPresent(map, "sn", deviceSn);
        this.addIfPresent(map, "pn", devicePn);
        this.addIfPresent(map, "name", customName);
        this.addIfPresent(map, "phone", customPhone);
        this.addIfPresent(map, "userId", userId);
        this.addIfPresent(map, "merchantId", merchantId);
        this.addIfPresent(map, "mallId", mallId);
        this.addIfPresent(map, "longAddition", additionData1 + additionData2);
        this.addIfPresent(map, "terminal21Data", TransactionContext.numberDataFor21);
        if (!TransactionContext.isFree()) {
            this.addPin(map, pin);
        }
        this.addCustomDomin60(map, serviceId, serviceName);
        this.addExtendField(map, TransactionContext.extendField);

        tradeService = new IntfTradeService();
        tradeService.setRequestUrl(MerchantSession.lastUserId);
        tradeMsg = IntfTradeMsgFactory.getRequestMsg();
        tradeParams = tradeMsg.getParams();
        tradeMsg.setIntfMethod("devicePay");
        tradeMsg.setIntfService("interface-trade.InsCardTrade");
        tradeMsg.getQDMsg().getHead().setString("CERTID_DATASIGN", sessionId);
        tradeParams.setString("institutionId", mallId);
        tradeParams.setString("merchantId", merchantId);
        tradeParams.setString("payChannelId", channelType);
        tradeParams.setString("msgType", "0006");
        tradeParams.setString("institutionOrderId", thirdOrderNo);
        tradeParams.setString("deviceSn", deviceSn);
        tradeParams.setString("devicePn", devicePn);
        tradeParams.setString("deviceCardData", cardData);
        tradeParams.setString("deviceType", deviceType);
        tradeParams.setString("deviceSignInBatchNo", batchNo);
        tradeParams.setString("longitude", LocationCache.getLocation().get("Longitude"));
        tradeParams.setString("latitude", LocationCache.getLocation().get("Latitude"));
        tradeParams.setString("amount", transMoney);
        tradeParams.setString("merchantFee", optionalFee);
        tradeParams.setString("appId", appCode);
        tradeParams.setString("operatorPhone", customPhone);
        tradeParams.setString("operatorName", customName);
        tradeParams.setString("resolution", IntentUtil.getResolution(PaymentApplication.getAppContext()));
        tradeParams.setString("userId", userId);
        tradeParams.setString("transCode", transCode);
        String version = CommonUtils.padWithZeros(String.valueOf(PathUtils.getVersionCode(PaymentApplication.getAppContext())), 4);
        tradeParams.setString("ver", version);
        tradeParams.setString("osname", AppConfig.osType);
        tradeParams.setString("sp", CommonUtils.padWithZeros(TransactionContext.sp, 4));
        tradeParams.setString("changeAddress", "0");
        tradeParams.setString("isDisplayFee", "1");
        tradeParams.setString("clientIp", "192.168.0.155");
        tradeParams.setString("businessKey", "003");
        tradeParams.setString("orderId", "");
        // The head carries deviceInfo from buildDeviceInfo alongside CERTID_DATASIGN, while
        // auth_code and merId come from TransactionContext.
        tradeMsg.getQDMsg().getHead().setObject("deviceInfo", buildDeviceInfo());
        tradeParams.setString("auth_code", TransactionContext.authCode);
        tradeParams.setString("body", "主扫小额支付-商户接入模式");
        tradeParams.setString("merId", TransactionContext.merId);
        // Channel 0102 also records 03 through TransactionContext.setIcOrMag before switching
        // service and method, so later reads of that setting see 03.
        if ("0102".equals(channelType)) {
            TransactionContext.setIcOrMag("03");
            tradeMsg.setIntfService("interface-trade.CUPA");
            tradeMsg.setIntfMethod("scanCodeByMerchant");
            tradeParams.setString("pos8583", Iso8583MessageBuilder.buildMessage());
            tradeParams.setString("msgType", "0006");
        } else {
            tradeMsg.setIntfService("interface-trade.InsCardTrade");
        }
        return apiClient.request(map);
    }

}
