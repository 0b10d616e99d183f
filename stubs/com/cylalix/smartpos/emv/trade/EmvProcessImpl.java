package com.cylalix.smartpos.emv.trade;

import android.content.Context;
import android.text.TextUtils;

import com.cylalix.smartpos.emv.function.EmvTerminalImpl;
import com.cylalix.smartpos.tysmartposapi.SimulatedTY;
import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.inner.api.TerminalApi;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVTransData;
import com.cylalix.smartpos.tysmartposapi.modules.emv.EMVTransListener;
import com.cylalix.smartpos.tysmartposapi.modules.emv.TransResult;

import java.util.Locale;

import devicesim.SimCard;
import devicesim.SimCrypto;
import devicesim.SimEmv;

/**
 * Stand-in for the Cylalix EMV kernel (libemv behind EmvProcessImpl), run on the card of
 * {@link SimulatedTY#card}. As the native kernel does, it calls back through the app's
 * EmvTerminalImpl: card-number confirmation, then (with CVM support) online PIN, then the first
 * GENERATE AC: online (ARQC) when forced or above the EC balance, reported as onTransResult(48)
 * and returned as 0; else offline approval (TC), status 64, returned as 1. tradeResponse
 * completes an online transaction (respCode "00" gives TC and 0, else AAC and 1). Failures
 * return -1 with onTransResult(-1): no chip card on the channel, card number refused, PIN
 * refused.
 */
public class EmvProcessImpl {
    public static final int STATUS_ONLINE = 48;
    public static final int STATUS_APPROVED = 64;
    private static EmvProcessImpl instance;
    private final EmvTerminalImpl terminal;
    private EMVTransListener listener;
    private SimEmv emv;

    private EmvProcessImpl(DeviceApi deviceApi, TerminalApi terminalApi, Context context) {
        terminal = new EmvTerminalImpl(deviceApi, terminalApi, context);
    }

    public static synchronized EmvProcessImpl getInstance(DeviceApi deviceApi, TerminalApi terminalApi,
                                                          Context context) {
        if (instance == null) {
            instance = new EmvProcessImpl(deviceApi, terminalApi, context);
        }
        return instance;
    }

    public void setListener(EMVTransListener listener) {
        this.listener = listener;
        terminal.setListener(listener);
    }

    public void process(EMVTransData transData, EMVTransListener listener) {
        emvProcess(transData, listener);
    }

    private int fail() {
        listener.onTransResult(-1, new TransResult("FAIL"));
        return -1;
    }

    public int emvProcess(EMVTransData data, EMVTransListener listener) {
        setListener(listener);
        emv = null;
        SimCard card = SimulatedTY.card;
        int wanted = data.getChannelType() == 0 ? SimCard.IC : SimCard.RF;
        if (card == null || card.kind != wanted) {
            return fail();
        }
        // no date or time given: the terminal's own clock
        String date = TextUtils.isEmpty(data.getTransDate()) ? null : data.getTransDate().substring(2);
        String time = TextUtils.isEmpty(data.getTransTime()) ? null : data.getTransTime();
        SimEmv run = new SimEmv(card, data.getAmount(), 0, data.getTransType(), date, time);
        if (terminal.emvCardNoConfirm(card.pan.getBytes()) != 0) {
            return fail();
        }
        if (data.isSupportCVM()) {
            byte[] pinBlock = new byte[8];
            if (terminal.emvInputPIN(1, pinBlock, 0) != 0) {
                return fail();
            }
            run.put("99", pinBlock);
        }
        emv = run;
        if (data.isForceOnline() || data.getAmount() > card.ecBalance) {
            listener.onTransResult(STATUS_ONLINE, new TransResult("ARQC"));
            return 0;
        }
        card.ecBalance -= data.getAmount();
        emv.put("9F27", new byte[]{0x40});
        listener.onTransResult(STATUS_APPROVED, new TransResult("TC"));
        return 1;
    }

    public int tradeResponse(String respCode, String script) {
        if (emv == null) {
            return -1;
        }
        boolean approved = "00".equals(respCode) || "3030".equals(respCode);
        emv.put("8A", "00".equals(respCode) ? "00".getBytes() : SimCrypto.hex(respCode));
        emv.put("9F27", new byte[]{(byte) (approved ? 0x40 : 0x00)});
        return approved ? 0 : 1;
    }

    /** The value of a data element of the current transaction, or null. */
    public byte[] emvGetTlv(int tag) {
        return emv == null ? null : emv.get(Integer.toHexString(tag).toUpperCase(Locale.US));
    }

    public void emvSetTlv(int tag, byte[] value) {
        if (emv != null) {
            emv.put(Integer.toHexString(tag), value);
        }
    }

    public void emvGetEcBal(int flag, byte[] currencyCode, byte[] balance, byte[] currencyLimit,
                            byte[] balanceLimit) {
        SimCard card = SimulatedTY.card;
        System.arraycopy(SimCrypto.hex("0156"), 0, currencyCode, 0, 2);
        System.arraycopy(SimCrypto.hex("0156"), 0, currencyLimit, 0, 2);
        System.arraycopy(SimEmv.bcd(card == null ? 0 : card.ecBalance, 6), 0, balance, 0, 6);
        System.arraycopy(SimEmv.bcd(100000, 6), 0, balanceLimit, 0, 6);
    }

    /** The simulated cards keep no transaction log. */
    public int emvReadCardLog(int flag, int index, byte[] record) {
        return -1;
    }

    public void emvCancel() {
        emv = null;
    }

    public int getEmvHashCode() {
        return hashCode();
    }

    public void emvLogSwitch(boolean open) {
    }
}
