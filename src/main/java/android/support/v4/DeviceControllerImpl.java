/*
 * Drives a card-payment terminal through one shared DeviceManager: connection and reset, LCD and
 * printer output, keypad and PIN entry, key loading and MAC calculation, and magnetic-stripe and
 * chip card reads. On the chip path, sendApdu calls queryValue. queryValue selects the application
 * with getSerialNumber, sends the processing-options and record-read commands in
 * getFirmwareVersion, pulls track and tag values from the records in showMessage, requests a
 * cryptogram in generateAc and packs the collected values with buildTlvData. These steps share
 * instance fields and the static pan and expireDate, so they must run in that order on one
 * instance. Blocking calls wait on SyncListener or a CountDownLatch until the device callback
 * arrives.
 */
package android.support.v4;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.dralero.smartpos.util.HexUtil;
import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.AbstractProcessDeviceEvent;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.CardRule;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.cardreader.OpenCardType;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.OnlinePinConfig;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardSlotState;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtype.module.common.keyboard.KeyBoard;
import com.newland.mtype.module.common.keyboard.KeyBoardReadingEvent;
import com.newland.mtype.module.common.lcd.DispType;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.EncryptType;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.Dump;
import com.newland.mtype.util.ISOUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DeviceControllerImpl implements PosDevice
{
  /**
   * Order matters: queryValue passes each tag's array index to storeTag. Index 0 goes to
   * cryptogram, 1 to cryptogramInfo, 2 to issuerAppData, 3 to appTransCount, 4 to cvmResults and 5
   * to terminalType.
   */
  public static final String[] emvTags = { "9F26", "9F27", "9F10", "9F36", "9F34", "9F35" };

  /**
   * Static, so one account number is shared by all instances. showMessage sets it, and
   * buildTlvData, sendApdu and waitForInput read it.
   */
  public static String pan = "";

  /**
   * Set by showMessage only when the track data has a D separator with four characters after it;
   * otherwise it keeps the previous card's value.
   */
  public static String expireDate = "";

  /**
   * Shared by every instance; every module lookup in this class goes through its current device.
   */
  private static DeviceManager deviceManager = ConnUtils.getDeviceManager();
  private DeviceLogger logger;
  /**
   * Kept by connectDevice so that cancelOperation can attach it to the device bundle again after
   * reconnecting.
   */
  private DeviceConnParams connParams;
  public String cryptogramType;
  public String amount;
  public String countryCode;
  /**
   * Filled by getFirmwareVersion from the processing-options reply and emitted by buildTlvData
   * under tag 82.
   */
  public String appTransCounterData;
  public String cryptogram;
  public String cryptogramInfo;
  public String issuerAppData;
  public String appTransCount;
  public String cvmResults;
  public String terminalType;
  public String track2Data;
  public String panSeqNo;
  public String aidPrefix;
  public String otherAmount;
  public String currencyCode;
  public String tvr;
  public String txnType;
  /**
   * Set by sendApdu before each chip read and sent inside the command built by generateAc.
   */
  public String transTypeCode;
  public String unpredictableNumber;
  public String traceNo;
  public String otherData;
  /**
   * Written by the keyboard callback in readCardData and read after the latch releases.
   */
  private String readNumberResult;

  /**
   * Defaults are hex strings whose lengths feed the command built in generateAc. amount and
   * otherAmount are 12 characters (6 bytes), tvr is 10 (5 bytes), unpredictableNumber is 8 (4
   * bytes) and otherData is 40 (20 bytes).
   */
  protected DeviceControllerImpl()
  {
    this.cryptogramType = "00";

    this.amount = "000000000100";

    this.countryCode = "0156";

    this.appTransCounterData = "";

    this.cryptogram = "";

    this.cryptogramInfo = "80";

    this.issuerAppData = "";

    this.appTransCount = "";

    this.cvmResults = "";

    this.terminalType = "";

    this.track2Data = "";

    this.panSeqNo = "";

    this.aidPrefix = "A04000";

    this.otherAmount = "000000000000";

    this.currencyCode = "0156";

    this.tvr = "0000000800";

    this.txnType = "";

    this.transTypeCode = "31";

    this.unpredictableNumber = "00000000";

    this.traceNo = "";

    this.otherData = "0000000000000000000000000000000000000000";

    this.readNumberResult = "";

    this.logger = DeviceLoggerFactory.getLogger(DeviceControllerImpl.class);
  }

  /**
   * Factory for callers, since the constructor is protected.
   */
  public static PosDevice create()
  {
    return new DeviceControllerImpl();
  }

  @Override
  public void connectDevice(Context context, String driverClazz, DeviceConnParams deviceConnParams, DeviceEventListener<ConnectionCloseEvent> deviceEventListener)
  {
    deviceManager.init(context, driverClazz, deviceConnParams, deviceEventListener);

    // Stored after init so that cancelOperation can restore these parameters on the reconnected
    // device.
    this.connParams = deviceConnParams;
  }

  @Override
  public DeviceConnParams getConnParams()
  {
    // Returns null when the manager has no device; otherwise returns the bundle, which
    // cancelOperation sets to the parameters saved by connectDevice.
    Device device = deviceManager.getDevice();
    return device == null ? null : (DeviceConnParams)device.getBundle();
   }

   @Override
   public void cancelOperation() throws Exception
   {
      // Reconnects, then attaches the parameters saved by connectDevice; if connectDevice was
      // never called, the bundle is set to null.
      deviceManager.connect();
      deviceManager.getDevice().setBundle(this.connParams);
   }

   @Override
   public void reset2() {
      deviceManager.disconnect();
    }

   @Override
   public boolean verifyData(String mKekData, String chck)
  {
    boolean isSuccess = false;
    try
    {
      // Loads mKekData as a main key at index 1 and compares the hex of the returned bytes with
      // chck as exact strings. Any exception, such as one from bad hex or the pin module, yields
      // false.
      byte[] bytes = ((PinInput)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_PININPUT)).loadMainKey(KekUsingType.ENCRYPT_TMK, 1, 
        ByteUtil2.hexToBytes(mKekData), 0);

            String head = ByteUtil2.bytesToHex(bytes);
            if (chck.equals(head)) {
                isSuccess = true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

  @Override
  public boolean verifyWorkingKey(WorkingKeyType keyType, byte[] data, byte[] verifyCode)
  {
    int keyIdx = 1;

    byte[] resData = null;

    PinInput pinInput = (PinInput)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_PININPUT);
    // Each key type is loaded into slot 1 with its own second index argument: 2 for PIN, 4 for
    // data and 3 for MAC. Any other type throws with code 1009.
    switch (keyType)
    {
    case PININPUT:
      resData = pinInput.loadWorkingKey(WorkingKeyType.PININPUT, keyIdx, 2, data);
      break;
    case DATAENCRYPT:
      resData = pinInput.loadWorkingKey(WorkingKeyType.DATAENCRYPT, keyIdx, 4, data);
      break;
    case MAC:
      resData = pinInput.loadWorkingKey(WorkingKeyType.MAC, keyIdx, 3, data);
      break;
    default:
      throw new DeviceRTException(1009, "unknown key type!" + keyType);
    }

      // Only the first four returned bytes are compared, so verifyCode must be exactly four bytes
      // for Arrays.equals to succeed; a result shorter than four bytes makes arraycopy throw.
      byte[] keyCheckValue = new byte[4];
      System.arraycopy(resData, 0, keyCheckValue, 0, keyCheckValue.length);

      return Arrays.equals(keyCheckValue, verifyCode);
    }

  @Override
  public PinInputEvent waitForPinWithMode(String accountNo, int timeoutSec, String displayContent, int pinKeyboardType)
  {
    PinInputEvent event = null;

    if (accountNo == null) {
      throw new DeviceRTException(1004, "acctNo should not be null!");
    }
    PinInput pinInput = (PinInput)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_PININPUT);
    // Type 0 passes the account as a hash and type 1 passes it as a plain account. Any other value
    // prompts nothing and returns null, which requestJson reports as state 1006. Both calls block
    // for up to 300 seconds.
    if (pinKeyboardType == 0) {
      event = pinInput.startStandardPinInput(new WorkingKey(2), PinManageType.MKSK, AccountInputType.USE_ACCT_HASH, accountNo, timeoutSec, new byte[] { 70, 70, 70, 70, 70, 70, 70, 70, 70, 70 }, true, displayContent, 300L, TimeUnit.SECONDS);
    }
    else if (pinKeyboardType == 1) {
      event = pinInput.startStandardPinInput(new WorkingKey(2), PinManageType.MKSK, AccountInputType.USE_ACCOUNT, accountNo, timeoutSec, new byte[] { 70, 70, 70, 70, 70, 70, 70, 70, 70, 70 }, true, displayContent, 300L, TimeUnit.SECONDS);
    }

    return event;
  }

  @Override
  public void startPinInputWithMode(String accountNo, int timeoutSec, String displayContent, DeviceEventListener<PinInputEvent> listener, int pinKeyboardType)
  {
    if (accountNo == null) {
      throw new DeviceRTException(1004, "acctHash should not be null!");
    }
    PinInput pinInput = (PinInput)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_PININPUT);

    // Returns at once, and the outcome goes to listener. The account-hash mode is used whatever
    // pinKeyboardType holds, and the wait limit is 30 seconds.
    pinInput.startStandardPinInput(new WorkingKey(2), PinManageType.MKSK, AccountInputType.USE_ACCT_HASH, accountNo, timeoutSec, new byte[] { 70, 70, 70, 70, 70, 70, 70, 70, 70, 70 }, true, displayContent, 30L, TimeUnit.SECONDS, listener);
  }

  @Override
  public void selectApp(String currentStep) {
    // Does nothing when the device has no LCD module. sendApdu and waitForInput use this method to
    // show a closing message.
    LCD lcd = (LCD)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_LCD);

    if (lcd != null)
      lcd.draw(currentStep);
  }

  @Override
  public void disconnect()
  {
    // Only clears the LCD; the connection stays open. Several flows call it to wipe the prompt
    // after input or a card read.
    LCD lcd = (LCD)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_LCD);

    if (lcd != null)
      lcd.clearScreen();
  }

  public LCD getLcd()
  {
    return (LCD)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_LCD);
  }

  @Override
  public Map<ICCardSlot, ICCardSlotState> getSlotStates() {
    // Returns null when the device has no IC card module.
    ICCardModule iCCardModule = (ICCardModule)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_ICCARD);

    if (iCCardModule != null) {
      return iCCardModule.checkSlotsState();
    }
    return null;
  }

  @Override
  public byte[] powerOnCard(ICCardSlot slot, ICCardType cardType) {
    ICCardModule iCCardModule = (ICCardModule)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_ICCARD);

    if (iCCardModule != null) {
      return iCCardModule.powerOn(slot, cardType);
    }

    return null;
  }

  @Override
  public void closeCard(ICCardSlot icCardSlot, ICCardType cardType) {
    ICCardModule ICCardModule = (ICCardModule)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_ICCARD);
    if (ICCardModule != null)
      ICCardModule.powerOff(icCardSlot, cardType);
  }

  @Override
  public byte[] exchangeWithCard(ICCardSlot icCardSlot, ICCardType cardType, byte[] inData, long timeout, TimeUnit unit)
  {
    ICCardModule ICCardModule = (ICCardModule)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_ICCARD);
    Object rspData = null;

    if (ICCardModule != null) {
      rspData = ICCardModule.call(icCardSlot, cardType, inData, timeout, unit);
    }
    return (byte[])rspData;
  }

  @Override
  public synchronized String readField(String request)
  {
    Logger.debug("IC卡通讯，", "SendAPDU：" + request);
    byte[] response = exchangeWithCard(ICCardSlot.IC1, ICCardType.CPUCARD, ISOUtils.hex2byte(request), 30L, TimeUnit.SECONDS);
    String result;
    // A reply under two bytes cannot hold a status word, so it is reported as the string 0000.
    if (response.length < 2) {
      result = "0000";
      Logger.debug("IC卡通讯失败，", "Receive：0000");
    } else {
      result = ISOUtils.hexString(response);
      // A reply that begins with 61 is followed by 00C00000 plus the rest of the reply. For
      // example, 6120 becomes 00C0000020, and the reply to that second command is returned
      // instead.
      if (result.startsWith("61")) {
        result = ISOUtils.hexString(exchangeWithCard(ICCardSlot.IC1, ICCardType.CPUCARD, ISOUtils.hex2byte("00C00000" + result.substring(2)), 30L, TimeUnit.SECONDS));
      }
      Logger.debug("IC卡通讯，", "Receive长度：" + result.length());
    }
    return result;
  }

    @Override
    public synchronized String getSerialNumber() {
        // Selects the application named in the fixed command. On a 9000 reply that carries tag 84,
        // it selects again with that value, taking the length byte from the two characters after
        // the first 84 in the reply. The last reply is returned, so callers check that it ends in
        // 9000.
        String response = readField("00A4040007A0000003330101");

        if (response.endsWith("9000")) {
            Logger.debug("IC卡选择PBOC应用成功，", "selectPBOC：" + response);
            int index2 = response.indexOf("84");
            String AID = findTlvValue(response, "84");
            if (AID != null) {
                String str = response.substring(index2 + 2, index2 + 4);
                response = readField("00A40400" + str + AID);
                if (response.endsWith("9000"))
                    Logger.debug("IC卡选择专用PBOC应用成功，", "selectPBOC：" + response);
                else {
                    Logger.debug("IC卡选择专用PBOC应用失败，", "selectPBOC：" + response);
                }
            }
        }
        else {
            Logger.debug("IC卡选择应用失败，", "selectPBOC：" + response);
        }

        return response;
    }

  @Override
  public String getFirmwareVersion() {
    // Needs a successful selection, because the processing-options data list under tag 9F38 is
    // read from that reply.
    String response = getSerialNumber();
    if (!response.endsWith("9000")) {
      Logger.debug("IC卡选择应用失败，", "selectPBOC：" + response);
      return null;
    }
    String gpoStr = null;

    int index3 = response.indexOf("9F38");
    // index3 + 6 must lie inside the string so that the one-byte length after the tag can be
    // parsed.
    if ((index3 == -1) || (index3 + 6 >= response.length())) {
      return null;
    }
    // The length counts bytes, so the value spans length3 * 2 hex characters; for 9F3806, the next
    // 12 characters are taken.
    int length3 = Integer.parseInt(response.substring(index3 + 4, index3 + 4 + 2), 16);
    if (index3 + 4 + 2 + length3 * 2 > response.length()) {
      return null;
    }

    String gpoCommand = buildGpoCommand(response.substring(index3 + 4 + 2, index3 + 4 + 2 + length3 * 2));

    // The reply must begin with template 80 and hold at least the tag, the length and two more
    // bytes.
    gpoStr = readField(gpoCommand); if ((gpoStr == null) || (!gpoStr.startsWith("80")) || (gpoStr.length() < 8)) {
      return null;
    }
    // Characters 4 to 8 are the two bytes after the 80 tag and its length byte; buildTlvData later
    // sends them under tag 82.
    this.appTransCounterData = gpoStr.substring(4, 8);
    response = gpoStr.substring(8);

    // Each entry is 8 hex characters, and the integer division drops the trailing status word. For
    // example, 08010100100103009000 has 20 characters, so it gives two entries, 08010100 and
    // 10010300.
    int len = response.length() / 8;
    String[] arrAfl = new String[len];

    StringBuffer record = new StringBuffer(64);

    for (int i = 0; i < len; i++) {
      arrAfl[i] = response.substring(i * 8, (i + 1) * 8);

      record.append(readRecords(arrAfl[i]));
    }
    // The result is the concatenated record contents, without record headers or status words, as
    // one upper-case hex string.
    gpoStr = record.toString();

    return gpoStr;
  }

  @Override
  public void showMessage(String data) {
    // Extracts tag 57 into track2Data and tag 5F34 into panSeqNo; each is empty when the tag is
    // absent or its length does not fit.
    String value = findTlvValue(data, "57");
    this.track2Data = value == null ? "" : value;
    Logger.debug("Tag_57", "57域的数据长度：" + this.track2Data.length());

    value = findTlvValue(data, "5F34");
    this.panSeqNo = value == null ? "" : value;
    Logger.debug("Tag_5F34", "Tag_5F34域的数据：" + this.panSeqNo);

    // The D separator splits the account number from the rest. For 1234567890123D2512101, pan
    // becomes 1234567890123F and expireDate becomes 2512.
    if (this.track2Data.indexOf("D") != -1) {
      pan = this.track2Data.substring(0, this.track2Data.indexOf("D"));
      Logger.debug("Tag_5A", "Tag_5A的数据长度：" + pan.length());
      // An odd digit count is padded with F so that the value fills whole bytes and buildTlvData's
      // halved length stays exact.
      if (pan.length() % 2 != 0) {
        pan += "F";
      }

      if (this.track2Data.indexOf("D") + 5 <= this.track2Data.length()) {
        expireDate = this.track2Data.substring(this.track2Data.indexOf("D") + 1, this.track2Data.indexOf("D") + 5);
      }
      Logger.debug("expiredate", "expiredate的数据：" + expireDate);
    }
    else {
      // Without a separator, the first 16 characters are taken, or all of them if there are fewer.
      pan = this.track2Data.substring(0, Math.min(16, this.track2Data.length()));
    }
  }

  // Returns the value of the first occurrence of tag at a byte boundary in data, or null if its length does not fit in data
  private static String findTlvValue(String data, String tag) {
    int index = data.indexOf(tag);
    while (index % 2 == 1) index = data.indexOf(tag, index + 1);
    if ((index == -1) || (index + tag.length() + 2 > data.length())) {
      return null;
    }
    int start = index + tag.length() + 2;
    int length;
    try {
      // The length is one byte and a non-hex length returns null. For data 5A081234567890123456
      // and tag 5A, the value is the next 16 characters, 1234567890123456.
      length = Integer.parseInt(data.substring(index + tag.length(), start), 16) * 2;
    } catch (NumberFormatException e) {
      return null;
    }
    if (start + length > data.length()) {
      return null;
    }
    return data.substring(start, start + length);
  }

  @Override
  public String queryValue(String dateAndTraceNo, String amount) {
    // Order is required. getFirmwareVersion reads the records that showMessage and the tag loop
    // parse. generateAc must come after them so that its reply can overwrite the cryptogram,
    // cryptogramInfo, appTransCount and issuerAppData taken from the records.
    String firmwareVersion = getFirmwareVersion();
    Logger.debug("持卡人信息", firmwareVersion == null ? "null" : "长度：" + firmwareVersion.length());
    if (firmwareVersion == null) {
      return null;
    }
    // dateAndTraceNo must have at least 12 characters. sendApdu passes getModel() without its
    // first two digits, yyMMddHHmmss, so txnType gets yyMMdd and traceNo gets HHmmss.
    this.txnType = dateAndTraceNo.substring(0, 6);
    this.traceNo = dateAndTraceNo.substring(6, 12);
    this.amount = amount;

    // Upper-cased so that the D separator and the tag names match the upper-case constants
    // searched for.
    showMessage(firmwareVersion.toUpperCase());
    for (int i = 0; i < emvTags.length; i++) {
      String value = findTlvValue(firmwareVersion, emvTags[i]);
      if (value != null) {
        storeTag(i, value);
      }
    }
    generateAc();

    return buildTlvData();
  }

  /**
   * Emits a tag, a one-byte length and the value for each non-empty field, in the fixed order 5A,
   * 9F26, 9F37, 9F36, 82, 95, 9F33, 57, 5F34, 9F10. Each length is the character count halved, so
   * every value must have an even length.
   */
  private String buildTlvData() {
    StringBuffer dataRecord = new StringBuffer(64);

    if ((pan != null) && (pan.length() > 0)) {
      dataRecord.append("5A");
      // A 14-character pan gives the length 07, so the output begins 5A07 followed by the digits.
      dataRecord.append(toHexPadded(pan.length() / 2, 2));
      dataRecord.append(pan);
    }

    if ((this.cryptogram != null) && (this.cryptogram.length() > 0)) {
      dataRecord.append("9F26");
      dataRecord.append(toHexPadded(this.cryptogram.length() / 2, 2));
      dataRecord.append(this.cryptogram);
    }

    if ((this.unpredictableNumber != null) && (this.unpredictableNumber.length() > 0)) {
      dataRecord.append("9F37");
      dataRecord.append(toHexPadded(this.unpredictableNumber.length() / 2, 2));
      dataRecord.append(this.unpredictableNumber);
    }

    if ((this.appTransCount != null) && (this.appTransCount.length() > 0)) {
      dataRecord.append("9F36");
      dataRecord.append(toHexPadded(this.appTransCount.length() / 2, 2));
      dataRecord.append(this.appTransCount);
    }

    if ((this.appTransCounterData != null) && (this.appTransCounterData.length() > 0)) {
      dataRecord.append("82");
      dataRecord.append(toHexPadded(this.appTransCounterData.length() / 2, 2));
      dataRecord.append(this.appTransCounterData);
    }

    if ((this.tvr != null) && (this.tvr.length() > 0)) {
      dataRecord.append("95");
      dataRecord.append(toHexPadded(this.tvr.length() / 2, 2));
      dataRecord.append(this.tvr);
    }

    if ((this.aidPrefix != null) && (this.aidPrefix.length() > 0)) {
      dataRecord.append("9F33");
      dataRecord.append(toHexPadded(this.aidPrefix.length() / 2, 2));
      dataRecord.append(this.aidPrefix);
    }

    if ((this.track2Data != null) && (this.track2Data.length() > 0)) {
      dataRecord.append("57");
      dataRecord.append(toHexPadded(this.track2Data.length() / 2, 2));
      dataRecord.append(this.track2Data);
    }

    if ((this.panSeqNo != null) && (this.panSeqNo.length() > 0)) {
      dataRecord.append("5F34");
      dataRecord.append(toHexPadded(this.panSeqNo.length() / 2, 2));
      dataRecord.append(this.panSeqNo);
    }

    if ((this.issuerAppData != null) && (this.issuerAppData.length() > 0)) {
      dataRecord.append("9F10");
      dataRecord.append(toHexPadded(this.issuerAppData.length() / 2, 2));
      dataRecord.append(this.issuerAppData);
    }

    return dataRecord.toString();
  }

  /**
   * Indexes above 5 change nothing.
   */
  private void storeTag(int tagIdx, String value) {
    switch (tagIdx) {
    case 0:
      this.cryptogram = value;
      break;
    case 1:
      this.cryptogramInfo = value;
      break;
    case 2:
      this.issuerAppData = value;
      break;
    case 3:
      this.appTransCount = value;
      break;
    case 4:
      this.cvmResults = value;
      break;
    case 5:
      this.terminalType = value;
    }
  }

  private void generateAc() {
    StringBuffer sb = new StringBuffer(48);
    // The header is followed by the length 0x34 = 52 bytes. With a 12-character amount and the
    // default lengths, the fields add up to 6+6+2+5+2+3+1+4+3+20 = 52 bytes: amount, otherAmount,
    // currencyCode, tvr, countryCode, txnType, transTypeCode, unpredictableNumber, traceNo and
    // otherData.
    sb.append("80AE400034");

    sb.append(this.amount).append(this.otherAmount).append(this.currencyCode).append(this.tvr).append(this.countryCode).append(this.txnType).append(this.transTypeCode).append(this.unpredictableNumber).append(this.traceNo).append(this.otherData);

    String gac = null;
    gac = readField(sb.toString());
    // Only a template-80 reply of at least 32 bytes is parsed: byte 2 goes into cryptogramInfo,
    // bytes 3–4 into appTransCount, bytes 5–12 into cryptogram and bytes 13–31 into issuerAppData.
    // Otherwise, the values from the records stay.
    if (gac.startsWith("80") && (gac.length() >= 64)) {
      this.cryptogramInfo = gac.substring(4, 6);
      this.appTransCount = gac.substring(6, 10);
      this.cryptogram = gac.substring(10, 26);
      this.issuerAppData = gac.substring(26, 64);
    }
    Logger.debug("gac", gac);
  }

  private String buildGpoCommand(String pdol) {
    // The data list is checked only for the presence of each tag, not for its requested length or
    // position. Values are appended in the fixed order 9F7A, 9F02, 5F2A. This also sets amount to
    // 000000000001, which queryValue replaces afterwards.
    pdol = pdol.toUpperCase();
    StringBuffer sb = new StringBuffer();

    if (pdol.indexOf("9F7A") != -1) {
      this.cryptogramType = "00";
      sb.append(this.cryptogramType);
    }

    if (pdol.indexOf("9F02") != -1) {
      this.amount = "000000000001";
      sb.append(this.amount);
    }

    if (pdol.indexOf("5F2A") != -1) {
      this.countryCode = "0156";
      sb.append(this.countryCode);
    }

    // Example with 9F02 and 5F2A present: the 16-character body gets 08 and 83 in front, making 20
    // characters, then 0A and 80a80000, giving 80a800000A83080000000000010156.
    sb.insert(0, toHexPadded(sb.length() / 2, 2));
    sb.insert(0, "83");

    sb.insert(0, toHexPadded(sb.length() / 2, 2));
    sb.insert(0, "80a80000");

    return sb.toString();
  }

  private String readRecords(String afl) {
    // An entry such as 08010100 names a file byte, a first record and a last record. OR-ing 0x4
    // into 08 gives 0C, so record 1 is read with 00B2010C00.
    String sfi = afl.substring(0, 2);
    int firstRcd = Integer.parseInt(afl.substring(2, 4), 16);
    int lastRcd = Integer.parseInt(afl.substring(4, 6), 16);
    sfi = toHexPadded(Integer.parseInt(sfi, 16) | 0x4, 2);
    StringBuffer sb2 = new StringBuffer(16);
    for (int i = firstRcd; i <= lastRcd; i++)
    {
      String rcdCmd = "00B2" + toHexPadded(i, 2) + sfi;
      String resp = readField(rcdCmd + "00");
      // Replies under four bytes hold no record and are skipped; for the others, the first two
      // bytes and the trailing status word are cut off.
      if (resp.length() < 8) {
        continue;
      }
      resp = resp.substring(4, resp.length() - 4);
      sb2.append(resp.toUpperCase());
    }
    return sb2.toString();
  }

  @Override
  public JSONObject requestJson(String acctNo, String amount, int pinType)
    throws Exception
  {
    // Returns state 1006 when no PIN event arrives and 1007 when the first 16 hex characters are
    // all zero. Otherwise it returns 9000, with those 16 characters as data.
    JSONObject json = new JSONObject();

    PinInputEvent pinInputEvent = null;

    pinInputEvent = inputPinForAmount(acctNo, amount, null, pinType);

    if (pinInputEvent == null)
    {
      Logger.debug("DeviceControllerImp", "密码输入撤销");
      json = json.put("state", "1006");
    }
    else {
      // The KSN hex is appended after the PIN block, but only the first 16 characters are kept, so
      // an 8-byte PIN block fills the data on its own.
      String encryptPin = (Dump.getHexDump(pinInputEvent.getEncrypPin()) + Dump.getHexDump(pinInputEvent.getKsn())).replaceAll(" ", "");

      encryptPin = encryptPin.substring(0, 16);

      if ("0000000000000000".equals(encryptPin))
      {
        Logger.debug("DeviceControllerImp", "密码输入为空或超时");
        json = json.put("state", "1007");
      }
      else
      {
        json.put("state", "9000");
        json.put("data", encryptPin);
      }
    }

    return json;
  }

  private PinInputEvent inputPinForAmount(String acctNo, String amount, DeviceEventListener<PinInputEvent> sender, int pinType) throws Exception {
    PinInputEvent pinInputEvent = null;
    String title;
    // An amount of 0 shows only the prompt; any other amount is shown above it. A null sender uses
    // the blocking call and returns its event. With a sender, this returns null and the event goes
    // to the sender.
    if ("0".equals(amount))
      title = "请输入交易密码:";
    else {
      title = "消费金额为:" + amount + "\n请输入交易密码:";
    }

    if (sender == null) {
      Logger.debug("11111", "44444:");
      // 6 is passed in the timeoutSec position.
      pinInputEvent = waitForPinWithMode(acctNo, 6, title, pinType);
    } else {
      startPinInputWithMode(acctNo, 6, title, sender, pinType);
    }

    return pinInputEvent;
  }

    /**
     * Returns upper-case hex, left-padded with zeros to width or cut to its last width digits. For
     * example, (10, 2) gives 0A, and (300, 2) gives 2C because 300 is 12C.
     */
    public static String toHexPadded(int represent, int width) {
        String hexString = Integer.toHexString(represent);
        hexString = hexString.toUpperCase();

        int hexLength = hexString.length();

        if (hexLength > width) {
            hexString = hexString.substring(hexLength - width, hexLength);
        } else if (hexLength != width) {
            StringBuffer hex = new StringBuffer(hexString);

            for (int i = 0; i < width - hexLength; i++) {
                hex.insert(0, '0');
            }

            hexString = hex.toString();
        }

        return hexString;
    }

  @Override
  public String getModel()
  {
    // Returns the current time in the GMT+8 zone as yyyyMMddHHmmss. The numeric fields are
    // Calendar YEAR, MONTH (zero-based, hence the + 1), DAY_OF_MONTH, HOUR_OF_DAY, MINUTE and
    // SECOND, each below 10 given a leading zero.
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
    StringBuffer sb = new StringBuffer();
    sb.append(calendar.get(1));
    int month = calendar.get(2) + 1;
    if (month < 10) {
      sb.append('0');
    }
    sb.append(month);
    int day = calendar.get(5);
    if (day < 10) {
      sb.append('0');
    }
    sb.append(day);
    int hour = calendar.get(11);
    if (hour < 10) {
      sb.append('0');
    }
    sb.append(hour);
    int minute = calendar.get(12);
    if (minute < 10) {
      sb.append('0');
    }
    sb.append(minute);
    int second = calendar.get(13);
    if (second < 10) {
      sb.append('0');
    }
    sb.append(second);
    return sb.toString();
  }

  @Override
  public SwipResult waitForSwipe(String flow, long timeout, TimeUnit timeUnit)
  {
    SwipResult swipResult = null;
    // Clears the screen and opens only the swiper, with flow as the reader text. The reader is
    // closed in finally on every path, throws included.
    getLcd().clearScreen();
    CardReader cardReader = (CardReader)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_CARDREADER);

    if (cardReader == null) {
      throw new DeviceRTException(1003, "not support read card!");
    }
    try
    {
      ModuleType[] returnTypes = cardReader.openCardReader(flow, new ModuleType[] { ModuleType.COMMON_SWIPER }, timeout, timeUnit);
      // No module type back is logged and returned as null rather than thrown.
      if ((returnTypes == null) || (returnTypes.length <= 0)) {
        this.logger.info("start cardreader,but return is none!may user canceled?");

        return null;
      }if (returnTypes.length > 1) {
        this.logger.warn("should return only one type of cardread action!but is " + returnTypes.length);

        throw new DeviceRTException(1003, "should return only one type of cardread action!but is " + returnTypes.length);
      }

      switch (returnTypes[0]) {
      case COMMON_SWIPER:
        Swiper swiper = (Swiper)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_SWIPER);
        // Uses key index 4 and the same working key name as sendApdu and readSwipeResult; a result
        // other than SUCCESS throws code 1003.
        swipResult = readEncryptTracks(swiper, 4, "BY_PRIVADOR_MODEL");
        if (swipResult.getRsltType() != SwipResultType.SUCCESS)
          throw new DeviceRTException(1003, "swip failed:" + swipResult.getRsltType());
        break;
      default:
        throw new DeviceRTException(1003, "not support cardreader module:" + returnTypes[0]);
      }
    }
    finally
    {
      cardReader.closeCardReader();
    }
    return swipResult;
  }

  private SwipResult readEncryptTracks(Swiper swiper, int keyIndex, String workingKeyNo)
  {
    // Reads tracks two and three encrypted under the working key at keyIndex, with the last two
    // arguments null.
    return swiper.readEncryptResult(new SwiperReadModel[] { SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK }, new WorkingKey(keyIndex), workingKeyNo, null, null);
  }

  @Override
  public DeviceInfo getDeviceInfo2()
  {
    return deviceManager.getDevice().getDeviceInfo();
  }

  @Override
  public void powerOn() {
    deviceManager.getDevice().reset();
  }

  @Override
  public void powerOff() {
    deviceManager.destroy();
  }

  @Override
  public DeviceManager.DeviceConnState getConnState() {
    return deviceManager.getDeviceConnState();
  }

  @Override
  public void writeDisplayData(int tagAndOpt, byte[] data) {
    TLVPackage tlvPackage = ISOUtils.newTlvPackage();
    // Wraps one tag and its value in a TLV package and writes it to the device parameters.
    tlvPackage.append(tagAndOpt, data);
    deviceManager.getDevice().setDeviceParams(tlvPackage);
  }

  @Override
  public byte[] readBuffer(int tag)
  {
    // Queries with the tag as given but reads the value under the normalized tag, so a tag passed
    // with a leading FF byte is found under its shorter form.
    return deviceManager.getDevice().getDeviceParams(tag).getValue(normalizeTag(tag));
  }

  // Drops a leading 0xFF byte from the tag before looking up its value
  private int normalizeTag(int tag)
  {
    // 16711680 is 0xFF0000 and 65280 is 0xFF00, and the three-byte check runs first. For example,
    // 0xFF9F1A becomes 0x9F1A, and 0xFF5A becomes 0x5A.
    if ((tag & 0xFF0000) == 16711680)
      tag &= 65535;
    else if ((tag & 0xFF00) == 65280) {
      tag &= 255;
    }
    return tag;
  }

  @Override
  public void showImage(int flag, Bitmap bitmap) {
    Printer printer = (Printer)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_PRINTER);

    // init runs before every print, and each print is given 30 seconds.
    printer.init();
    printer.print(flag, bitmap, 30L, TimeUnit.SECONDS);
  }

  @Override
  public void setCtnNext(String message) {
    selectApp(message);
  }

  @Override
  public void printText(String content) {
    Printer printer = (Printer)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_PRINTER);

    printer.init();
    printer.print(content, 30L, TimeUnit.SECONDS);
  }

  @Override
  public byte[] encryptWithKey(WorkingKey workingKey, byte[] encrypt)
  {
    PinInput pinInput = (PinInput)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_PININPUT);
    // ECB encryption under workingKey, with a new 8-byte array as the last argument.
    return pinInput.encrypt(workingKey, EncryptType.ECB, encrypt, new byte[8]);
  }

  @Override
  public byte[] processData(byte[] encrypt)
  {
    PinInput pinInput = (PinInput)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_PININPUT);
    // Computes an ECB MAC over the raw bytes with working key 3.
    return pinInput.calcMac(MacAlgorithm.MAC_ECB, new WorkingKey(3), encrypt);
  }

  @Override
  public String waitForCardNumber(String title, String message, int minLen, int maxLen, long timeout) throws InterruptedException
  {
    KeyBoard keyBoard = (KeyBoard)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_KEYBOARD);

    SyncListener syncListener = new SyncListener();

    // The timeout is narrowed to int seconds. The screen is cleared in finally on both success and
    // interrupt. An interrupt also cancels the pending read before rethrowing, and a null event
    // gives null.
    keyBoard.readPwd(DispType.NORMAL, title, message, minLen, maxLen, (int)timeout, TimeUnit.SECONDS, syncListener);
    try
    {
      syncListener.await();
    } catch (InterruptedException e) {
      keyBoard.cancelLastReading();
      throw e;
    } finally {
      disconnect();
    }
    KeyBoardReadingEvent event = (KeyBoardReadingEvent)syncListener.event;

    return event == null ? null : ((String)event.getRslt());
  }

  @Override
  public void setTimeout(String str, int time)
  {
    LCD lcd = (LCD)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_LCD);
    // Draws str for the given time; skipped when there is no LCD.
    if (lcd != null)
      lcd.drawWithinTime(str, time);
  }

  @Override
  public String readCardData(String title, int minNumLen, int maxNumLen, int timeoutSec)
  {
    KeyBoard keyBoard = (KeyBoard)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_KEYBOARD);

    // A one-count latch turns the asynchronous readNumber callback into a blocking call.
    CountDownLatch latch = new CountDownLatch(1);

    DeviceEventListener listener = new DeviceEventListener()
    {
      @Override
      public void onEvent(DeviceEvent event, Handler h)
      {
        onReadingEvent((KeyBoardReadingEvent)event, h);
      }

      @Override
      public Handler getUIHandler()
      {
        return null;
      }

      public void onReadingEvent(KeyBoardReadingEvent event, Handler h)
      {
        // The result arrives as a BigDecimal, and toPlainString avoids exponent notation, so 1E+3
        // becomes 1000. A null result leaves the empty string set before the read; the latch is
        // released in both cases.
        BigDecimal rslt = (BigDecimal)event.getRslt();

        if (rslt != null) {
          DeviceControllerImpl.this.readNumberResult = rslt.toPlainString();
        }
        latch.countDown();
      }
    };
    // Reset before the read starts so that an empty or cancelled read never returns an earlier
    // value.
    this.readNumberResult = "";
    keyBoard.readNumber(DispType.NORMAL, "", title, minNumLen, maxNumLen, timeoutSec, TimeUnit.SECONDS, listener);

    try
    {
      latch.await();
    } catch (InterruptedException e) {
      keyBoard.cancelLastReading();
      // On interrupt, the read is cancelled, the interrupt flag is restored and the empty string
      // is returned without a report.
      Thread.currentThread().interrupt();
      return "";
    }

    // Each completed read, empty ones included, is reported with its parameters and result.
    ErrorReporter2.report(TransactionContext.deviceType, "readNumber", "DispType:" + DispType.NORMAL + "inStr:" + title + "min:" + minNumLen + "max:" + maxNumLen, this.readNumberResult, AppConfig.currentToken);

    return this.readNumberResult;
  }

  @Override
  public String sendApdu(String accountNo, String amount, byte[] data, long timeout, TimeUnit unit)
  {
    // Opens the swiper and the chip reader together, with accountNo as the reader text. Codes:
    // 9005 no reader, 1003 interrupt or user cancel, 1004 no module type, 1005 several types, 9006
    // no track 2 or no chip data, 9007 failed swipe, 1006 PIN exception. Other PIN states pass
    // through, and the reader closes in finally.
    CardReader cardReader = (CardReader)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_CARDREADER);
    String result;

    if (cardReader == null) {
      result = "9005";
    }
    else
      try {
        SyncListener syncListener = new SyncListener();
        cardReader.openCardReader(accountNo, new ModuleType[] { ModuleType.COMMON_SWIPER, ModuleType.COMMON_ICCARD }, timeout, unit, syncListener);
        try
        {
          syncListener.await();
        } catch (InterruptedException e) {
          cardReader.cancelCardRead();
          Thread.currentThread().interrupt();
          return "1003";
        }
        OpenCardReaderEvent openCardReaderEvent = (OpenCardReaderEvent)syncListener.event;
        // Returns null only for a user cancel; other failures throw out of this method.
        openCardReaderEvent = checkEventResult(openCardReaderEvent, 1003);

        if (openCardReaderEvent == null) {
          result = "1003";
        } else {
          ModuleType[] types = openCardReaderEvent.getOpenedCardReaders();
          if ((types != null) && (types.length > 0)) {
            if (types.length > 1) {
              this.logger.warn("should return only one type of cardread action!but is " + types.length);
              return "1005";
            }
            switch (types[0]) {
            case COMMON_SWIPER:
              Swiper swiper = (Swiper)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_SWIPER);

              // data goes to the swiper together with the request for tracks two and three under
              // key index 4.
              SwipResult swipResult = swiper.readEncryptResult(new SwiperReadModel[] { SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK }, new WorkingKey(4), "BY_PRIVADOR_MODEL", data, null);

              if (swipResult.getRsltType() == SwipResultType.SUCCESS) {
                byte[] second = swipResult.getSecondTrackData();
                if (second == null) {
                  return "9006";
                }
                byte[] third = swipResult.getThirdTrackData();
                String two = second == null ? "" : Dump.getHexDump(second).replaceAll(" ", "");
                String mainAcctNo = swipResult.getAccount().getAcctHashId();
                // Track 2 becomes 02, a one-byte length and its hex; track 3, when present, is
                // appended as 03, a length and its hex.
                two = "02" + ByteUtil2.intToHex(two.length() / 2, 2) + two;
                String tree = third == null ? "" : Dump.getHexDump(third).replaceAll(" ", "");
                two = two + (TextUtils.isEmpty(tree) ? tree : new StringBuilder().append("03").append(ByteUtil2.intToHex(tree.length() / 2, 2)).append(tree).toString());
                // Padded with 80 until the length is a multiple of 16 hex characters; 28
                // characters get two 80s to reach 32.
                while (two.length() % 16 != 0) {
                  two = new StringBuilder().append(two).append("80").toString();
                }
                JSONObject pinjson;
                try {
                  // PIN entry uses the account hash from the swipe, with mode 0.
                  pinjson = requestJson(mainAcctNo, amount, 0);
                  result = pinjson.optString("state");
                } catch (Exception e) {
                  e.printStackTrace();
                  return "1006";
                }
                if (!result.equals("9000")) {
                  return result;
                }
                // The result is 00, the padded track block, the 16-character PIN block and 9000.
                result = "00" + two + pinjson.optString("data") + result;
                Logger.info("newland", "mainAcctNo set");
                TransactionContext.setMainAccount(swipResult.getAccount().getAcctNo());
                disconnect();
                selectApp("交易结束");
                return result;
              }
              Logger.debug("call result", "刷卡撤销");
              return "9007";
            case COMMON_ICCARD:
              ICCardModule iCCardModule = (ICCardModule)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_ICCARD);

              if (iCCardModule != null) {
                byte[] r = iCCardModule.powerOn(ICCardSlot.IC1, ICCardType.CPUCARD);
                Logger.debug("powerOn result", "result:" + ISOUtils.hexString(r));
                // An amount of 0 selects transaction type 31 and any other amount 00; generateAc
                // sends it inside its command.
                if ("0".equals(amount)) {
                  Logger.debug("get55DataTLV", "查余额");
                  transTypeCode = "31";
                } else {
                  Logger.debug("get55DataTLV", "消费");
                  transTypeCode = "00";
                }
                // queryValue runs the chip reads, the record parsing and the cryptogram request;
                // its TLV string is then padded like the swipe tracks.
                String tlvData = queryValue(getModel().substring(2), CardUtils.formatAmount(amount));
                Logger.debug("IC卡通讯，返回：", tlvData == null ? "null" : "长度：" + tlvData.length());
                if (tlvData == null) {
                  return "9006";
                }
                while (tlvData.length() % 16 != 0) {
                  tlvData = tlvData + "80";
                }
                JSONObject json3;
                try {
                  // PIN entry here uses the plain account number parsed by showMessage, with mode
                  // 1.
                  json3 = requestJson(pan, amount, 1);
                  result = json3.optString("state");
                } catch (Exception e) {
                  e.printStackTrace();
                  return "1006";
                }
                if (!result.equals("9000")) {
                  return result;
                }

                // Chip results start with 01 instead of 00, followed by the padded TLV block, the
                // PIN block and 9000.
                result = "01" + tlvData + json3.optString("data") + result;
                Logger.info("newland", "mainAcctNo set");
                TransactionContext.setMainAccount(pan);
                disconnect();
                selectApp("交易结束");
                return result;
              }
              // Without an IC module, control leaves the switch and the empty string is returned.
              break;
            default:
              break;
            }
            return "";
          }
          // An event with no module type gives 1004.
          this.logger.info("start cardreader,but return is none!may user canceled?");
          return "1004";
        }
      } finally {
        cardReader.closeCardReader();
      }
    return result;
  }

  @Override
  public void startCardTransaction(OpenCardType[] cardTypes, String title, BigDecimal sourceAmount, long timeout, TimeUnit timeUnit, CardRule policy, final TransferListener cb)
    throws Exception
  {
    // Opens the readers listed in cardTypes under policy and blocks until one reports. The card is
    // then handed to cb according to its type.
    CardReader cardReader = (CardReader)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_CARDREADER);

    if (cardReader == null) {
      throw new DeviceRTException(1003, "not support read card!");
    }
    SyncListener syncListener = new SyncListener();
    cardReader.openCardReader(cardTypes, timeout, timeUnit, title, policy, syncListener);
    try
    {
      syncListener.await();
    }
    catch (InterruptedException e)
    {
      // On interrupt, the read is cancelled, cb is told the user cancelled and the interrupt flag
      // is restored.
      cardReader.cancelCardRead();
      cb.onUserCancelSwipe();
      Thread.currentThread().interrupt();
      return;
    }
    finally
    {
      // Clears the screen after the wait in every case, before the card is processed.
      disconnect();
    }
    OpenCardReaderEvent openCardReaderEvent = (OpenCardReaderEvent)syncListener.event;
    openCardReaderEvent = checkEventResult(openCardReaderEvent, 1003);

    if (openCardReaderEvent == null) {
      cb.onUserCancelSwipe();
      return;
    }
    ModuleType[] types = openCardReaderEvent.getOpenedCardReaders();
    // An empty list notifies cb of a cancel and then still throws code 1003.
    if ((types == null) || (types.length <= 0)) {
      cb.onUserCancelSwipe();
      throw new DeviceRTException(1003, "start cardreader,but return is none!may user canceled?");
    }
    if (types.length > 1) {
      this.logger.warn("should return only one type of cardread action!but is " + types.length);

      throw new DeviceRTException(1003, "should return only one type of cardread action!but is " + types.length);
    }

    SwipResult swipResult = null;
    EmvModule emvModule = null;
    QPBOCModule qpbocModule = null;
    switch (types[0]) {
    case COMMON_ICCARD:
      // Chip PIN entry is configured with working key 2 in MKSK mode, up to 6 digits within 30
      // seconds, with the formatted amount shown. startEmv then runs with an other amount of 0 and
      // reports through cb.
      emvModule = getEmvModule();
      OnlinePinConfig onlinePinConfig = new OnlinePinConfig();
      onlinePinConfig.setWorkingKey(new WorkingKey(2));
      onlinePinConfig.setPinManageType(PinManageType.MKSK);
      onlinePinConfig.setPinPadding(new byte[] { 70, 70, 70, 70, 70, 70, 70, 70, 70, 70 });
      onlinePinConfig.setDisplayContent(AmountText.format(sourceAmount.toString()));
      onlinePinConfig.setTimeout(30);
      onlinePinConfig.setInputMaxLen(6);
      onlinePinConfig.setEnterEnabled(true);
      emvModule.setOnlinePinConfig(onlinePinConfig);
      emvModule.getEmvTransController(cb).startEmv(sourceAmount, new BigDecimal("0"), true);

      break;
    case COMMON_NCCARD:
      qpbocModule = (QPBOCModule)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_QPBOC);

      // Runs the contactless flow for sourceAmount and passes its result straight to cb.
      cb.onQpbocFinished(qpbocModule.startQPBOC(sourceAmount, timeout, timeUnit));

      break;
    case COMMON_SWIPER:
      // For channel types 0081, 0022, 0096 and 0097, tracks one to three are read in plain form.
      // Other channels read tracks two and three encrypted through readSwipeResult, which already
      // throws on failure.
      if (("0081".equals(TransactionContext.channelType)) || ("0022".equals(TransactionContext.channelType)) || ("0096".equals(TransactionContext.channelType)) || ("0097".equals(TransactionContext.channelType)))
      {
        swipResult = ((Swiper)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_SWIPER)).readPlainResult(new SwiperReadModel[] { SwiperReadModel.READ_FIRST_TRACK, SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK });
      }
      else {
        swipResult = readSwipeResult(0);
      }if (swipResult.getRsltType() != SwipResultType.SUCCESS) {
        throw new DeviceRTException(1003, "swip failed:" + swipResult.getRsltType());
      }
      cb.onSwipMagneticCard(swipResult, sourceAmount);

      break;
    default:
      throw new DeviceRTException(1003, "not support cardreader module:" + types[0]);
    }
  }

  @Override
  public EmvModule getEmvModule()
  {
    return (EmvModule)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_EMV);
  }

  @Override
  public SwipResult readSwipeResult(int keyType) throws InterruptedException {
    Swiper swiper = (Swiper)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_SWIPER);

    // Reads with working key index 4 and throws code 1003 unless the result is SUCCESS, so a
    // returned result is always successful.
    SwipResult swipResult = readSwipeTracks(swiper, 4, "BY_PRIVADOR_MODEL", keyType);
    if (swipResult.getRsltType() != SwipResultType.SUCCESS) {
      throw new DeviceRTException(1003, "交易撤销");
    }

    return swipResult;
  }

  // keyType 0 reads the second and third tracks, any other value the IC second track
  private SwipResult readSwipeTracks(Swiper swiper, int keyIndex, String workingKeyNo, int keyType)
  {
    SwiperReadModel[] readType = keyType == 0 ? new SwiperReadModel[] { SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK } : new SwiperReadModel[] { SwiperReadModel.READ_IC_SECOND_TRACK };

    return swiper.readEncryptResult(readType, new WorkingKey(keyIndex), workingKeyNo);
  }

  @Override
  public String waitForInput(String type, long readTimeout, TimeUnit timeUnit)
  {
    // Returns the card number followed by 9000, from the swipe's account or from the pan parsed
    // out of the chip. Codes: 9005 no reader, 1003 user cancel, 1004 nothing returned, 1005
    // several types, 9007 failed swipe or any exception. The reader closes in finally.
    String result = null;
    CardReader cardReader = (CardReader)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_CARDREADER);

    if (cardReader == null) {
      return "9005";
    }
    try
    {
      SyncListener syncListener = new SyncListener();
      cardReader.openCardReader(type, new ModuleType[] { ModuleType.COMMON_SWIPER, ModuleType.COMMON_ICCARD }, readTimeout, timeUnit, syncListener);
      try
      {
        syncListener.await();
      } catch (InterruptedException e) {
        // After an interrupt, the read is cancelled and processing continues with whatever event
        // was recorded; any exception from there on returns 9007.
        cardReader.cancelCardRead();
      }
      OpenCardReaderEvent openCardReaderEvent = (OpenCardReaderEvent)syncListener.event;
      openCardReaderEvent = checkEventResult(openCardReaderEvent, 1003);

      if (openCardReaderEvent == null) {
        return "1003";
      }
      ModuleType[] types = openCardReaderEvent.getOpenedCardReaders();
      if ((types != null) && (types.length > 0)) {
        if (types.length > 1) {
          this.logger.warn("should return only one type of cardread action!but is " + types.length);

          return "1005";
        }
      }
      else {
        this.logger.info("start cardreader,but return is none!may user canceled?");

        return "1004";
    }
      switch (types[0]) {
        case COMMON_SWIPER:
          Swiper swiper = (Swiper) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_SWIPER);
          SwipResult swipResult = swiper.readEncryptResult(new SwiperReadModel[]{SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK}, new WorkingKey(4), "BY_PRIVADOR_MODEL");
          if (swipResult.getRsltType() == SwipResultType.SUCCESS) {
            String cardNo = swipResult.getAccount().getAcctNo();
            result = cardNo + "9000";
            Logger.debug("刷卡成功", "卡号已读");
            disconnect();
            selectApp("操作结束");
            return result;
          } else {
            Logger.debug("call result", "刷卡撤销");
            return "9007";
          }
        case COMMON_ICCARD:
          ICCardModule iCCardModule = (ICCardModule) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_ICCARD);
          if (iCCardModule == null) {
            break;
          }
          byte[] r = iCCardModule.powerOn(ICCardSlot.IC1, ICCardType.CPUCARD);
          Logger.debug("powerOn result", new StringBuilder().append("result:").append(ISOUtils.hexString(r)).toString());
          // Runs selection, processing options and record reads, but no cryptogram request; only
          // pan is taken from the result here.
          showMessage(getFirmwareVersion().toUpperCase());
          Logger.debug("IC卡通讯，返回：", "卡号已读");
          result = pan + "9000";
          disconnect();
          selectApp("操作结束");
          return result;
        default:
          break;
      }

    }
    catch (Exception e)
    {
      e.printStackTrace();
      return "9007";
    } finally {
      cardReader.closeCardReader();
    }
    return "";
  }

  private <T extends AbstractProcessDeviceEvent> T checkEventResult(T eventObj, int defaultExCode)
  {
    // Success returns the event and a user cancel returns null. Otherwise it throws: code -100
    // when no exception is attached, the attached RuntimeException itself, or a 1003 wrapper.
    // defaultExCode appears only in the -100 message.
    if (!eventObj.isSuccess()) {
      if (eventObj.isUserCanceled()) {
        return null;
      }

      if (null == eventObj.getException()) {
        throw new DeviceRTException(-100, "unknown exception!defaultExCode:" + defaultExCode);
      }

      if ((eventObj.getException() instanceof RuntimeException)) {
        throw ((RuntimeException)eventObj.getException());
      }

      throw new DeviceRTException(1003, "open card reader meet error!", eventObj.getException());
    }

    return eventObj;
  }

  @Override
  public void loadKek(KekUsingType kekUsingType, int kekIndex, byte[] inData, byte[] kvc, int keyGroupId) {
    PinInput pinInput = (PinInput)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_PININPUT);

    // Loads the key at kekIndex in keyGroupId and requires the first four returned bytes to equal
    // kvc; otherwise it throws with both values in hex.
    byte[] kvcBytes_r = pinInput.loadMainKey(kekUsingType, kekIndex, inData, keyGroupId);

    byte[] checkBytes = new byte[4];

    System.arraycopy(kvcBytes_r, 0, checkBytes, 0, checkBytes.length);
    if (!Arrays.equals(checkBytes, kvc))
      throw new RuntimeException("failed to check kcv!:[" + Dump.getHexDump(checkBytes) + "," + Dump.getHexDump(kvc) + "]");
  }


  @Override
  public String getKsn()
  {
    // Returns the driver version as major.minor, or n/a when there is no manager.
    return deviceManager != null ? deviceManager.getDriverMajorVersion() + "." + deviceManager.getDriverMinorVersion() : "n/a";
  }

  public static byte[] hexToBytes(String hexString)
  {
    byte[] bytes;
    // Returns null for null, empty or odd-length input. 0A1B gives {0x0A, 0x1B}, and a non-hex
    // pair throws NumberFormatException.
    if ((hexString == null) || (hexString.length() == 0) || (hexString.length() % 2 != 0)) {
      bytes = null;
    } else {
      bytes = new byte[hexString.length() / 2];
      StringBuffer sb = new StringBuffer(hexString);
      for (int i = 0; i < sb.length() - 1; i += 2) {
        String oneb = hexString.substring(i, i + 2);
        int ib = Integer.parseInt(oneb, 16);
        bytes[(i / 2)] = ((byte)ib);
      }
    }
    return bytes;
  }

  public static String bytesToHex(byte[] datas)
  {
    String dataStr;
    if (datas == null)
      dataStr = "";
    else {
      StringBuffer hexStrBuffer = new StringBuffer();
      byte[] bytes = datas; int j = datas.length; for (int i = 0; i < j; i++) {
        byte b = bytes[i];
        // b & 0xFF removes sign extension, so negative bytes print as two lower-case digits:
        // {0x0A, (byte) 0xFF} gives 0aff. Null input gives the empty string.
        if ((b & 0xFF) < 16) {
          hexStrBuffer.append('0');
        }
        hexStrBuffer.append(Integer.toHexString(b & 0xFF));
      }

      dataStr = hexStrBuffer.toString();
    }
    return dataStr;
  }

  @Override
  public String sendApduToModules(String s, String s1, byte[] bytes, ModuleType[] moduleTypes, long l, TimeUnit timeUnit) {
    return null;
  }

  @Override
  public String waitForModuleEvent(String s, ModuleType[] moduleTypes, long l, TimeUnit timeUnit) {
    return null;
  }

  @Override
  public PinInputEvent waitForPin(String ksn, int len, String displayContent)
  {
    // ksn is passed as the account hash, and len fills the position that waitForPinWithMode fills
    // with timeoutSec; the call waits up to 30 seconds.
    if (ksn == null) {
      throw new DeviceRTException(1004, "acctHash should not be null!");
    }
    PinInput pinInput = (PinInput)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_PININPUT);
    return pinInput.startStandardPinInput(new WorkingKey(2), PinManageType.MKSK, AccountInputType.USE_ACCT_HASH, ksn, len, new byte[] { 70, 70, 70, 70, 70, 70, 70, 70, 70, 70 }, true, displayContent, 30L, TimeUnit.SECONDS);
  }

  @Override
  public void startPinInput(String workingKeyNo, int pinLimit, String tip, DeviceEventListener<PinInputEvent> callback)
  {
  }

  @Override
  public String signData(String apduData, String flow) throws Exception {
    return null;
  }

  @Override
  public String decryptData(String encryptStr) throws Exception
  {
    PinInput pinInput = (PinInput)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_PININPUT);

    // Computes an ECB MAC over the hex-decoded input with working key 3 and returns it as hex.
    byte[] calcmacByteReturn = pinInput.calcMac(MacAlgorithm.MAC_ECB, new WorkingKey(3), HexUtil2.hexToBytes(encryptStr));

    return HexUtil2.bytesToHex(calcmacByteReturn);
  }

  @Override
  public String calcMac2(String inData) throws Exception {
    // Hex-encodes inData's bytes in the platform default charset and computes an X99 MAC with
    // working key 3. The first four bytes are kept as hex and formatted by StringUtil2.
    String data_1 = HexUtil.bytesToHexString(inData.getBytes());

    PinInput pinInput = (PinInput)deviceManager.getDevice().getStandardModule(ModuleType.COMMON_PININPUT);

    byte[] calcmacByteReturn = pinInput.calcMac(MacAlgorithm.MAC_X99, new WorkingKey(3), HexUtil2.hexToBytes(data_1));
    String encplain = HexUtil.bytesToHexString(Arrays.copyOfRange(calcmacByteReturn, 0, 4));

    return StringUtil2.formatMac(encplain);
  }

    /**
     * One-shot bridge from the device callback to a blocking caller. onEvent sets done under the
     * lock, and await waits only while done is false, so an event that arrives before await is not
     * missed. The event is written before the lock is taken, so a caller that returns from await
     * sees it.
     */
    class SyncListener<T extends DeviceEvent> implements DeviceEventListener<T> {
        private T event;
        private final Object lock = new Object();
        private boolean done;

        private SyncListener() {
            this.done = false;
        }

        @Override
        public void onEvent(T event, Handler handler) {
            this.event = event;

            synchronized (lock) {
                this.done = true;
                lock.notify();
            }
        }

        @Override
        public Handler getUIHandler() {
            return null;
        }

        void await() throws InterruptedException {
            synchronized (lock) {
                if (!done) {
                    lock.wait();
                }
                return;
            }
        }
    }
}
