package com.landicorp.android.mpos.reader.util;

import com.landicorp.mpos.reader.model.MPosAID;
import com.landicorp.mpos.reader.model.MPosAddPublicKeyParameter;
import com.landicorp.mpos.reader.model.MPosInputPinDataIn;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.TlvUtils;

import java.util.Hashtable;

/** Builds the reader SDK's request models from the wrapper's parameters. */
public class MposLibUtils {

    /** mode 1 asks for an ISO format 0 PIN block bound to pan; amount is BCD. */
    public static MPosInputPinDataIn createMPosInputPinDataIn(byte mode, byte keyIndex, byte timeout, byte[] amount,
                                                              String pan) {
        MPosInputPinDataIn input = new MPosInputPinDataIn();
        input.setMode(mode);
        input.setKeyIndex(keyIndex);
        input.setTimeout(timeout);
        input.setAmount(amount);
        input.setPan(pan);
        return input;
    }

    /** An AID parameter record (TLV); its AID is tag 9F06. */
    public static MPosAID parseAid(byte[] index, byte[] aidTlv) {
        BERTLV aid = TlvUtils.parseTLV(aidTlv).get("9F06");
        MPosAID result = new MPosAID();
        result.setAid(aid == null ? null : aid.getValueBytes());
        return result;
    }

    /** A CA public key record (TLV): RID 9F06 and key index 9F22. */
    public static MPosAddPublicKeyParameter parsePublicKey(byte[] rid, byte[] keyTlv) {
        Hashtable<String, BERTLV> tlvs = TlvUtils.parseTLV(keyTlv);
        MPosAddPublicKeyParameter result = new MPosAddPublicKeyParameter();
        BERTLV ridTlv = tlvs.get("9F06");
        BERTLV indexTlv = tlvs.get("9F22");
        result.setRid(ridTlv == null ? rid : ridTlv.getValueBytes());
        result.setIndex(indexTlv == null ? 0 : indexTlv.getValueBytes()[0]);
        return result;
    }
}
