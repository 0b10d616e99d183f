/*
 * Adds one reader command that asks the reader to compute a MAC in ECB mode. calculateMacEcb
 * stores the listener and command id in inherited fields, builds the request packet and sends it
 * through request. The reply arrives in processRespPacket, which checks that same command id and
 * extracts the FF0E TLV from the response data. It hands that TLV's bytes to the listener, or
 * reports error 19 when the data or the tag is missing. A single instance is created lazily by
 * getInstance_2.
 */
package com.landicorp.android.mpos.reader;

import com.landicorp.mpos.reader.AbstractPacket;
import com.landicorp.mpos.reader.BasicReader;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.BasicRequestPacket;
import com.landicorp.mpos.reader.model.BasicResponsePacket;
import com.landicorp.mpos.reader.model.MPocCalculateMacDataIn;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.TlvUtils;

/**
 * @Description: 产生mac的ecb命令
 */
public class PrivaDorReader extends BasicReader {
    /** 计算MACECBkey的序列号 **/
    public static final long CAL_MAC_ECB = 0xFF8A020100L;
    /**
     * Created lazily by getInstance_2; it stays null if the constructor throws, so the next call
     * tries again.
     */
    private static PrivaDorReader reader = null;

    /**
     * 返回{@link PrivaDorReader#getInstance_2()}的实例
     */
    public static BasicReader getInstance() {
        return getInstance_2();
    }

    /**
     * 获得读卡器的实例
     * <p>
     *
     * @return 返回读卡器的实例，实例化失败，返回null
     */
    public static synchronized PrivaDorReader getInstance_2() {
        if (reader != null) {
            return reader;
        }

        try {
            reader = new PrivaDorReader();
        } catch (Exception e) {
            reader = null;
        }

        return reader;
    }

    /**
     * 计算MacEcb
     *
     * @param macDataIn
     */
    public synchronized void calculateMacEcb(MPocCalculateMacDataIn macDataIn, BasicReaderListeners.CalcMacListener listener) {
        // The listener and command id are kept in fields so that processRespPacket can route the
        // later reply. Any exception while building or sending the packet is reported as error 19
        // instead of being thrown.
        calcMacListener = listener;
        mCommandId = CAL_MAC_ECB;
        try {
            request(pakcetCalculateMacEcbCmd(macDataIn));
        } catch (Exception e) {
            e.printStackTrace();
            processError(19);
        }
    }

    /**
     * The header bytes FF, 8A, 02, 01 and Le 00 together spell out CAL_MAC_ECB. The data field is
     * the input's TLV list encoded as hex.
     */
    public AbstractPacket pakcetCalculateMacEcbCmd(MPocCalculateMacDataIn macDataIn) throws Exception {
        BasicRequestPacket basicPack = new BasicRequestPacket();
        basicPack.setCla((byte) 0xFF);
        basicPack.setIns((byte) 0x8A);
        basicPack.setP1((byte) 0x02);
        basicPack.setP2((byte) 0x01);
        basicPack.setData(TlvUtils.makeTlvHex(macDataIn.toTLVs()));
        basicPack.setLe((byte) 0x00);
        return basicPack;
    }

    @Override
    public void processRespPacket(BasicResponsePacket mResponsePacket) {
        super.processRespPacket(mResponsePacket);
        // Only replies to CAL_MAC_ECB are handled here, and only when a listener is set; the base
        // class processes every packet first.
        if (mCommandId == CAL_MAC_ECB) {
            if (calcMacListener != null) {
                if (mResponsePacket.getData() != null) {
                    BERTLV bertlv = TlvUtils.parseTLV(mResponsePacket.getData()).get("FF0E");
                    if (bertlv != null) {
                        calcMacListener.onCalcMacSucc(bertlv.getValueBytes());
                    } else {
                        processError(19);
                    }
                } else {
                    processError(19);
                }
            }
        }
    }
}
