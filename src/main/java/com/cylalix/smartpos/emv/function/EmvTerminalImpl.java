/*
 * Bridges a native EMV kernel to the Android terminal: the kernel calls these methods to get
 * configuration, keys, application lists, card I/O, cryptography, PIN entry and display updates.
 * Configuration comes from a system file or a bundled asset, keys and AIDs from TerminalApi, and
 * card traffic and crypto from DeviceApi. User-facing steps (application choice, card number,
 * certificate, PIN, amount) are passed to the EMVTransListener set through setListener, so
 * setListener must be called before a transaction starts. The static flags isIC and isRF pick
 * which AID list is served, and the static count tracks how many application selections have been
 * made since the listener was set.
 */
package com.cylalix.smartpos.emv.function;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.cylalix.smartpos.emv.inter.EmvInterface;
import com.cylalix.smartpos.emv.inter.EmvTerminalInter;
import com.cylalix.smartpos.emv.trade.Tag;
import com.cylalix.smartpos.tysmartposapi.ccid.model.PosEvent;
import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.inner.api.TerminalApi;
import com.cylalix.smartpos.tysmartposapi.inner.model.CommandResponseData;
import com.cylalix.smartpos.tysmartposapi.inner.model.PINResult;
import com.cylalix.smartpos.tysmartposapi.modules.emv.EMVTransListener;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;
import com.cylalix.smartpos.tysmartposapi.utils.tlv.Tlv;
import com.cylalix.smartpos.tysmartposapi.utils.tlv.TlvUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * 功能描述：JNI的过程实现类
 */
public class EmvTerminalImpl implements EmvTerminalInter, Tag {

    /**
     * Package of the PIN-pad app; used to check it is installed, to find and stop its running
     * process, and its action string starts the keyboard activity.
     */
    private static final String PINPAD_PACKAGE = "com.cylalix.tysecuritypin";
    /**
     * Number of successful application selections since the last setListener; static, so it is
     * shared by every instance, and emvAppConfirm uses it to tell whether a selection is the
     * first.
     */
    private static int count = 0;
    /**
     * Return codes handed back to the kernel: 0 for success, -1 for failure; several methods
     * instead return a byte length on success.
     */
    private static final int TY_OK = 0;
    private static final int TY_ERR = -1;
    /**
     * Static card-channel flags set outside this class and read by emvGetTerminalAID; IC is
     * checked before RF, so if both are true the IC lists win.
     */
    public static boolean isIC = false;
    public static boolean isRF = false;
    private final String TAG = EmvTerminalImpl.class.getSimpleName();
    private final DeviceApi mDeviceApi;
    private final TerminalApi mTerminalApi;
    private final EmvInterface mEmvInter;
    private final Context mContext;
    private EMVTransListener mEmvTransListener;

    /**
     * Keeps the device and terminal APIs and the context, and takes the shared EmvInterface; both
     * static channel flags are cleared here, so creating any instance resets them for all
     * instances.
     */
    public EmvTerminalImpl(DeviceApi mDeviceApi, TerminalApi mTerminalApi, Context context) {
        this.mDeviceApi = mDeviceApi;
        this.mTerminalApi = mTerminalApi;
        this.mContext = context;
        mEmvInter = EmvInterface.getInstance();
        isIC = false;
        isRF = false;
    }

    /**
     * Stores the callback target for all user-facing steps and resets the selection counter, so
     * the next emvAppConfirm reports its prompt as the first selection.
     */
    @Override
    public void setListener(EMVTransListener mEmvTransListener) {
        TYLog.d(TAG, "^^ JAVA setListener IN ^^");
        this.mEmvTransListener = mEmvTransListener;
        count = 0;
        TYLog.d(TAG, "^^ JAVA setListener OUT ^^");
    }

