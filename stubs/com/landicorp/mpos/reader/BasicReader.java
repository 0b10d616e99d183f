// Stand-in for the Landi mPOS reader SDK's com.landicorp.mpos.reader.BasicReader, written from its callers
// (PrivaDorMPOS, PrivaDorReader). Each call runs on the reader's own worker thread against the simulated
// device (SimulatedReader) and ends in exactly one callback on that thread, as the SDK's Bluetooth
// receive thread does; callers that block on a latch must therefore not be that thread.
package com.landicorp.mpos.reader;

import android.content.Context;
import android.util.Log;

import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.mpos.reader.BasicReaderListeners.*;
import com.landicorp.mpos.reader.SimulatedReader.ReaderException;
import com.landicorp.mpos.reader.model.*;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.ByteUtils;
import com.landicorp.mpos.util.TlvUtils;
import com.landicorp.robert.comm.api.CommunicationManagerBase.CommunicationMode;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceSearchListener;
import com.landicorp.robert.comm.api.DeviceInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import devicesim.SimCard;
import devicesim.SimCrypto;
import devicesim.SimEmv;

public class BasicReader {
    /** Command id of calculateMac (the APDU header FF 8A 02 00). */
    public static final long CAL_MAC = 0xFF8A020000L;

    protected BasicReaderListeners.CalcMacListener calcMacListener;
    protected long mCommandId;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "mpos-reader");
        t.setDaemon(true);
        return t;
    });
    private Runnable pendingResult;
    private boolean showLog;
    private volatile boolean cancelled;
    private final Map<DOLType, List<String>> dols = new HashMap<DOLType, List<String>>();
    private SimEmv emv;

    private interface Op {
        void run() throws ReaderException;
    }

    /** Runs op on the worker, connected or not; a ReaderException becomes the listener's onError. */
    private void submit(final OnErrorListener listener, final boolean needsConnection, final Op op) {
        cancelled = false;
        worker.execute(() -> {
            try {
                if (needsConnection) {
                    SimulatedReader.requireConnected();
                }
                op.run();
            } catch (ReaderException e) {
                log("error " + Integer.toHexString(e.code) + " " + e.getMessage());
                listener.onError(e.code, e.getMessage());
            }
        });
    }

    private void submit(OnErrorListener listener, Op op) {
        submit(listener, true, op);
    }

    private void log(String message) {
        if (showLog) {
            Log.d("BasicReader", message);
        }
    }

    public void init(Context context) {
    }

    public void setShowLog(boolean isShow) {
        showLog = isShow;
    }

    // ---- connection ----

    public void startSearchDev(final DeviceSearchListener listener, boolean isSearchUsb, boolean isSearchBluetooth, long timeout) {
        worker.execute(() -> {
            if (isSearchBluetooth) {
                for (DeviceInfo info : new ArrayList<DeviceInfo>(SimulatedReader.devices)) {
                    listener.discoverOneDevice(info);
                }
            }
            listener.discoverComplete();
        });
    }

    public void stopSearchDev() {
    }

    public void openDevice(final DeviceInfo data, final OpenDeviceListener listener) {
        worker.execute(() -> {
            for (DeviceInfo info : new ArrayList<DeviceInfo>(SimulatedReader.devices)) {
                if (data != null && info.getIdentifier().equalsIgnoreCase(data.getIdentifier())) {
                    SimulatedReader.connectedMac = info.getIdentifier();
                    listener.openSucc();
                    return;
                }
            }
            listener.openFail();
        });
    }

    public void openDevice(CommunicationMode mode, DeviceInfo data, OpenDeviceListener listener) {
        openDevice(data, listener);
    }

    public boolean isConnected() {
        return SimulatedReader.connectedMac != null;
    }

    public void breakOpenProcess() {
    }

    public void closeDevice(final CloseDeviceListener listener) {
        worker.execute(() -> {
            SimulatedReader.connectedMac = null;
            listener.closeSucc();
        });
    }

    public void cancelExchange() {
        cancelled = true;
    }

    // ---- device ----

    public void getDateTime(final GetDateTimeListener listener) {
        // In this stub the time is the host's own clock, formatted as yyyyMMddHHmmss, rather than
        // a time read from the reader's clock as the SDK does.
        submit(listener, () -> listener.onGetDateTimeSucc(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())));
    }

    public void getDeviceCapability(final GetDeviceCapabilityListener listener) {
        submit(listener, () -> listener.onGetDeviceCapabilitySucc(new MPosCapability()));
    }

    public void getDeviceElectricity(final GetDeviceElectricityListener listener) {
        // In this stub the battery state is always NORMAL_BATTERY, whatever the charge, where the
        // SDK reports the state the reader sends.
        submit(listener, () -> listener.onGetDeviceElectricitySucc(DeviceElectricity.NORMAL_BATTERY));
    }

    public void getDeviceInfo(final GetDeviceInfoListener listener, byte type) {
        submit(listener, () -> {
            MPosDeviceInfo info = new MPosDeviceInfo();
            info.clientSN = SimulatedReader.clientSN;
            info.deviceSN = SimulatedReader.deviceSN;
            listener.onGetDeviceInfoSucc(info);
        });
    }

    public void displayLines(int contentAlign, int showTime, String content, boolean clearScreenFirst, int timeout,
                             final DisplayLinesListener listener) {
        // In this stub nothing is shown anywhere and every argument but the listener is ignored;
        // it only answers success once connected, where the SDK puts the text on the reader's
        // screen.
        submit(listener, () -> listener.onDisplayLinesSucc());
    }

    public void print(int concentration, final ArrayList<MPosPrintLine> printLines, int defaultDistance, final PrintListener listener) {
        submit(listener, () -> {
            for (MPosPrintLine line : printLines) {
                // In this stub the lines are only kept in SimulatedReader.printed for printedLines
                // to return, and concentration and distance are ignored, where the SDK has the
                // reader print them on paper.
                SimulatedReader.printed.add(line.toString());
            }
            listener.onPrintSucc();
        });
    }

    public void enterFirmwareUpdateMode(final EnterFirmwareUpdateModeListener listener) {
        submit(listener, () -> listener.onEnterFirmwareUpdateModeSucc());
    }

    public void updateFirmware(final String file, final DownloadCallback callback) {
        worker.execute(() -> {
            long length = new File(file).length();
            if (SimulatedReader.connectedMac == null || length == 0) {
                callback.onDownloadError(SimulatedReader.ERR_STATE);
                return;
            }
            // In this stub only the file's length is read and nothing is sent to the reader; it
            // reports one progress step at full length and then completes, where the SDK transfers
            // the file to the device.
            callback.onDownloadProgress((int) length, (int) length);
            callback.onDownloadComplete();
        });
    }

    // ---- keys ----

    public void loadMasterKey(final Byte index, final byte[] masterkey, final LoadMasterKeyListener listener) {
        submit(listener, () -> {
            synchronized (SimulatedReader.class) {
                SimulatedReader.masterKeys.put(index & 0xFF, masterkey.clone());
            }
            listener.onLoadMasterKeySucc();
        });
    }

    public void loadPinKey(final LoadKeyParameter param, final LoadPinKeyListener listener) {
        submit(listener, () -> {
            SimulatedReader.pinKey = SimulatedReader.unwrapWorkingKey(param.getMasterKeyIndex(), param.getKey());
            listener.onLoadPinKeySucc();
        });
    }

    public void loadMacKey(final LoadKeyParameter param, final LoadMacKeyListener listener) {
        submit(listener, () -> {
            SimulatedReader.macKey = SimulatedReader.unwrapWorkingKey(param.getMasterKeyIndex(), param.getKey());
            listener.onLoadMacKeySucc();
        });
    }

    public void loadTrackKey(final LoadKeyParameter param, final LoadTrackKeyListener listener) {
        submit(listener, () -> {
            SimulatedReader.trackKey = SimulatedReader.unwrapWorkingKey(param.getMasterKeyIndex(), param.getKey());
            listener.onLoadTrackKeySucc();
        });
    }

    public void loadSessionKey(final LoadKeyParameter param, final LoadSessionKeyListener listener) {
        submit(listener, () -> {
            SimulatedReader.sessionKey = SimulatedReader.unwrapWorkingKey(param.getMasterKeyIndex(), param.getKey());
            listener.onLoadSessionKeySucc();
        });
    }

    public void querryKeyInfo(final QuerryKeyInfoListener listener) {
        submit(listener, () -> {
            byte[] master;
            synchronized (SimulatedReader.class) {
                master = SimulatedReader.masterKeys.get(0);
            }
            if (master == null) {
                listener.onQuerryKeyInfoSucc(QuerryMasterKeyResult.NO_MASTERKEY, null);
            } else {
                listener.onQuerryKeyInfoSucc(QuerryMasterKeyResult.HAS_MATERKEY, SimCrypto.kcv(master)[0]);
            }
        });
    }

    public void calculateMac(MPocCalculateMacDataIn macDataIn, BasicReaderListeners.CalcMacListener listener) {
        calcMacListener = listener;
        mCommandId = CAL_MAC;
        BasicRequestPacket packet = new BasicRequestPacket();
        packet.setCla((byte) 0xFF);
        packet.setIns((byte) 0x8A);
        packet.setP1((byte) 0x02);
        packet.setP2((byte) 0x00);
        packet.setData(TlvUtils.makeTlvHex(macDataIn.toTLVs()));
        request(packet);
    }

    /**
     * Sends a command packet to the reader; the reply arrives in processRespPacket on the worker thread.
     * This class's own result is delivered only after processRespPacket has returned, so that a
     * subclass's check of mCommandId after super still sees this command, not the caller's next one.
     */
    protected void request(final AbstractPacket packet) {
        worker.execute(() -> {
            processRespPacket(SimulatedReader.exchange(packet.pack()));
            Runnable result = pendingResult;
            pendingResult = null;
            if (result != null) {
                result.run();
            }
        });
    }

    public void processRespPacket(BasicResponsePacket mResponsePacket) {
        final BasicReaderListeners.CalcMacListener listener = calcMacListener;
        if (mCommandId == CAL_MAC && listener != null) {
            final BERTLV mac = mResponsePacket.getData() == null ? null : TlvUtils.parseTLV(mResponsePacket.getData()).get("FF0E");
            pendingResult = mac != null ? () -> listener.onCalcMacSucc(mac.getValueBytes())
                    : () -> listener.onError(19, "MAC calculation failed");
        }
    }

    /** Reports an error of the packet command in progress; packet commands are the MAC commands. */
    protected void processError(int errorCode) {
        if (calcMacListener != null) {
            calcMacListener.onError(errorCode, "MAC calculation failed");
        }
    }

    // ---- cards and PIN ----

    public void waitingCard(final WaitCardType waitCardType, String prompt, String showCardNO, final int maxCountDownTime,
                            final WaitingCardListener listener) {
        submit(listener, () -> {
            long end = System.currentTimeMillis() + maxCountDownTime * 1000L;
            while (true) {
                SimCard c = SimulatedReader.card;
                if (c != null && accepts(waitCardType, type(c))) {
                    listener.onWaitingCardSucc(type(c));
                    return;
                }
                if (cancelled) {
                    throw new ReaderException(SimulatedReader.ERR_CANCELLED, "cancelled");
                }
                if (System.currentTimeMillis() >= end) {
                    throw new ReaderException(SimulatedReader.ERR_TIMEOUT, "timeout waiting for card");
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    throw new ReaderException(SimulatedReader.ERR_CANCELLED, "interrupted");
                }
            }
        });
    }

    private static CardType type(SimCard c) {
        return c.kind == SimCard.MAG ? CardType.MAGNETIC_CARD : c.kind == SimCard.IC ? CardType.IC_CARD : CardType.RF_CARD;
    }

    private static boolean accepts(WaitCardType wait, CardType type) {
        switch (wait) {
            case MAGNETIC_CARD:
                return type == CardType.MAGNETIC_CARD;
            case IC_CARD:
                return type == CardType.IC_CARD;
            case RF_CARD:
                return type == CardType.RF_CARD;
            case MAGNETIC_IC_CARD:
                return type != CardType.RF_CARD;
            default:
                return true;
        }
    }

    public void getPANPlain(PANParameter param, final GetPANListener listener) {
        submit(listener, () -> listener.onGetPANSucc(SimulatedReader.requireCard().pan));
    }

    public void getPANCipher(PANParameter param, final GetPANCipherListener listener) {
        submit(listener, () -> listener.onGetPANCipherSucc(SimulatedReader.encryptTrack(SimulatedReader.requireCard().pan)));
    }

    public void getTrackDataPlain(MPosTrackParameter param, final GetTrackDataPlainListener listener) {
        submit(listener, () -> {
            SimCard c = SimulatedReader.requireCard();
            listener.onGetTrackDataPlainSucc(null, c.track2, c.track3);
        });
    }

    /** Delivers the track 1, 2 and 3 ciphers and the PAN cipher, all under the track key. */
    public void getTrackDataCipher(MPosTrackParameter param, final GetTrackDataCipherListener listener) {
        submit(listener, () -> {
            SimCard c = SimulatedReader.requireCard();
            listener.onGetTrackDataCipherSucc(null, SimulatedReader.encryptTrack(c.track2),
                    SimulatedReader.encryptTrack(c.track3), SimulatedReader.encryptTrack(c.pan));
        });
    }

    public void inputPin(final MPosInputPinDataIn input, final InputPinListener listener) {
        submit(listener, () -> {
            String pin = SimulatedReader.pin;
            listener.onInputPinSucc(SimulatedReader.pinBlock(pin, input.getMode() == 1 ? input.getPan() : null));
        });
    }

    public void waitForInputData(String prompt, byte minLength, byte maxLength, byte inputMode, int timeout,
                                 final WaitForInputDataListener listener) {
        submit(listener, () -> {
            String typed = SimulatedReader.text;
            if (typed == null) {
                throw new ReaderException(SimulatedReader.ERR_CANCELLED, "cancelled");
            }
            listener.onWaitForInputDataSucc(typed);
        });
    }

    public void powerUpICCard(byte slotIndex, final PowerUpICCardListener listener) {
        submit(listener, () -> {
            requireIcCard();
            // In this stub the ATR is the same fixed string for every IC card and slotIndex is
            // ignored, where a real power-up returns the inserted card's own ATR.
            listener.onPowerUpICCardSucc("3B6800000073C84013009000");
        });
    }

    public void powerDownICCard(byte slotIndex, final PowerDownICCardListener listener) {
        submit(listener, () -> listener.onPowerDownICCardSucc());
    }

    /** The card answers SELECT of its own application and EXTERNAL AUTHENTICATE; other commands are not supported. */
    public void sendAPDU(byte slotIndex, final byte[] datain, final SendAPDUListener listener) {
        submit(listener, () -> {
            SimCard c = requireIcCard();
            int ins = datain[1] & 0xFF;
            String sw = "6D00";
            if (ins == 0x82) {
                sw = "9000";
            } else if (ins == 0xA4) {
                String selected = ByteUtils.byte2hex(java.util.Arrays.copyOfRange(datain, 5, 5 + (datain[4] & 0xFF)));
                sw = selected.equalsIgnoreCase(c.aid) ? "9000" : "6A82";
            }
            listener.onSendAPDUSucc(ByteUtils.hex2byte(sw));
        });
    }

    private static SimCard requireIcCard() throws ReaderException {
        SimCard c = SimulatedReader.requireCard();
        if (c.kind != SimCard.IC) {
            throw new ReaderException(SimulatedReader.ERR_CARD_NOT_IN_PLACE, "no card in the IC slot");
        }
        return c;
    }

    // ---- EMV ----

    public void AddAid(final MPosAID aid, final AddAidListener listener) {
        submit(listener, () -> {
            synchronized (SimulatedReader.class) {
                SimulatedReader.aids.put(ByteUtils.byte2hex(aid.getAid()), aid.getAid());
            }
            listener.onAddAidSucc();
        });
    }

    public void clearAids(final ClearAidsListener listener) {
        submit(listener, () -> {
            synchronized (SimulatedReader.class) {
                SimulatedReader.aids.clear();
            }
            listener.onClearAidsSucc();
        });
    }

    public void addPubKey(final MPosAddPublicKeyParameter key, final AddPubKeyListener listener) {
        submit(listener, () -> {
            synchronized (SimulatedReader.class) {
                SimulatedReader.publicKeys.put(ByteUtils.byte2hex(key.getRid()) + key.getIndex(), key.getRid());
            }
            listener.onAddPubKeySucc();
        });
    }

    public void clearPubKey(byte type, final ClearPubKeysListener listener) {
        submit(listener, () -> {
            synchronized (SimulatedReader.class) {
                SimulatedReader.publicKeys.clear();
            }
            listener.onClearPubKeysSucc();
        });
    }

    public void configDOL(final DOLType type, final List<String> tags, final ConfigDolListener listener) {
        submit(listener, () -> {
            dols.put(type, new ArrayList<String>(tags));
            listener.onConfigDolSucc();
        });
    }

    public void startEMVTrade(final MPosEMVStartParameter param, final StartEmvTradeListener listener) {
        submit(listener, () -> {
            emv = trade(requireIcCard(), param.getAuthorizedAmount(), param.getOtherAmount(),
                    param.getTransactionType(), param.getDate(), param.getTime());
            listener.onStartEmvTradeSucc(new MPosSelectApplicationResult());
        });
    }

    public void EMVProcess(byte[] aid, final EMVProcessListener listener) {
        submit(listener, () -> {
            SimCard c = requireTrade().card;
            listener.onEMVProcessSucc(new MPosEMVProcessResult(c.pan, c.track2.replace('=', 'D'), c.expiry, c.cardSeq));
        });
    }

    public void EMVContinueTrade(MPosCardHolderValidResult validResult, final EMVContinueTradeListener listener) {
        submit(listener, () -> listener.onEMVContinueTradeSucc(new MPosEMVContinueTradeResult(dolData(DOLType.ONLINE_DOL, requireTrade()))));
    }

    /** The card approves (TC) when the issuer's response code is "00", and declines (AAC) otherwise. */
    public void EMVComplete(final MPosPBOCOnlineData onlineData, final EMVCompleteListener listener) {
        submit(listener, () -> {
            SimEmv trade = requireTrade();
            byte[] code = onlineData.getAuthorizationRespCode();
            boolean approve = code != null && "3030".equals(ByteUtils.byte2hex(code));
            trade.put("9F27", new byte[] {(byte) (approve ? 0x40 : 0x00)});
            if (code != null) {
                trade.put("8A", code);
            }
            emv = null;
            listener.onEMVCompleteSucc(new MPosEMVCompleteResult(
                    approve ? MPosEMVCompleteResult.AC.AC_APPROVE : MPosEMVCompleteResult.AC.AC_DENIAL,
                    dolData(DOLType.RESPONSE_DOL, trade)));
        });
    }

    public void EMVStop(final EMVStopListener listener) {
        submit(listener, () -> {
            emv = null;
            listener.onEMVStopSucc();
        });
    }

    /** A tapped card goes online: delivers its IC data, PAN, track 2, PAN serial, expiry and the unpredictable number. */
    public void qpbocStartTrade(final MPosQPBOCStartTradeParameter param, final QpbocStartListener listener) {
        submit(listener, () -> {
            SimCard c = SimulatedReader.requireCard();
            if (c.kind != SimCard.RF) {
                throw new ReaderException(SimulatedReader.ERR_CARD_NOT_IN_PLACE, "no card in the contactless field");
            }
            SimEmv trade = trade(c, param.getTradeAmount(), "0", param.getTradeType(), param.getDate(), param.getTime());
            listener.onQpbocStartSucc(QpbocStartTrade.TURN_ONLINE, ByteUtils.byte2hex(dolData(DOLType.ONLINE_DOL, trade)),
                    c.pan, c.track2.replace('=', 'D'), c.cardSeq, c.expiry, ByteUtils.byte2hex(trade.get("9F37")));
        });
    }

    /** One transaction of the card; each raises its application transaction counter. */
    private static SimEmv trade(SimCard c, String amount, String otherAmount, byte type, String date, String time) {
        c.atc++;
        SimEmv trade = new SimEmv(c, Long.parseLong(amount), Long.parseLong(otherAmount), type & 0xFF, date, time);
        String sn = SimulatedReader.deviceSN;
        trade.put("9F1E", sn.substring(Math.max(0, sn.length() - 8)).getBytes());
        return trade;
    }

    private SimEmv requireTrade() throws ReaderException {
        requireIcCard();
        if (emv == null) {
            throw new ReaderException(SimulatedReader.ERR_STATE, "no EMV trade started");
        }
        return emv;
    }

    /** The configured DOL (every data element when none is configured) as TLVs; absent tags are left out. */
    private byte[] dolData(DOLType type, SimEmv trade) {
        List<String> tags = dols.get(type);
        return trade.tlv((tags == null ? new ArrayList<String>(trade.tags.keySet()) : tags).toArray(new String[0]));
    }

    // ---- offline flows: this reader approves nothing offline, so it never stores a flow ----

    public void readAOfflineFlow(int recordNo, final ReadOfflineFlowListener listener) {
        submit(listener, () -> {
            throw new ReaderException(SimulatedReader.ERR_STATE, "no offline flow " + recordNo);
        });
    }

    public void getOfflineFlowNum(final GetOfflineFlowNumListener listener) {
        submit(listener, () -> listener.onGetOfflineFlowNum(0));
    }

    public void deleteAOfflineFlow(int recordNo, final DeleteOfflineFlowListener listener) {
        submit(listener, () -> {
            throw new ReaderException(SimulatedReader.ERR_STATE, "no offline flow " + recordNo);
        });
    }

    public void deleteAllOffilineFlow(final DeleteAllOfflineFlowListener listener) {
        submit(listener, () -> listener.onDeleteAllOfflineFlow());
    }
}
