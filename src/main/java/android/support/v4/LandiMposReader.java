/*
 * Exposes the PrivaDorMPOS card reader through the CardReader2 interface, turning its
 * listener-based calls into return values. Most String-returning methods write into the single
 * shared result field from their callbacks, so the returned string is whatever the last callback
 * stored. Map-returning methods fill a fresh map instead. Error codes placed in results pass
 * through ByteUtil2.formatCode, except in getResultMap, which stores the raw code. The three
 * verifyStep methods, calculateMac and cancelTrade do not wait: they forward to the reader and,
 * where there is a listener, report through it.
 */
package android.support.v4;

import android.content.Context;

import com.landicorp.android.mpos.reader.InputPinAndGegetTrackListener;
import com.landicorp.android.mpos.reader.PBOCStartListener;
import com.landicorp.android.mpos.reader.PBOCStopListener;
import com.landicorp.android.mpos.reader.PrivaDorMPOS;
import com.landicorp.android.mpos.reader.model.InputPinParameter;
import com.landicorp.android.mpos.reader.model.StartPBOCParam;
import com.landicorp.android.mpos.reader.model.StartPBOCResult;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.MPosDeviceInfo;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.landicorp.mpos.util.ByteUtils;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.newland.mtype.util.ISOUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Blocking adapter over the PrivaDorMPOS reader. Each call starts an asynchronous reader operation
 * and waits on a CountDownLatch until the success or error callback fires. It then returns what
 * that callback stored. "9000" marks success throughout.
 */
public class LandiMposReader implements CardReader2 {

    /**
     * Shared instance, typed as the interface so callers see only CardReader2.
     */
    private static CardReader2 instance = null;

    /**
     * Reader handle obtained once in the constructor; every device call in this class goes through
     * it.
     */
    private PrivaDorMPOS reader = null;

    /**
     * Shared by all blocking calls: each callback overwrites it and the method returns it after
     * the wait. It starts as 0000, the same value connectDevice stores on openFail.
     */
    private String result = "0000";

    private boolean enabled = false;

    private static final String TAG = "LandiMPOSBlockImpl";

    private LandiMposReader(Context context) {
        reader = PrivaDorMPOS.getInstance(context);
    }

