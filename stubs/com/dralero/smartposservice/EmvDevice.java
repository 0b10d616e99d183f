package com.dralero.smartposservice;

import android.os.RemoteException;

import com.dralero.smartpos.aidl.pboc.AidlCheckCardListener;
import com.dralero.smartpos.aidl.pboc.AidlEMVL2;
import com.dralero.smartpos.aidl.pboc.CardInfoData;
import com.dralero.smartpos.aidl.pboc.EmvTransData;
import com.dralero.smartpos.aidl.pboc.PBOCListener;
import com.dralero.smartpos.aidl.pboc.ParcelableTrackData;

import java.math.BigDecimal;

import devicesim.SimCard;
import devicesim.SimCrypto;
import devicesim.SimEmv;

/**
 * Stand-in for the Dralero V8 EMV L2 kernel (device 8213) on the card of {@link SimulatedV8}.
 * processPBOC: (sale: requestImportAmount) → onConfirmCardInfo → requestImportPin →
 * onRequestOnline → importOnlineResp ("00" accepted: onTransResult 1, else 2); each step goes on
 * when its import arrives. Results: 3 terminated (card info refused), 4 no chip card in the slot
 * (slot 0 contact, 1 contactless).
 */
class EmvDevice extends AidlEMVL2.Stub {
    private PBOCListener listener;
    private EmvTransData data;
    private SimCard card;
    private SimEmv emv;
    private long amount;
    private int step;

    /**
     * The timeout is ignored and nothing waits: with no matching card onTimeout fires at once on
     * the calling thread, where the SDK reader waits up to the timeout.
     */
    @Override
    public void checkCard(boolean mag, boolean ic, boolean rf, int timeout, AidlCheckCardListener l)
            throws RemoteException {
        SimCard c = SimulatedV8.card;
        if (c != null && c.kind == SimCard.MAG && mag) {
            byte[] track = SimCrypto.hex(c.track2.replace('=', 'D'));
            l.onFindMagCard(new ParcelableTrackData(c, SimCrypto.encrypt(SimCrypto.hex(SimulatedV8.tdKey), track)));
        } else if (c != null && c.kind == SimCard.IC && ic) {
            l.onFindICCard();
        } else if (c != null && c.kind == SimCard.RF && rf) {
            l.onFindRFCard();
        } else {
            l.onTimeout();
        }
    }

    /**
     * Empty, because a search is never pending here: checkCard answers before it returns.
     */
    @Override
    public void cancelCheckCard() {
    }

    @Override
    public void processPBOC(EmvTransData data, PBOCListener listener) throws RemoteException {
        this.data = data;
        this.listener = listener;
        card = SimulatedV8.card;
        if (card == null || card.kind != (data.getSlotType() == 0 ? SimCard.IC : SimCard.RF)) {
            listener.onTransResult((byte) 4);
            return;
        }
        step = 1;
        if (data.getTranstype() == 1) {
            listener.requestImportAmount(1);
        } else {
            confirmCard();
        }
    }

    private void confirmCard() throws RemoteException {
        step = 2;
        listener.onConfirmCardInfo(new CardInfoData(card.pan));
    }

    @Override
    public boolean importAmount(String value) throws RemoteException {
        if (step != 1) {
            return false;
        }
        amount = new BigDecimal(value).movePointRight(2).longValue();
        confirmCard();
        return true;
    }

    @Override
    public void importConfirmCardInfoRes(boolean confirm) throws RemoteException {
        if (step != 2) {
            return;
        }
        if (!confirm) {
            end((byte) 3);
            return;
        }
        step = 3;
        listener.requestImportPin(1, false, String.valueOf(amount));
    }

    @Override
    public void importPin(String pinBlock) throws RemoteException {
        if (step != 3) {
            return;
        }
        step = 4;
        emv = new SimEmv(card, amount, 0, data.getTranstype() == 5 ? 0x31 : 0x00, null, null);
        listener.onRequestOnline();
    }

    /** Writes the requested tags (4-byte reversed keys, as EMVTAGS builds them) as TLVs. */
    @Override
    public int readKernelData(byte[] tags, byte[] out) {
        if (emv == null) {
            return -1;
        }
        int len = 0;
        for (int i = 0; i + 4 <= tags.length; i += 4) {
            StringBuilder tag = new StringBuilder();
            for (int j = 3; j >= 0; j--) {
                if (tags[i + j] != 0) tag.append(String.format("%02X", tags[i + j] & 0xFF));
            }
            byte[] v = emv.get(tag.toString());
            if (v != null) {
                byte[] tlv = SimEmv.tlv(tag.toString(), v);
                System.arraycopy(tlv, 0, out, len, tlv.length);
                len += tlv.length;
            }
        }
        return len;
    }

    @Override
    public void importOnlineResp(boolean online, String respCode, String field55) throws RemoteException {
        if (step != 4) {
            return;
        }
        boolean approved = online && "00".equals(respCode);
        emv.put("8A", respCode.getBytes());
        emv.put("9F27", new byte[]{(byte) (approved ? 0x40 : 0x00)});
        end((byte) (approved ? 1 : 2));
    }

    private void end(byte result) throws RemoteException {
        step = 0;
        listener.onTransResult(result);
    }

    /**
     * Empty, as this stub never calls requestTipsConfirm or requestEcashTipsConfirm.
     */
    @Override
    public void importMsgConfirmRes(boolean confirm) {
    }

    /**
     * Always true and the index is ignored, since this stub never calls requestAidSelect.
     */
    @Override
    public boolean importAidSelectRes(int index) {
        return true;
    }

    @Override
    public void endPBOC() {
        step = 0;
    }

    @Override
    public void abortPBOC() {
        step = 0;
    }
}
