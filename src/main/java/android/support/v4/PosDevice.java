/*
 * Collects the terminal operations the app uses behind one interface. It covers connection and its
 * state, key loading, verification and encryption, and IC card power and byte exchange. It also
 * covers PIN entry, swipe and card-number waits, display, printing, crypto helpers over Strings
 * and a JSON request to a URL. Some calls report results through listener or callback arguments,
 * and others return them directly.
 */
package android.support.v4;

import android.content.Context;
import android.graphics.Bitmap;

import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.ModuleType;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.CardRule;
import com.newland.mtype.module.common.cardreader.OpenCardType;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardSlotState;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.swiper.SwipResult;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 封装的设备相关api接口
 */
public interface PosDevice {

    /**
     * Returns nothing; the listener is typed for ConnectionCloseEvent and receives that event
     * type. No checked exception is declared.
     */
    public void connectDevice(
        final Context context, String addr, DeviceConnParams params, DeviceEventListener<ConnectionCloseEvent> listener
    );

    /**
     * Reports the check as a boolean rather than by throwing; no checked exception is declared.
     */
    public boolean verifyWorkingKey(WorkingKeyType keyType, byte[] proc, byte[] mac);

    public void loadKek(KekUsingType kt, int keyIndex, byte[] keyData, byte[] kcv, int kcvLen);

    public byte[] encryptWithKey(WorkingKey workKey, byte[] data);


    public void selectApp(String app);


    public void writeDisplayData(int index, byte[] data);

    public void showImage(int index, Bitmap data);

    public byte[] readBuffer(int index);


    /**
     * powerOnCard, exchangeWithCard and closeCard all take a slot and card type, so callers pass
     * the same pair through the whole sequence.
     */
    public byte[] powerOnCard(ICCardSlot slot, ICCardType t);

    /**
     * Sends the bytes b to the card and returns reply bytes; timeout is counted in the unit u.
     */
    public byte[] exchangeWithCard(ICCardSlot cardSlot, ICCardType cardType, byte[] b, long timeout, TimeUnit u);

    public void closeCard(ICCardSlot cardSlot, ICCardType cardType);

    /**
     * Hands PinInputEvents to the listener, while waitForPin returns one directly; the WithMode
     * pair adds an int mode to each.
     */
    public void startPinInput(String title, int s, String pwd, final DeviceEventListener<PinInputEvent> listener);

    public PinInputEvent waitForPin(String key, int s, String pwd);

    public void startPinInputWithMode(String title, int s, String pwd, final DeviceEventListener<PinInputEvent> listener, int mode);

    public PinInputEvent waitForPinWithMode(String key, int s, String pwd, int mode);

    public EmvModule getEmvModule();

    /**
     * The long s is measured in the TimeUnit named job; the String timeout is a separate argument.
     */
    public String waitForModuleEvent(String timeout, ModuleType[] eventType, long s, TimeUnit job);

    public String sendApdu(String timeout, String alg, byte[] job, long s, TimeUnit u);

    public byte[] processData(byte[] data);

    public void reset2();

    public void powerOn();

    public void powerOff();

    public String getFirmwareVersion();
    public String getSerialNumber();


    public String getModel();


    public DeviceInfo getDeviceInfo2();
    public Map<ICCardSlot, ICCardSlotState> getSlotStates();

    public String getKsn();
    /**
     * Declares throws Exception, so callers must handle failure here; results reach the caller
     * through the TransferListener argument, not a return value.
     */
    public void startCardTransaction(
        OpenCardType[] allowCardTypes, String amount, final BigDecimal total, long waitSeconds,
        TimeUnit timeUnit, CardRule cardRule, TransferListener callback
    ) throws Exception;

    public SwipResult waitForSwipe(String timeout, long s, TimeUnit job);

    public void showMessage(String msg);

    public String readCardData(String pin, int i1, int i2, int i3);

    public String queryValue(String cardNo, String electricityNo);

    public String readField(String type);

    public String waitForInput(String title, long s, TimeUnit job);

    /**
     * Like readSwipeResult, it declares InterruptedException, so implementations may block the
     * calling thread and be interrupted.
     */
    public String waitForCardNumber(String amount,String cardNumber, int type, int timeUnit, long timeout) throws InterruptedException;

public void setTimeout(String cardNumber,int timeout);


    public SwipResult readSwipeResult(int timeout) throws InterruptedException;

    public String sendApduToModules(String title, String alg, byte[] job, ModuleType[] eventType, long s, TimeUnit u);

    /**
     * calcMac2, decryptData and signData take and return Strings and throw Exception; verifyData
     * returns a boolean and declares none.
     */
    public String calcMac2(String number) throws Exception;

    public String decryptData(String number) throws Exception;

    public String signData(String number,String number2) throws Exception;

    public void setCtnNext(String message);

    public void printText(String content);

    public boolean verifyData(String number,String number2);

    public void cancelOperation() throws Exception;

    /**
     * getConnParams returns the same SDK type that connectDevice accepts; disconnect takes no
     * arguments.
     */
    public DeviceManager.DeviceConnState getConnState();

    public DeviceConnParams getConnParams();

    public void disconnect();

    /**
     * Implicitly public like every interface method; it returns the response as a JSONObject and
     * throws Exception on failure.
     */
    JSONObject requestJson(String url, String data, int timeout) throws Exception;
}