    /**
     * Synchronized so two threads cannot both build the reader; the application context is passed
     * so the singleton does not keep the caller's context.
     */
    public synchronized static CardReader2 getInstance(Context context) {
        if (instance == null) {
            instance = new LandiMposReader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Sends raw APDU bytes and blocks until the reader answers. A reply becomes a hex string, for
     * example two reply bytes give four hex characters, and an error becomes the formatted code.
     */
    @Override
    public String encryptData(byte[] data) {
        final CountDownLatch latch = new CountDownLatch(1);
        BasicReaderListeners.SendAPDUListener listener = new BasicReaderListeners.SendAPDUListener() {
            @Override
            public void onSendAPDUSucc(byte[] msg) {
                result = ByteUtils.byteArray2HexString(msg);
                Logger.debug(TAG, " 返回数据：" + result);
                latch.countDown();
            }

            @Override
            public void onError(int errorCode, String message) {
                result = ByteUtil2.formatCode(errorCode, 4);
                Logger.debug(TAG, "错误码：" + result + ":" + message);
                latch.countDown();
            }
        };
        try {
            reader.sendAPDU(data, listener);
        } catch (Exception e) {
            e.printStackTrace();
            // Releasing the latch here keeps the await below from blocking forever when sendAPDU
            // itself throws.
            latch.countDown();
        }
        try {
            // An interrupt ends the wait early and the method returns result as it stands.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Hex-string front end to encryptData: the command is converted to bytes and sent, and the
     * reply is upper-cased with Locale.CHINA so hex digits and error codes come back in one case.
     */
    @Override
    public String sendApdu(String data) {
        Logger.debug(TAG, "发送指令：" + data);
        String temp = encryptData(ByteUtil2.hexToBytes(data));
        Logger.debug(TAG, "指令返回：" + temp);
        return temp.toUpperCase(Locale.CHINA);
    }

    /**
     * Blocks until the reader reports a card or an error; the four arguments pass straight to
     * waitingCard.
     */
    @Override
    public String waitForCard(BasicReaderListeners.WaitCardType cardType, String time, String type, int extra) {
        final CountDownLatch latch = new CountDownLatch(1);
        BasicReaderListeners.WaitingCardListener listener = new BasicReaderListeners.WaitingCardListener() {
            @Override
            public void onWaitingCardSucc(BasicReaderListeners.CardType type) {
                result = type.name();
                // IC_CARD maps to 01 and MAGNETIC_CARD to 00; any other card type is returned as
                // its enum name.
                if (result.contentEquals("IC_CARD")) {
                    result = "01";
                } else if (result.contentEquals("MAGNETIC_CARD")) {
                    result = "00";
                }
                Logger.debug(TAG, type.name());
                latch.countDown();
            }

            @Override
            public void onProgressMsg(String msg) {
            }

            @Override
            public void onError(int errorCode, String message) {
                result = ByteUtil2.formatCode(errorCode, 4);
                Logger.debug(TAG, "waitingCard错误码：" + result + ":" + message);
                latch.countDown();
            }
        };
        // There is no try around this call, so an exception from waitingCard reaches the caller
        // before any wait starts.
        reader.waitingCard(cardType, time, type, extra, listener);
        try {
            latch.await();
        } catch (InterruptedException e) {
            // Unlike most methods here, an interrupt is also reported to ErrorReporter2 with the
            // current token.
            ErrorReporter2.reportException(e, 2, AppConfig.currentToken);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Powers up the IC card and blocks for the outcome; the message from the reader is not kept,
     * so success yields only 9000.
     */
    @Override
    public String getCardNo() {
        final CountDownLatch latch = new CountDownLatch(1);
        BasicReaderListeners.PowerUpICCardListener listener = new BasicReaderListeners.PowerUpICCardListener() {
            @Override
            public void onPowerUpICCardSucc(String msg) {
                result = "9000";
                latch.countDown();
            }

            @Override
            public void onError(int errorCode, String message) {
                result = ByteUtil2.formatCode(errorCode, 4);
                Logger.debug(TAG, "错误码：" + result + ":" + message);
                latch.countDown();
            }
        };
        reader.powerUpICCard(listener);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Blocks for PIN entry; the PIN bytes from the reader are returned as hex through
     * ByteUtil2.bytesToHex.
     */
    @Override
    public String inputPin(InputPinParameter inputPinParameter) {
        final CountDownLatch latch = new CountDownLatch(1);
        BasicReaderListeners.InputPinListener listener = new BasicReaderListeners.InputPinListener() {
            @Override
            public void onInputPinSucc(byte[] pin) {
                result = ByteUtil2.bytesToHex(pin);
                latch.countDown();
            }

            @Override
            public void onError(int errorCode, String message) {
                result = ByteUtil2.formatCode(errorCode, 4);
                Logger.debug(TAG, "错误码：" + result + ":" + message);
                latch.countDown();

            }
        };
        reader.inputPin(inputPinParameter, listener);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches the encrypted track data and blocks for it.
     */
    @Override
    public String getTrack2() {
        final CountDownLatch latch = new CountDownLatch(1);
        BasicReaderListeners.GetTrackDataCipherListener listener = new BasicReaderListeners.GetTrackDataCipherListener() {
            @Override
            public void onGetTrackDataCipherSucc(String track1Cipher, String track2Cipher,
                                                 String track3Cipher, String msrdevStatus) {
                // The three ciphers are joined in order with no separator; a null part appears as
                // the text null in the joined string.
                result = track1Cipher + track2Cipher + track3Cipher;
                latch.countDown();
            }

            @Override
            public void onError(int errorCode, String message) {
                result = ByteUtil2.formatCode(errorCode, 4);
                Logger.debug(TAG, "错误码：" + result + ":" + message);
                latch.countDown();
            }
        };
        reader.getTrackDataCipher(listener);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Asks the reader for the plain PAN and returns it unchanged, or the formatted error code.
     */
    @Override
    public String getTrack3() {
        // 获取卡号
        final CountDownLatch latch = new CountDownLatch(1);
        BasicReaderListeners.GetPANListener listener = new BasicReaderListeners.GetPANListener() {
            @Override
            public void onGetPANSucc(String pan) {
                result = pan;
                latch.countDown();
            }

            @Override
            public void onError(int errorCode, String message) {
                result = ByteUtil2.formatCode(errorCode, 4);
                Logger.debug(TAG, "错误码：" + result + ":" + message);
                latch.countDown();
            }
        };
        reader.getPANPlain(listener);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the encrypted PAN from getPANCipher as the reader delivers it, or the formatted
     * error code.
     */
    @Override
    public String getCardSerial() {
        final CountDownLatch latch = new CountDownLatch(1);
        BasicReaderListeners.GetPANCipherListener listener = new BasicReaderListeners.GetPANCipherListener() {
            @Override
            public void onGetPANCipherSucc(String panCipher) {
                result = panCipher;
                latch.countDown();
            }

            @Override
            public void onError(int errorCode, String message) {
                result = ByteUtil2.formatCode(errorCode, 4);
                Logger.debug(TAG, "错误码：" + result + ":" + message);
                latch.countDown();
            }
        };
        reader.getPANCipher(listener);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the masked plain PAN from getPANPlainMask, using the same GetPANListener shape as
     * the plain PAN request.
     */
    @Override
    public String getExpireDate() {
        final CountDownLatch latch = new CountDownLatch(1);
        BasicReaderListeners.GetPANListener listener = new BasicReaderListeners.GetPANListener() {
            @Override
            public void onGetPANSucc(String pan) {
                result = pan;
                latch.countDown();
            }

            @Override
            public void onError(int errorCode, String message) {
                result = ByteUtil2.formatCode(errorCode, 4);
                Logger.debug(TAG, "错误码：" + result + ":" + message);
                latch.countDown();
            }
        };
        reader.getPANPlainMask(listener);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Collects PIN and track data in one reader call and returns them in a new map, so this result
     * does not pass through the shared field.
     */
    @Override
    public HashMap<String, String> inputPinWithTrack(InputPinParameter inputPinParameter) {
        InputPinAndGegetTrackListener listener;
        final HashMap<String, String> map = new HashMap<>();
        final CountDownLatch latch = new CountDownLatch(1);
        listener = new InputPinAndGegetTrackListener() {
            @Override
            public void onInputPinAndGetTrackSucc(String track1, String track2, String track3,
                                                  String pinBlock) {
                // Only the presence of each value is logged, as *** or null, so track and PIN data
                // stay out of the log.
                Logger.debug(TAG, "track1：" + (track1 != null ? "***" : null));
                Logger.debug(TAG, "track2：" + (track2 != null ? "***" : null));
                Logger.debug(TAG, "track3：" + (track3 != null ? "***" : null));
                Logger.debug(TAG, "pinblock：" + (pinBlock != null ? "***" : null));
                // State is always set on success; Track1, Track2, Track3 and PinBlock appear only
                // when the reader supplied them, and are upper-cased.
                map.put("State", "9000");
                if (track1 != null) {
                    map.put("Track1", track1.toUpperCase(Locale.CHINA));
                }
                if (track2 != null) {
                    map.put("Track2", track2.toUpperCase(Locale.CHINA));
                }
                if (track3 != null) {
                    map.put("Track3", track3.toUpperCase(Locale.CHINA));
                }
                if (pinBlock != null) {
                    map.put("PinBlock", pinBlock.toUpperCase(Locale.CHINA));
                }
                latch.countDown();
            }

            @Override
            public void onError(int errorCode, String message) {
                // On error the map holds State alone, with the formatted code.
                map.put("State", ByteUtil2.formatCode(errorCode, 4));
                Logger.debug(TAG, "错误码：" + ByteUtil2.formatCode(errorCode, 4) + ":" + message);
                latch.countDown();
            }
        };
        reader.inputPinAndGegetTrack(inputPinParameter, listener);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Runs the PBOC flow, which reports through two listeners, and merges both into one map: the
     * EMV listener adds State 9000, Track2, ExpireData and PanSerial, and the start listener adds
     * PwdData and ICCardData.
     */
    @Override
    public HashMap<String, String> startPboc(StartPBOCParam startPBOCParam) {
        final HashMap<String, String> map = new HashMap<>();
        PBOCStartListener PBOClistener;
        // both listeners report, so the latch waits for two events
        final CountDownLatch latch = new CountDownLatch(2);

        BasicReaderListeners.EMVProcessListener EMVProcessListener = new BasicReaderListeners.EMVProcessListener() {
            @Override
            public void onEMVProcessSucc(MPosEMVProcessResult result) {
                // Track2 is masked as *** in the log; only the expiry and PAN serial are written
                // out.
                Logger.debug("MPosEMVProcessResult:", "二磁道:***" +
                        "失效日期:" + result.getExpireData() + "pan序列号" + result
                        .getPanSerial());
                map.put("State", "9000");
                map.put("Track2", result.getTrack2().toUpperCase(Locale.CHINA));
                map.put("ExpireData", result.getExpireData().toUpperCase(Locale.CHINA));
                map.put("PanSerial", result.getPanSerial().toUpperCase(Locale.CHINA));
                latch.countDown();
            }

            @Override
            public void onError(int i, String s) {
                // An EMV error sets State to the formatted code and also writes the shared field,
                // but counts down only once, so the wait still needs one event from the start
                // listener.
                result = ByteUtil2.formatCode(i, 4);
                map.put("State", result);
                Logger.debug(TAG, "EMVProcessListener错误码：" + result + ":" + s);
                latch.countDown();
            }
        };

        PBOClistener = new PBOCStartListener() {

            @Override
            public void onPBOCStartSuccess(StartPBOCResult result) {
                Logger.debug("PBOCStartListener:", "PIN密文:***" + "Tag55:"
                        + ByteUtil2.bytesToHex(result.getICCardData()));
                map.put("PwdData", ByteUtil2.bytesToHex(result.getPwdData()).toUpperCase
                        (Locale.CHINA));
                map.put("ICCardData", ByteUtil2.bytesToHex(result.getICCardData()).toUpperCase
                        (Locale.CHINA));
                latch.countDown();
            }

            @Override
            public void onError(int errorCode, String message) {
                result = ByteUtil2.formatCode(errorCode, 4);
                map.put("State", result);
                Logger.debug(TAG, "PBOClistener错误码：" + result + ":" + message);
                // Counting down twice takes the latch from 2 to 0, so a start error alone ends the
                // wait without any EMV event.
                latch.countDown();
                latch.countDown();
            }
        };

        // If both an EMV success and an error arrive, State ends as whichever listener wrote it
        // last.
        reader.startPBOC(startPBOCParam, EMVProcessListener, PBOClistener);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Stops the PBOC flow, waits for the outcome and reports it to ErrorReporter2 under PBOCStop
     * before returning 9000 or the formatted error code.
     */
    @Override
    public String disconnect() {
        final CountDownLatch latch = new CountDownLatch(1);
        PBOCStopListener listener = new PBOCStopListener() {
            @Override
            public void onError(int errorCode, String message) {
                result = ByteUtil2.formatCode(errorCode, 4);
                Logger.debug(TAG, "PBOCStop错误码：" + result + ":" + message);
                latch.countDown();
            }

            @Override
            public void onPBOCStopSuccess() {
                result = "9000";
                Logger.debug(TAG, result);
                latch.countDown();
            }
        };
        reader.PBOCStop(listener);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ErrorReporter2.reportCall(TransactionContext.deviceType, "PBOCStop", null, result, AppConfig
                .currentToken);
        return result;
    }

    /**
     * Opens the reader for the given device and returns 9000 on openSucc or 0000 on openFail; this
     * listener supplies no error code.
     */
    @Override
    public String connectDevice(DeviceInfo deviceInfo) {
        final CountDownLatch latch = new CountDownLatch(1);
        BasicReaderListeners.OpenDeviceListener listener = new BasicReaderListeners.OpenDeviceListener() {
            @Override
            public void openSucc() {
                result = "9000";
                Logger.debug(TAG, result);
                latch.countDown();
            }

            @Override
            public void openFail() {
                result = "0000";
                Logger.debug(TAG, result);
                latch.countDown();
            }
        };
        reader.openDevice(deviceInfo, listener);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            ErrorReporter2.reportException(e, 2, AppConfig.currentToken);
        }
        return result;
    }

    /**
     * Closes the reader through closeDevice. The listener has only closeSucc, so the latch is
     * released only when closing succeeds, and the result is then 9000.
     */
    @Override
    public String openDevice(DeviceInfo deviceInfo) {
        final CountDownLatch latch = new CountDownLatch(1);
        BasicReaderListeners.CloseDeviceListener listener = new BasicReaderListeners.CloseDeviceListener() {
            @Override
            public void closeSucc() {
                result = "9000";
                Logger.debug(TAG, result);
                latch.countDown();
            }
        };
        reader.closeDevice(listener);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads device info into a new map keyed STATE, C_SN and D_SN on success, or STATE with the
     * raw numeric error code and MSG on error. The local map named result hides the shared field
     * here, and the whole map is reported to ErrorReporter2 after the wait.
     */
    @Override
    public Map<String, String> getResultMap() {
        final Map<String, String> result = new HashMap<>();
        final CountDownLatch latch = new CountDownLatch(1);
        BasicReaderListeners.GetDeviceInfoListener listener = new BasicReaderListeners.GetDeviceInfoListener() {
            @Override
            public void onGetDeviceInfoSucc(MPosDeviceInfo deviceInfo) {
                result.put("STATE", "9000");
                result.put("C_SN", deviceInfo.clientSN);
                result.put("D_SN", deviceInfo.deviceSN);
                latch.countDown();
            }

            @Override
            public void onError(int errorCode, String message) {
                result.put("STATE", errorCode + "");
                result.put("MSG", message);
                latch.countDown();
            }
        };
        reader.getDeviceInfo(listener);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ErrorReporter2.reportCall(TransactionContext.deviceType, "getDeviceInfo", null, result
                .toString(), AppConfig.currentToken);
        return result;
    }

    /**
     * Prints the given lines and blocks for the outcome. Each outcome is reported to
     * ErrorReporter2 with the line list as input: true on success, or the code and description on
     * failure.
     */
    @Override
    public String printLines(int darkness, final ArrayList<MPosPrintLine> lines, int
            isContainBacklightLine) {
        final CountDownLatch latch = new CountDownLatch(1);
        BasicReaderListeners.PrintListener listener = new BasicReaderListeners.PrintListener() {
            @Override
            public void onPrintSucc() {
                ErrorReporter2.reportCall(TransactionContext.deviceType, "printSlip", lines
                        .toString(), String.valueOf(true), AppConfig.currentToken);
                result = "9000";
                Logger.debug(TAG, result);
                latch.countDown();
            }

            @Override
            public void onError(int errorCode, String message) {
                result = ByteUtil2.formatCode(errorCode, 4);
                Logger.debug(TAG, "错误码：" + result + ":" + message);
                ErrorReporter2.reportCall(TransactionContext.deviceType, "printSlip", lines
                        .toString(), "errCode:" + errorCode + ",errDesc:" + message,
                        AppConfig.currentToken);
                latch.countDown();
            }
        };
        reader.printSlip(darkness, lines, isContainBacklightLine, listener);
        try {
            latch.await();
        } catch (InterruptedException e) {
            ErrorReporter2.reportException(e, 2, AppConfig.currentToken);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns an empty string when STATE is 9000, otherwise STATE followed directly by MSG; for
     * example STATE 3 with MSG busy gives 3busy.
     */
    public static String errorMessage(Map<String, String> resultMap) {
        String state = resultMap.get("STATE");
        return "9000".contentEquals(state) ? "" : state + resultMap.get("MSG");
    }

    /**
     * Runs a fresh device-info query on each call and turns its map into a message, so an empty
     * string means that query succeeded.
     */
    @Override
    public String getErrorMessage() {
        return errorMessage(getResultMap());
    }


    /**
     * Forwards the cancel to the reader without waiting for any confirmation.
     */
    @Override
    public void cancelTrade() {
        Logger.debug(TAG, "cancel trade called");
        reader.cancleTrade();
    }

    /**
     * Asks the reader directly; no latch or shared field is involved.
     */
    @Override
    public boolean isConnected() {
        return reader.isConnected();
    }

    /**
     * Joins input1 and input2 as one hex string, converts it with ISOUtils.hex2byte and loads it
     * as the PIN key at index 0; for example 0011 and 2233 give the bytes 00 11 22 33. The call
     * returns at once, and the listener later gets true or false, with both outcomes also reported
     * to ErrorReporter2.
     */
    @Override
    public void verifyStepOne(String input1, String input2, final ResultCallback2 listener) {
        byte[] key = ISOUtils.hex2byte(input1 + input2);
        BasicReaderListeners.LoadPinKeyListener loadListener = new BasicReaderListeners.LoadPinKeyListener() {
            @Override
            public void onLoadPinKeySucc() {
                listener.onResult(true);
                Logger.debug(TAG, "onLoadPinKeySucc");
                ErrorReporter2.reportCall(TransactionContext.deviceType, "loadPinKey", null,
                        "onLoadPinKeySucc", AppConfig.currentToken);
            }

            @Override
            public void onError(int errorCode, String message) {
                listener.onResult(false);
                Logger.debug(TAG, errorCode + ":" + message);
                ErrorReporter2.reportCall(TransactionContext.deviceType, "loadPinKey", null, message,
                        AppConfig.currentToken);
            }
        };
        reader.loadPinKey((byte) 0, key, loadListener);
    }

    /**
     * Same join and conversion as verifyStepOne, loaded as the track key at index 0; besides the
     * listener, only the log records the outcome.
     */
    @Override
    public void verifyStepTwo(String input1, String input2, final ResultCallback2 listener) {
        byte[] key = ISOUtils.hex2byte(input1 + input2);
        BasicReaderListeners.LoadTrackKeyListener loadListener = new BasicReaderListeners.LoadTrackKeyListener() {
            @Override
            public void onLoadTrackKeySucc() {
                listener.onResult(true);
                Logger.debug(TAG, "onLoadTrackKeySucc");
            }

            @Override
            public void onError(int errorCode, String message) {
                listener.onResult(false);
                Logger.debug(TAG, errorCode + ":" + message);
            }
        };
        reader.loadTrackKey((byte) 0, key, loadListener);
    }

    /**
     * Same pattern, loading the MAC key at index 0 and reporting only through the listener and the
     * log.
     */
    @Override
    public void verifyStepThree(String input1, String input2, final ResultCallback2 listener) {
        byte[] key = ISOUtils.hex2byte(input1 + input2);
        BasicReaderListeners.LoadMacKeyListener loadListener = new BasicReaderListeners.LoadMacKeyListener() {
            @Override
            public void onLoadMacKeySucc() {
                listener.onResult(true);
                Logger.debug(TAG, "onLoadMacKeySucc");
            }

            @Override
            public void onError(int errorCode, String message) {
                listener.onResult(false);
                Logger.debug(TAG, errorCode + ":" + message);
            }
        };
        reader.loadMacKey((byte) 0, key, loadListener);
    }

    /**
     * Asks the reader for input under a fixed card-number prompt and blocks until it arrives. The
     * map uses lowercase keys: state success with the input in outStr, or state error with the
     * formatted code in outStr and the reader's message in msg.
     */
    @Override
    public HashMap<String, String> waitForInput(String s, int i) {
        final CountDownLatch latch = new CountDownLatch(1);
        final HashMap<String, String> map = new HashMap<>();

        BasicReaderListeners.WaitForInputDataListener listener = new BasicReaderListeners.WaitForInputDataListener() {
            @Override
            public void onWaitForInputDataSucc(String s) {
                map.put("state", "success");
                map.put("outStr", s);
                latch.countDown();
            }

            @Override
            public void onError(int errorCode, String message) {
                map.put("state", "error");
                map.put("outStr", ByteUtil2.formatCode(errorCode, 4));
                map.put("msg", message);
                Logger.debug(TAG, "错误信息：" + errorCode + ":" + message);
                latch.countDown();
            }
        };
        reader.waitForInputData("请输入卡号：",
                (byte) 0x01, (byte) 0x01, (byte) 0x00, i,
                listener);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Passes data and the caller's listener straight to the reader; unlike most methods here it
     * does not block.
     */
    @Override
    public void calculateMac(byte[] data, BasicReaderListeners.CalcMacListener listener) {
        reader.calculateMac(data, listener);
    }
}