    /**
     * Fills the first 17 bytes of paypassKernelParam, so the caller's buffer must hold at least
     * that many. It then reads TLVs from the system configuration file, or, when that file is
     * absent, from the termConfig key of the bundled properties asset. Six tags are written into
     * fixed byte positions; every other tag is sent to the kernel through emvSetTlv.
     */
    @Override
    public int emvKernelConfig(byte[] paypassKernelParam) {
        TYLog.d(TAG, "^^ JAVA emvKernelConfig IN ^^");
        // default kernel parameters, overridden by the terminal configuration below
        paypassKernelParam[0] = 0x22;
        paypassKernelParam[1] = 0x60;
        paypassKernelParam[2] = (byte) 0xd8;
        paypassKernelParam[3] = (byte) 0xc8;
        paypassKernelParam[4] = 0x60;
        paypassKernelParam[5] = 0x00;
        paypassKernelParam[6] = (byte) 0xf0;
        paypassKernelParam[7] = 0x20;
        paypassKernelParam[8] = 0x01;
        paypassKernelParam[9] = 0x01;
        paypassKernelParam[10] = 0x56;
        paypassKernelParam[11] = 0x01;
        paypassKernelParam[12] = 0x56;
        paypassKernelParam[13] = 0x00;
        paypassKernelParam[14] = 0x00;
        paypassKernelParam[15] = 0x00;
        paypassKernelParam[16] = 0x00;

        // Stays null if the asset cannot be read, which leads to a TY_ERR return with only the
        // default bytes written.
        List<Tlv> tlvs = null;

        // The system file takes priority; the asset is read only when that file does not exist.
        if (mTerminalApi.isFileExist("/data/system/termConfig.txt")) {
            String termConfig = mTerminalApi.loadSystemFile("/data/system/termConfig.txt");

            tlvs = TlvUtils.builderTlvList(termConfig);

        } else {
            try {
                Properties props = new Properties();
                try (InputStream in = mContext.getAssets().open("termConfig.properties")) {
                    props.load(in);
                }
                String termConfig = props.getProperty("termConfig");

                tlvs = TlvUtils.builderTlvList(termConfig);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Without parsed TLVs the result stays TY_ERR. Otherwise it becomes TY_OK, but each
        // default-branch emvSetTlv call overwrites it, so the method returns the result of the
        // last such call.
        int ret = TY_ERR;
        if (tlvs != null && tlvs.size() > 0) {
            ret = TY_OK;
            for (Tlv tlv : tlvs) {
                // Tags are parsed from hex, so the case labels below are the decimal forms of
                // those tag numbers. Each case copies a fixed number of leading value bytes; for
                // example, the 40755 case copies value[0..2] into bytes 1 to 3.
                int tag = Integer.parseInt(tlv.getTag(), 16);
                byte[] value = GPMethods.str2bytes(tlv.getValue());
                switch (tag) {
                    case 40757:
                        paypassKernelParam[0] = value[0];
                        break;
                    case 40755:
                        paypassKernelParam[1] = value[0];
                        paypassKernelParam[2] = value[1];
                        paypassKernelParam[3] = value[2];
                        break;
                    case 40768:
                        paypassKernelParam[4] = value[0];
                        paypassKernelParam[5] = value[1];
                        paypassKernelParam[6] = value[2];
                        paypassKernelParam[7] = value[3];
                        paypassKernelParam[8] = value[4];
                        break;
                    case 40730:
                        paypassKernelParam[9] = value[0];
                        paypassKernelParam[10] = value[1];
                        break;
                    case 24362:
                        paypassKernelParam[11] = value[0];
                        paypassKernelParam[12] = value[1];
                        break;
                    case 57193:
                        paypassKernelParam[13] = value[0];
                        break;
                    default:
                        // A negative result from the kernel aborts the loop at once. Tags already
                        // processed keep the values they were given.
                        ret = mEmvInter.emvSetTlv(tag, value);
                        if (ret < 0) {
                            TYLog.e(TAG, "^^ JAVA emvKernelConfig ERROR ^^");
                            return ret;
                        }
                        break;
                }

            }
        }

        TYLog.d(TAG, "^^ JAVA emvKernelConfig OUT ^^");
        return ret;
    }

    /**
     * Finds the stored CA public key whose index and RID equal the requested ones. It copies that
     * key's DF02 value into pucCapkBuf and its DF04 value into pucChkCapkBuf, and returns the DF02
     * length, or TY_ERR when there are no keys or none matches.
     */
    @Override
    public int emvGetTerminalCapk(byte[] pucRid, int ucCapkIndex, byte[] pucCapkBuf,
                                  byte[] pucChkCapkBuf) {
        TYLog.d(TAG, "^^ JAVA emvGetTerminalCapk IN ^^");
        TYLog.d(TAG, "Param In ucCapkIndex:" + ucCapkIndex);
        TYLog.d(TAG, "Param In pucRid Len:" + pucRid.length);
        TYLog.d(TAG, GPMethods.bytesToHexString(pucRid));

        List<byte[]> allCapks = null;

        if (allCapks == null || allCapks.size() == 0) {
            allCapks = mTerminalApi.getCapks();
            if (allCapks == null || allCapks.size() == 0) {
                TYLog.e(TAG, "^^ JAVA emvGetTerminalCapk ERROR ^^");
                return TY_ERR;
            }
        }
        byte[] b_capk = null;
        List<Tlv> tlvs = null;
        // Each stored key is a raw TLV block; it is turned into hex so TlvUtils can parse it. tlvs
        // is left holding the entry last parsed, which after a match is the matched key.
        for (byte[] capk : allCapks) {
            int capkIndex = -1;
            byte[] rid = null;
            tlvs = TlvUtils.builderTlvList(GPMethods.bytesToHexString(capk));
            for (Tlv tlv : tlvs) {
                int tag = Integer.parseInt(tlv.getTag(), 16);
                if (tag == 0x9f22) {
                    // The index is read as hex, so a value of 0A gives 10, which is then compared
                    // with ucCapkIndex.
                    capkIndex = Integer.parseInt(tlv.getValue(), 16);
                }
                if (tag == 0x9f06) {
                    rid = GPMethods.str2bytes(tlv.getValue());
                }
                // Stops scanning this key's TLVs once both identifying tags have been found.
                if (capkIndex != -1 && rid != null) {
                    break;
                }
            }
            // Arrays.equals needs the exact RID length as well as the same bytes; if the entry has
            // no RID tag, rid stays null and cannot match a non-null pucRid.
            if (capkIndex == ucCapkIndex && Arrays.equals(pucRid, rid)) {
                b_capk = capk;
                break;
            }
        }

        if (b_capk == null) {
            TYLog.e(TAG, "^^ JAVA emvGetTerminalCapk ERROR ^^");
            return TY_ERR;
        }

        // Stays -1 if the matched key has no DF02 tag, even when DF04 is copied.
        int ret = -1;

        for (Tlv tlv : tlvs) {
            int tag = Integer.parseInt(tlv.getTag(), 16);
            byte[] value = GPMethods.str2bytes(tlv.getValue());
            if (tag == 0xdf02) {
                ret = value.length;
                System.arraycopy(value, 0, pucCapkBuf, 0, ret);
            }
            if (tag == 0xdf04) {
                System.arraycopy(value, 0, pucChkCapkBuf, 0, value.length);
            }
        }

        TYLog.d(TAG, "^^ JAVA emvGetTerminalCapk OUT ^^");
        return ret;

    }

    /**
     * Copies the AID record at uiAidIndex into pucTermAidBuf and returns its length. The list
     * depends on the channel flags: the IC-specific list when isIC is set, the RF-specific list
     * when isRF is set, each falling back to the general list when empty, and the general list
     * when neither flag is set.
     */
    @Override
    public int emvGetTerminalAID(int uiAidIndex, byte[] pucTermAidBuf) {

        TYLog.d(TAG, "^^ JAVA emvGetTerminalAID IN ^^");
        TYLog.d(TAG, "Param In uiAidIndex:" + uiAidIndex);
        TYLog.d(TAG, "IsIC:" + isIC);
        TYLog.d(TAG, "IsRF:" + isRF);

        if (isIC) {

            // allAids is filled only when the IC list is empty, and only then is the index checked
            // against it. When the IC list has entries, the index is checked against that list
            // further down.
            List<byte[]> allAids = null;
            List<byte[]> allIcAids = mTerminalApi.getIcAids();
            if (allIcAids == null || allIcAids.size() == 0) {
                allAids = mTerminalApi.getAids();
                // An index outside 0 to size-1 of the fallback list fails before any copy, so the
                // get below cannot go out of range.
                if (allAids == null || allAids.size() == 0 || uiAidIndex < 0 || uiAidIndex >= allAids.size()) {
                    TYLog.e(TAG, "^^ JAVA emvGetTerminalAID ERROR ^^");
                    return TY_ERR;
                }
            }
            if (allIcAids == null || allIcAids.size() == 0) {
                byte[] icAid = allAids.get(uiAidIndex);
                int ret = icAid.length;
                // The whole record is copied, so the kernel's buffer must be at least as long as
                // the longest stored AID record.
                System.arraycopy(icAid, 0, pucTermAidBuf, 0, ret);
                TYLog.d(TAG, "^^ JAVA emvGetTerminalAID OUT ^^");
                return ret;
            } else {
                if (uiAidIndex >= 0 && uiAidIndex < allIcAids.size()) {
                    byte[] icAid = allIcAids.get(uiAidIndex);
                    TYLog.e(TAG, "第" + uiAidIndex + "条数据：" + GPMethods.bytesToHexString(icAid));
                    int ret = icAid.length;
                    System.arraycopy(icAid, 0, pucTermAidBuf, 0, ret);
                    TYLog.d(TAG, "^^ JAVA emvGetTerminalAID OUT ^^");
                    return ret;
                } else {
                    TYLog.e(TAG, "^^ JAVA emvGetTerminalAID ERROR ^^");
                    return TY_ERR;
                }
            }

        } else if (isRF) {

            // Same two-step choice as the IC branch, but using the contactless list and its
            // fallback.
            List<byte[]> allAids = null;
            List<byte[]> allRfAids = mTerminalApi.getRfAids();
            if (allRfAids == null || allRfAids.size() == 0) {
                allAids = mTerminalApi.getAids();
                if (allAids.size() == 0 || uiAidIndex < 0 || uiAidIndex >= allAids.size()) {
                    TYLog.e(TAG, "^^ JAVA emvGetTerminalAID ERROR ^^");
                    return TY_ERR;
                }
            }
            if (allRfAids == null || allRfAids.size() == 0) {
                byte[] rfAid = allAids.get(uiAidIndex);
                int ret = rfAid.length;
                System.arraycopy(rfAid, 0, pucTermAidBuf, 0, ret);
                TYLog.d(TAG, "^^ JAVA emvGetTerminalAID OUT ^^");
                return ret;
            } else {
                if (uiAidIndex < 0 || uiAidIndex >= allRfAids.size()) {
                    TYLog.e(TAG, "^^ JAVA emvGetTerminalAID ERROR ^^");
                    return TY_ERR;
                } else {
                    byte[] rfAid = allRfAids.get(uiAidIndex);
                    int ret = rfAid.length;
                    System.arraycopy(rfAid, 0, pucTermAidBuf, 0, ret);
                    TYLog.d(TAG, "^^ JAVA emvGetTerminalAID OUT ^^");
                    return ret;
                }
            }

        } else {

            // Neither channel flag is set, so the general list is served directly, with the same
            // empty and range checks.
            List<byte[]> allAids = mTerminalApi.getAids();

            if (allAids == null || allAids.size() == 0) {
                TYLog.e(TAG, "^^ JAVA emvGetTerminalAID ERROR ^^");
                return TY_ERR;
            }
            if (uiAidIndex < 0 || uiAidIndex >= allAids.size()) {
                TYLog.e(TAG, "^^ JAVA emvGetTerminalAID ERROR ^^");
                return TY_ERR;
            }
            byte[] aid = allAids.get(uiAidIndex);
            int ret = aid.length;
            System.arraycopy(aid, 0, pucTermAidBuf, 0, ret);
            TYLog.d(TAG, "^^ JAVA emvGetTerminalAID OUT ^^");
            return ret;
        }

    }

    @Override
    public int emvGetProgramId(byte[] pucDRL, byte[] pProgramIdBuf) {
        TYLog.e(TAG, "^^ JAVA emvGetProgramId ERROR ^^");
        return TY_ERR;
    }

    @Override
    public int emvCertRevolutionCheck(byte[] capk, int ulCapkLen, byte[] revocationsCert) {
        TYLog.e(TAG, "^^ JAVA emvCertRevolutionCheck ERROR ^^");
        return TY_OK;
    }

    @Override
    public int emvExceptionFileCheck(byte[] pucExceptionFile, int ulExceptionFileNum) {
        TYLog.e(TAG, "^^ JAVA emvExceptionFileCheck ERROR ^^");
        return TY_OK;
    }

    /**
     * Builds a 9-byte display record from the kernel's UI request data and status and passes it to
     * the listener. Byte 0 copies pucUird[0]. Bytes 1 to 4 come from the status when it is 0x20,
     * 0x40 or 0x60, and otherwise from pucUird[1]. Byte 5 comes from pucUird[1] 0x04 or 0x05, or
     * from the status when pucUird is empty. Bytes 6 to 8 copy pucUird[2..4].
     */
    @Override
    public int emvDispMsg(byte[] pucUird, int ucOpsStatus) {
        TYLog.d(TAG, "^^ JAVA emvDispMsg IN ^^");
        TYLog.d(TAG, "Param In pucUird: " + GPMethods.bytesToHexString(pucUird));
        TYLog.d(TAG, "Param In ucOpsStatus: " + ucOpsStatus);

        // Fields not set by any branch stay 0. For example, pucUird {A, 0x03, X, Y, Z} with status
        // 0 gives {A,1,1,2,2,0,X,Y,Z}.
        byte[] pucBCDDisp = new byte[9];

        if (pucUird != null && pucUird.length >= 1) {
            pucBCDDisp[0] = pucUird[0];
        }
        // These three status values take precedence over pucUird[1] for bytes 1 to 4; the pattern
        // 2,2,2,1 is the same one that pucUird[1] 0x05 produces.
        if (ucOpsStatus == 0x20 || ucOpsStatus == 0x40 || ucOpsStatus == 0x60) {
            pucBCDDisp[1] = 2;
            pucBCDDisp[2] = 2;
            pucBCDDisp[3] = 2;
            pucBCDDisp[4] = 1;
        } else {
            if (pucUird != null && pucUird.length >= 2) {
                switch (pucUird[1]) {
                    case 0x02:
                        pucBCDDisp[1] = 1;
                        pucBCDDisp[2] = 2;
                        pucBCDDisp[3] = 2;
                        pucBCDDisp[4] = 2;

                        break;
                    case 0x03:
                        pucBCDDisp[1] = 1;
                        pucBCDDisp[2] = 1;
                        pucBCDDisp[3] = 2;
                        pucBCDDisp[4] = 2;
                        break;
                    case 0x04:
                        pucBCDDisp[1] = 1;
                        pucBCDDisp[2] = 1;
                        pucBCDDisp[3] = 1;
                        pucBCDDisp[4] = 2;
                        break;
                    case 0x05:
                        pucBCDDisp[1] = 2;
                        pucBCDDisp[2] = 2;
                        pucBCDDisp[3] = 2;
                        pucBCDDisp[4] = 1;
                        break;
                    default:
                        break;
                }
            }
        }
        // When pucUird has at least one byte, only its second byte decides byte 5. The status is
        // consulted only when pucUird is null or empty.
        if (pucUird != null && pucUird.length >= 1) {
            if (pucUird.length >= 2 && pucUird[1] == 0x04) {
                pucBCDDisp[5] = 1;
            } else if (pucUird.length >= 2 && pucUird[1] == 0x05) {
                pucBCDDisp[5] = 2;
            }
        } else {
            if (ucOpsStatus == 0x20 || ucOpsStatus == 0x40 || ucOpsStatus == 0x60) {
                pucBCDDisp[5] = 2;
            }
        }
        // Bytes 2 to 4 of pucUird are copied only when all five bytes exist. A shorter array
        // leaves bytes 6 to 8 as 0.
        if (pucUird != null && pucUird.length >= 5) {
            pucBCDDisp[6] = pucUird[2];
            pucBCDDisp[7] = pucUird[3];
            pucBCDDisp[8] = pucUird[4];
        }
        // Without a listener the record is built but dropped, and the method still reports TY_OK.
        if (mEmvTransListener != null) {
            mEmvTransListener.onEmvTerGetInputDisp(pucBCDDisp);
        }
        TYLog.d(TAG, "^^ JAVA emvDispMsg OUT ^^");
        return TY_OK;
    }

    /**
     * Decodes each TLV value in pucAppData as an ASCII label and asks the listener to choose one.
     * The chosen index goes into unSelApp[0]. The listener is used without a null check, so
     * setListener must have run first.
     */
    @Override
    public int emvAppConfirm(int ucAppNum, byte[] pucAppData, byte[] unSelApp) {
        int ret = TY_OK;
        TYLog.d(TAG, "^^ JAVA emvAppConfirm IN ^^");
        TYLog.d(TAG, "Param In ucAppNum:" + ucAppNum);
        TYLog.d(TAG, "Param In pucAppData:" + GPMethods.bytesToHexString(pucAppData));

        String appTlvStr = GPMethods.bytesToHexString(pucAppData);
        List<Tlv> list = TlvUtils.builderTlvList(appTlvStr);
        List<String> array = new ArrayList<>();
        for (Tlv tlv : list) {
            byte[] tmp = GPMethods.str2bytes(tlv.getValue());
            array.add(new String(tmp, StandardCharsets.US_ASCII));
        }

        // The first prompt since setListener is flagged so the listener can treat later prompts,
        // such as a retry after a failed selection, differently.
        boolean isFirstSelect = false;
        if (count == 0) {
            isFirstSelect = true;
        }

        int selIndex = mEmvTransListener.onWaitAppSelect(array, isFirstSelect);

        // Accepted indexes run from 0 to ucAppNum inclusive; anything outside fails without
        // touching unSelApp or the counter.
        if (selIndex < 0 || selIndex > ucAppNum) {
            ret = TY_ERR;
            TYLog.e(TAG, "^^ JAVA emvAppConfirm ERROR ^^");
        } else {
            if (unSelApp == null || unSelApp.length < 1) {
                ret = TY_ERR;
                TYLog.e(TAG, "^^ JAVA emvAppConfirm ERROR ^^");
            } else {
                // The index is narrowed to a byte, and the counter advances only on a successful
                // selection.
                unSelApp[0] = (byte) selIndex;
                count++;
                TYLog.d(TAG, "^^ JAVA emvAppConfirm OUT ^^");
            }
        }

        return ret;
    }

    /**
     * Turns the kernel's card-number bytes into text and returns the listener's verdict, or -1
     * when no listener is set.
     */
    @Override
    public int emvCardNoConfirm(byte[] pucCardNo) {
        TYLog.d(TAG, "^^ JAVA emvCardNoConfirm IN ^^");
        int ret = -1;

        if (mEmvTransListener != null) {
            byte[] newPucCardNo=pucCardNo;
            // A single trailing 0x00 terminator is dropped, but only when at least one other byte
            // remains.
            if (pucCardNo!=null && pucCardNo.length>1  &&  pucCardNo[pucCardNo.length-1]==0x00) {
                newPucCardNo = Arrays.copyOfRange(pucCardNo, 0, pucCardNo.length - 1);
            }
            // Decoded with the platform default charset and uppercased, so that a lower-case pad
            // character is also caught by the check below.
            String  cardno = new String(newPucCardNo).toUpperCase(Locale.getDefault());

            // One trailing F pad is removed; for example, "6222001234F" followed by a 0x00 byte
            // becomes "6222001234".
            if (cardno.endsWith("F")) {
                cardno = cardno.substring(0, cardno.length() - 1);
            }
            ret = mEmvTransListener.onConfirmCardNo(cardno);
        }

        TYLog.d(TAG, "^^ JAVA emvCardNoConfirm OUT ^^");
        return ret;
    }

    /**
     * Forwards the certificate type as a decimal string and the certificate bytes as text to the
     * listener. An empty certificate returns TY_ERR without calling it.
     */
    @Override
    public int emvLicenseConfirm(int ucLicenseType, byte[] pszLicense) {

        TYLog.d(TAG, "^^ JAVA emvLicenseConfirm IN ^^");
        TYLog.d(TAG, "Param In ucLicenseType:" + ucLicenseType);
        TYLog.d(TAG, "Param In pszLicense:" + new String(pszLicense));

        int ret = TY_ERR;

        if (pszLicense != null && pszLicense.length > 0) {
            ret = mEmvTransListener
                    .onCertVerfiy(String.valueOf(ucLicenseType), new String(pszLicense));
        }

        TYLog.d(TAG, "^^ JAVA emvLicenseConfirm OUT ^^");
        return ret;
    }

    /**
     * Gets a PIN block into pucPinBlockBuf. When isOnlinePin is 1 the listener is asked; any other
     * value goes to the PIN-pad path. Returns TY_OK only when the result code is 0 and PIN data is
     * present.
     */
    @Override
    public int emvInputPIN(int isOnlinePin, byte[] pucPinBlockBuf, int ucPinKeyIndex) {

        int ret = TY_ERR;

        TYLog.d(TAG, "^^ JAVA emvInputPIN IN ^^");

        boolean isOnline = false;
        if (isOnlinePin == 1) {
            isOnline = true;
        } else if (isOnlinePin == 0) {
            isOnline = false;
        }

        PINResult result;
        if (isOnline) {
            result = mEmvTransListener.onCardHolderPwd(isOnline, ucPinKeyIndex);
        } else {
            result = startPinPad();
        }
        if (result == null) {
            TYLog.e(TAG, "^^ JAVA emvInputPIN ERROR ^^");
            return TY_ERR;
        } else {
            int  pincode= result.getResultCode();
            byte[] Pindata=result.getPindata();

            if (pincode == 0) {
                if (Pindata!= null) {
                    // The whole PIN block is copied, so pucPinBlockBuf must be at least as long as
                    // the returned data.
                    System.arraycopy(Pindata, 0, pucPinBlockBuf, 0, Pindata.length);
                    ret = TY_OK;
                } else {
                    ret = TY_ERR;
                }
            } else if (pincode == 1) {
                for (int i = 0; i < 8; i++) {
                    pucPinBlockBuf[i] = 0;
                }
                ret = TY_ERR;
            } else {
                ret = TY_ERR;
            }
            TYLog.d(TAG, "^^ JAVA emvInputPIN OUT ^^");
            return ret;

        }
    }

    /**
     * Sends one APDU to the card and copies the reply into pucRecv, returning its length. The
     * reader is chosen by PosEvent.eventType: 3 uses the contact chip path and 5 uses the
     * contactless path; any other value leaves the response null and returns TY_ERR.
     */
    @Override
    public int emvCardTransmit(int ucChannelType, byte[] pucSend, byte[] pucRecv) {
        TYLog.d(TAG, "^^ JAVA emvCardTransmit IN ^^");
        TYLog.d(TAG, "Param In ucChannelType: " + ucChannelType);
        TYLog.d(TAG, "pucSend : " + GPMethods.bytesToHexString(pucSend));
        byte[] response = null;

        if (PosEvent.eventType == 3) {
            response = mDeviceApi.emvIcCardPassThrough(pucSend);
        }

        if (PosEvent.eventType == 5) {
            response = mDeviceApi.emvNfcPassThrough(pucSend);
        }
        // An empty reply fails, as does a reply longer than pucRecv. This way the copy below never
        // writes past the kernel's buffer.
        if (response == null || response.length == 0) {
            TYLog.e(TAG, "^^ JAVA emvCardTransmit ERROR ^^");
            return TY_ERR;
        } else if (pucRecv == null || response.length > pucRecv.length) {
            TYLog.e(TAG, "^^ JAVA emvCardTransmit ERROR ^^");
            return TY_ERR;
        } else {
            System.arraycopy(response, 0, pucRecv, 0, response.length);
            TYLog.d(TAG, "pucRecv : " + GPMethods.bytesToHexString(pucRecv));
            TYLog.d(TAG, "^^ JAVA emvCardTransmit OUT ^^");
            return response.length;
        }
    }

    /**
     * Hashes on the device and copies the digest into pucHashResult, returning 0 on success. The
     * buffer must hold the full digest, 20 bytes for SHA-1.
     */
    @Override
    public int emvAlgHashSha1(byte[] pHashData, byte[] pucHashResult) {
        TYLog.d(TAG, "^^ JAVA emvAlgHashSha1 IN ^^");

        TYLog.d(TAG, "pHashSrc : " + GPMethods.bytesToHexString(pHashData));
        byte[] hash = mDeviceApi.getSha1Hash(pHashData);
        if (hash == null || hash.length == 0) {
            TYLog.e(TAG, "^^ JAVA emvAlgHashSha1 ERROR ^^");
            return TY_ERR;
        }
        System.arraycopy(hash, 0, pucHashResult, 0, hash.length);
        TYLog.d(TAG, "pucHashResult : " + GPMethods.bytesToHexString(pucHashResult));
        TYLog.d(TAG, "^^ JAVA emvAlgHashSha1 OUT ^^");
        return 0;

    }

    /**
     * Same flow as the SHA-1 method, but using the device's SM3 digest; an SM3 digest is 32 bytes,
     * so pucHashResult must hold at least that.
     */
    @Override
    public int emvAlgHashSm3(byte[] pHashData, byte[] pucHashResult) {
        TYLog.d(TAG, "^^ JAVA emvAlgHashSm3 IN ^^");
        TYLog.d(TAG, "pHashSrc : " + GPMethods.bytesToHexString(pHashData));
        byte[] hash = mDeviceApi.emvGetSm3Hash(pHashData);
        if (hash == null || hash.length == 0) {
            TYLog.e(TAG, "^^ JAVA emvAlgHashSm3 ERROR ^^");
            return TY_ERR;
        }
        System.arraycopy(hash, 0, pucHashResult, 0, hash.length);
        TYLog.d(TAG, "pucHashResult : " + GPMethods.bytesToHexString(pucHashResult));
        TYLog.d(TAG, "^^ JAVA emvAlgHashSm3 OUT ^^");
        return 0;
    }

    /**
     * Packs the input as tag DF03, the modulus as DF02 and the exponent as DF04, concatenated in
     * that order as one hex TLV string. It sends the packed bytes to the device's RSA routine and
     * copies the output into pucDes.
     */
    @Override
    public int emvAlgRsaPuk(byte[] pucDes, byte[] pucSrc, byte[] pucE, byte[] pucN) {
        TYLog.d(TAG, "^^ JAVA emvAlgRsaPuk IN ^^");
        TYLog.d(TAG, "pucSrc : " + GPMethods.bytesToHexString(pucSrc));
        TYLog.d(TAG, "pucE : " + GPMethods.bytesToHexString(pucE));
        TYLog.d(TAG, "pucN : " + GPMethods.bytesToHexString(pucN));

        String srcStr = TlvUtils.packet("DF03", pucSrc);
        String nStr = TlvUtils.packet("DF02", pucN);
        String eStr = TlvUtils.packet("DF04", pucE);

        String encData = srcStr + nStr + eStr;

        byte[] result = mDeviceApi.getRsaDecrypt(GPMethods.str2bytes(encData));
        // An empty device result returns TY_ERR without an error log, unlike the size check below.
        if (result == null || result.length == 0) {
            return TY_ERR;
        }
        if (pucDes == null || result.length > pucDes.length) {
            TYLog.e(TAG, "^^ JAVA emvAlgRsaPuk ERROR ^^");
            return TY_ERR;
        }
        System.arraycopy(result, 0, pucDes, 0, result.length);
        TYLog.d(TAG, "pucDes : " + GPMethods.bytesToHexString(pucDes));
        TYLog.d(TAG, "^^ JAVA emvAlgRsaPuk OUT ^^");
        return TY_OK;
    }

    /**
     * The device verifies a single buffer laid out as public key, then hash, then signature, with
     * no length fields. The device side therefore has to know each part's size.
     */
    @Override
    public int emvAlgSm2VerifySign(byte[] pucPuk, byte[] pHashData, byte[] pucSign) {
        TYLog.d(TAG, "^^ JAVA emvAlgSm2VerifySign IN ^^");
        TYLog.d(TAG, "pucPuk : " + GPMethods.bytesToHexString(pucPuk));
        TYLog.d(TAG, "pHashSrc : " + GPMethods.bytesToHexString(pHashData));

        byte[] publicKey = new byte[pucPuk.length + pHashData.length + pucSign.length];

        System.arraycopy(pucPuk, 0, publicKey, 0, pucPuk.length);
        System.arraycopy(pHashData, 0, publicKey, pucPuk.length, pHashData.length);
        System.arraycopy(pucSign, 0, publicKey, pucPuk.length + pHashData.length, pucSign.length);

        boolean isSuccess = mDeviceApi.emvGetSm2VerifySign(publicKey);
        if (!isSuccess) {
            TYLog.d(TAG, "pucSign : " + GPMethods.bytesToHexString(pucSign));
            TYLog.d(TAG, "^^ JAVA emvAlgSm2VerifySign OUT ^^");
            return TY_ERR;
        }
        return TY_OK;
    }

    /**
     * Reads a random value from the device; status 0x9000 means success. The data is copied whole
     * into pucRandom, which must be at least that long.
     */
    @Override
    public int emvAlgGetRandom(byte[] pucRandom) {
        TYLog.d(TAG, "^^ JAVA emvAlgGetRandom IN ^^");
        CommandResponseData result = mDeviceApi.getEmvRandom();
        if (result.getStatusCode() == 0x9000) {
            byte[] data = (byte[]) result.getData();
            System.arraycopy(data, 0, pucRandom, 0, data.length);
        } else {
            TYLog.e(TAG, "^^ JAVA emvAlgGetRandom ERROR ^^");
            return TY_ERR;
        }
        TYLog.d(TAG, "pucRandom : " + GPMethods.bytesToHexString(pucRandom));
        TYLog.d(TAG, "^^ JAVA emvAlgGetRandom OUT ^^");
        return 0;
    }

    @Override
    public int emvSaveFailLog(byte[] pucTraceNoBuf) {
        TYLog.d(TAG, "^^ JAVA emvSaveFailLog IN ^^");
        TYLog.d(TAG, "pucTraceNo : " + GPMethods.bytesToHexString(pucTraceNoBuf));
        TYLog.w(TAG, "not implements");
        TYLog.d(TAG, "^^ JAVA emvSaveFailLog OUT ^^");
        return TY_OK;
    }

    @Override
    public int emvDeleteFailLog(byte[] pucTraceNoBuf) {
        TYLog.d(TAG, "^^ JAVA emvDeleteFailLog IN ^^");
        TYLog.d(TAG, "pucTraceNo : " + GPMethods.bytesToHexString(pucTraceNoBuf));
        TYLog.w(TAG, "not implements");
        TYLog.d(TAG, "^^ JAVA emvDeleteFailLog OUT ^^");
        return TY_OK;
    }

    @Override
    public int emvSaveTornLog(byte[] pucRecord) {
        TYLog.d(TAG, "^^ JAVA emvSaveTornLog IN ^^");
        TYLog.d(TAG, "pucRecord : " + GPMethods.bytesToHexString(pucRecord));
        TYLog.w(TAG, "not implements");
        TYLog.d(TAG, "^^ JAVA emvSaveTornLog OUT ^^");
        return TY_OK;

    }

    @Override
    public int emvReadTornLogByIndex(int uiIndex, byte[] pucRecord) {
        TYLog.d(TAG, "^^ JAVA emvReadTornLogByIndex IN ^^");
        TYLog.d(TAG, "uiIndex : " + uiIndex);
        TYLog.w(TAG, "not implements");
        TYLog.d(TAG, "^^ JAVA emvReadTornLogByIndex OUT ^^");
        return TY_OK;

    }

    @Override
    public int emvDeleteTornLogByIndex(int uiIndex) {
        TYLog.d(TAG, "^^ JAVA emvDeleteTornLogByIndex IN ^^");
        TYLog.d(TAG, "uiIndex : " + uiIndex);
        TYLog.w(TAG, "not implements");
        TYLog.d(TAG, "^^ JAVA emvDeleteTornLogByIndex OUT ^^");
        return TY_OK;

    }

    @Override
    public int emvDeleteAllTornLog() {
        TYLog.d(TAG, "^^ JAVA emvDeleteAllTornLog IN ^^");
        TYLog.w(TAG, "not implements");
        TYLog.d(TAG, "^^ JAVA emvDeleteAllTornLog OUT ^^");
        return TY_OK;

    }

    @Override
    public int emvGetTornLogSum() {
        TYLog.d(TAG, "^^ JAVA emvGetTornLogSum IN ^^");
        TYLog.w(TAG, "not implements");
        TYLog.d(TAG, "^^ JAVA emvGetTornLogSum OUT ^^");
        return TY_OK;

    }

    @Override
    public int emvSetDelayMs(int uiDelayMs) {
        TYLog.d(TAG, "^^ JAVA emvSetDelayMs IN ^^");
        TYLog.d(TAG, "uiDelayMs : " + uiDelayMs);
        TYLog.w(TAG, "not implements");
        TYLog.d(TAG, "^^ JAVA emvSetDelayMs OUT ^^");
        return TY_OK;

    }

    /**
     * Casting the millisecond uptime to int keeps its low 32 bits, so the value turns negative
     * after about 24.8 days (2^31 ms). Differences between two readings stay correct across one
     * wrap with int subtraction.
     */
    @Override
    public int emvGetSysTimer() {
        TYLog.d(TAG, "^^ JAVA emvGetSysTimer IN ^^");
        TYLog.d(TAG, "^^ JAVA emvGetSysTimer OUT ^^");
        return (int) SystemClock.elapsedRealtime();
    }

    @Override
    public int emvSendPack(int ucCmd, byte[] pucData) {
        TYLog.d(TAG, "^^ JAVA emvSendPack IN ^^");
        TYLog.d(TAG, "ucCmd : " + ucCmd);
        TYLog.d(TAG, "pucData : " + GPMethods.bytesToHexString(pucData));
        TYLog.w(TAG, "not implements");
        TYLog.d(TAG, "^^ JAVA emvSendPack OUT ^^");
        return TY_OK;
    }

    @Override
    public int emvRecvPack(byte[] pucRecvData, byte[] pucRecvTag) {
        TYLog.d(TAG, "^^ JAVA emvRecvPack IN ^^");
        TYLog.w(TAG, "not implements");
        TYLog.d(TAG, "^^ JAVA emvRecvPack OUT ^^");
        return TY_OK;
    }

    /**
     * Runs DES over pucData with pucKey and writes the result back into pucData. Without a vector
     * of at least 8 bytes it is a plain ECB pass over the whole data. With one, the result is
     * rebuilt block by block, treating mode 0 as the encrypting direction.
     */
    @Override
    public int emvAlgDes(byte[] pucVector, byte[] pucKey, byte[] pucData, int ucMode) {
        int ret = TY_OK;
        TYLog.d(TAG, "^^ JAVA emvAlgDes IN ^^");
        TYLog.d(TAG, "pucVector : " + GPMethods.bytesToHexString(pucVector));
        TYLog.d(TAG, "pucKey len : " + (pucKey == null ? 0 : pucKey.length));
        TYLog.d(TAG, "pucData in : " + GPMethods.bytesToHexString(pucData));
        TYLog.d(TAG, "ucMode : " + ucMode);
        String result = GPMethods
                .desecb(GPMethods.bytesToHexString(pucKey), GPMethods.bytesToHexString(pucData),
                        ucMode);
        // with a vector the blocks chain (CBC): each meets the previous cipher block, the first the vector
        if (pucVector != null && pucVector.length >= 8) {
            byte[] chain = pucVector;
            StringBuilder cbc = new StringBuilder();
            // Only whole 8-byte blocks are processed; for 20 bytes of data two blocks are produced
            // and the last 4 bytes are left unchanged.
            for (int i = 0; i + 8 <= pucData.length; i += 8) {
                byte[] in = Arrays.copyOfRange(pucData, i, i + 8), block = in.clone();
                // Encrypting XORs the plaintext with the chain before the cipher step. Decrypting
                // XORs after it and chains on the original ciphertext block (in), which is why in
                // is cloned before block is changed.
                for (int j = 0; ucMode == 0 && j < 8; j++) block[j] ^= chain[j];
                block = GPMethods.str2bytes(GPMethods.desecb(GPMethods.bytesToHexString(pucKey), GPMethods.bytesToHexString(block), ucMode));
                for (int j = 0; ucMode != 0 && j < 8; j++) block[j] ^= chain[j];
                chain = ucMode == 0 ? block : in;
                cbc.append(GPMethods.bytesToHexString(block));
            }
            result = cbc.toString();
        }
        // The hex result must be non-empty and its length a multiple of 8 characters; 16 data
        // bytes give 32 hex characters, which passes.
        if (result == null || result.length() <= 0 || (result.length() % 8) != 0) {
            ret = TY_ERR;
            TYLog.e(TAG, "^^ JAVA emvAlgDes ERROR ^^");
        } else {
            byte[] res = GPMethods.str2bytes(result);
            System.arraycopy(res, 0, pucData, 0, res.length);
            TYLog.d(TAG, "pucData out : " + Arrays.toString(pucData));
            TYLog.d(TAG, "^^ JAVA emvAlgDes OUT ^^");
        }
        return ret;
    }

    /**
     * Only logs its inputs and reports TY_OK; the log tags reuse the DES method's name.
     */
    @Override
    public int emvAlgAes(byte[] pucVector, byte[] pucKey, byte[] pucData, int ucMode) {
        TYLog.d(TAG, "^^ JAVA emvAlgDes IN ^^");
        TYLog.d(TAG, "pucVector : " + GPMethods.bytesToHexString(pucVector));
        TYLog.d(TAG, "pucKey len : " + (pucKey == null ? 0 : pucKey.length));
        TYLog.d(TAG, "pucData in : " + GPMethods.bytesToHexString(pucData));
        TYLog.d(TAG, "ucMode : " + ucMode);

        TYLog.d(TAG, "pucData out : " + Arrays.toString(pucData));
        TYLog.d(TAG, "^^ JAVA emvAlgDes OUT ^^");
        return TY_OK;
    }

    /**
     * 功能描述：金额输入部分
     */
    public int emvInputAmount(byte[] pucAmount)
    {
        TYLog.d(TAG, "^^ JAVA emvInputAmount IN ^^");
        TYLog.d(TAG, "pucAmount in : " + GPMethods.bytesToHexString(pucAmount));

        // The listener is used without a null check, so it must be set before the kernel asks for
        // the amount.
        String amount = "" + mEmvTransListener.onInputAmount();
        amount=GPMethods.paddingLeft0(amount, 6);
        byte[] amountb=GPMethods.str2bytes(amount);

        System.arraycopy(amountb, 0,pucAmount, 0,  amountb.length);
        TYLog.d(TAG, "pucAmount out : " + GPMethods.bytesToHexString(pucAmount));
        TYLog.d(TAG, "^^ JAVA emvInputAmount OUT ^^");
        return 0;
    }


    /**
     * Offline PIN path: returns null at once when the PIN-pad app is not installed. Otherwise it
     * stops any running copy, starts its keyboard activity, then blocks the calling thread for up
     * to 60 seconds in 10 ms sleeps.
     */
    private PINResult startPinPad() {
        if (!checkPinpadExist()) {
            return null;
        }
        int pid = getPidByPackageName(mContext, PINPAD_PACKAGE);
        // A running instance is killed, and the loop waits until its pid disappears. This ensures
        // the new launch starts a fresh process instead of reusing the old one.
        if (pid != -1 && isProcessExist(mContext, pid)) {
            ActivityManager am = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(PINPAD_PACKAGE);
            while (isProcessExist(mContext, pid)) {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // The extras pass a 60-second timeout, a PIN length from 1 to 6, sound on and the offline
        // flag to the PIN-pad app as strings and booleans.
        Intent intent = new Intent("com.cylalix.tysecuritypin.keyboard.main");
        intent.putExtra("timeout", "60");
        intent.putExtra("minLen", "1");
        intent.putExtra("maxLen", "6");
        intent.putExtra("isHasSound", true);
        intent.putExtra("isOfflinePin", true);

        // Starting an activity from a context that may not be an Activity requires
        // FLAG_ACTIVITY_NEW_TASK on Android.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);

        // The wait deadline equals the 60-second timeout passed to the PIN pad.
        long deadline = SystemClock.elapsedRealtime() + 60 * 1000L;
        while (SystemClock.elapsedRealtime() < deadline) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag so code further up the thread can still see the
                // interruption.
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return null;
    }

    /**
     * 判断进程是否存在
     */
    private boolean isProcessExist(Context context, int pid) {
        // Scans the running processes for the given pid; returns false when the ActivityManager is
        // unavailable.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<RunningAppProcessInfo> appList = am.getRunningAppProcesses();
            for (RunningAppProcessInfo runningApp : appList) {
                if (runningApp.pid == pid) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Asks the PackageManager for the PIN-pad app's info; a NameNotFoundException means the app is
     * not installed. The GET_UNINSTALLED_PACKAGES flag also matches apps that are not fully
     * installed.
     */
    private boolean checkPinpadExist() {
        boolean isInstalled = false;
        PackageManager packageManager = mContext.getPackageManager();
        try {
            packageManager.getApplicationInfo(PINPAD_PACKAGE, PackageManager.GET_UNINSTALLED_PACKAGES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * 用进程名获取进程pid
     */
    private int getPidByPackageName(Context context, String processName) {
        // Returns the pid of the first running process whose name exactly equals processName, or
        // -1 for a null context, an empty name or no match.
        if (context == null || processName == null || processName.length() == 0) {
            return -1;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appList = am.getRunningAppProcesses();

        for (RunningAppProcessInfo runningApp : appList) {
            if (runningApp.processName.equals(processName)) {
                return runningApp.pid;
            }
        }
        return -1;
    }

}
