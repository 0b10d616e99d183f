package com.landicorp.pbocengine.pboc;

import com.landicorp.android.eptapi.SimulatedA8;
import com.landicorp.android.eptapi.card.RFCpuCardDriver;
import com.landicorp.android.eptapi.emv.data.CandidateAppInfo;
import com.landicorp.pbocengine.parameter.PBOCParameterManager;
import com.landicorp.pbocengine.util.TLVData;
import com.landicorp.pbocengine.util.TLVDataList;

import java.util.List;

import devicesim.SimCard;
import devicesim.SimCrypto;
import devicesim.SimEmv;

/**
 * Stand-in for the Landi PBOC engine kernel: one PBOC/qPBOC transaction on the card of
 * {@link SimulatedA8#card}. Each prompt goes to the handler with a continuation; the flow goes
 * on when it is answered. Contact: (amount) → card info → online PIN → action analysis 2 (ARQC)
 * → onlineDataProcess; the simple flow (type 12, or an EC read with type 1) ends with 9.
 * Contactless sale: online (PIN, then 201) when forced or above the EC balance, else 202
 * offline approval. Errors: 203 no card, 205 no accepted application, 207 cancelled.
 */
public abstract class PBOCTransaction {
    private static final String[] ARQC_TAGS = {"9F26", "9F27", "9F10", "9F37", "9F36", "95", "9A",
            "9C", "9F02", "5F2A", "82", "9F1A", "9F03", "9F33", "9F34", "9F35", "9F1E", "84", "9F09", "9F41"};

    private boolean supportEC;
    private boolean qpbocForceOnline;
    private int cardType;
    private int transType;
    private int amount;
    private String procCode = "00";
    private String merchantName;
    private String merchantId;
    private String terminalId;
    private boolean useQPBOC;
    private boolean aborted;
    private PBOCTransactionHandler handler;
    private SimEmv emv;
    private RFCpuCardDriver driver;
    private String scriptResult;

    public void setSupportEC(boolean v) {
        supportEC = v;
    }

    public void setQPBOCForceOnline(boolean v) {
        qpbocForceOnline = v;
    }

    public void setSupportPBOCFirst(boolean v) {
    }

    public void setSupportSM(boolean v) {
    }

    public void setCardType(int v) {
        cardType = v;
    }

    public void setTransType(int v) {
        transType = v;
    }

    public void setTransAmount(int v) {
        amount = v;
    }

    public void setProcCode(String v) {
        procCode = v;
    }

    public void setMerchantName(String v) {
        merchantName = v;
    }

    public void setMerchantId(String v) {
        merchantId = v;
    }

    public void setTerminalId(String v) {
        terminalId = v;
    }

    public boolean isUseQPBOC() {
        return useQPBOC;
    }

    public void setUseQPBOC(boolean v) {
        useQPBOC = v;
    }

    public boolean isUseInnerQPBOC() {
        return useQPBOC && cardType == 1;
    }

    /** 1 for a sale (type 7), 0 otherwise. */
    public int getTransCategory() {
        return transType == 7 ? 1 : 0;
    }

    public void setTransactionHandler(PBOCTransactionHandler handler) {
        this.handler = handler;
    }

    public boolean abort() {
        aborted = true;
        return true;
    }

    public RFCpuCardDriver getCardDriver() {
        return driver;
    }

    private void finish(int code, String desc) {
        if (!aborted) {
            handler.onPBOCTransactionFinish(code, desc);
        }
    }

    /** Selects the card application and reads its records. */
    private boolean readCard() {
        SimCard card = SimulatedA8.card;
        if (card == null || (card.kind == SimCard.RF) != (cardType == 1) || card.kind == SimCard.MAG) {
            finish(203, "未检测到卡片");
            return false;
        }
        if (!PBOCParameterManager.me().accepts(card.aid)) {
            finish(205, "无可用的应用");
            return false;
        }
        if (cardType == 1) {
            driver = new RFCpuCardDriver();
        }
        emv = new SimEmv(card, amount, 0, Integer.parseInt(procCode, 16), null, null);
        if (merchantId != null) emv.put("9F16", merchantId.getBytes());
        if (merchantName != null) emv.put("9F4E", merchantName.getBytes());
        if (terminalId != null) emv.put("9F1C", terminalId.getBytes());
        return true;
    }

    public void start(int cardType) {
        if (amount <= 0 && transType == 7) {
            handler.requireAmount(new AmountInputHandler() {
                @Override
                public void finish() {
                    startWithAmount();
                }
            });
            return;
        }
        startWithAmount();
    }

    private void startWithAmount() {
        if (aborted || !readCard()) {
            return;
        }
        SimCard card = emv.card;
        handler.confirmCardInfo(card.pan, card.cardSeq, card.expiry, new CardInfoConfirmHandler() {
            @Override
            public void confirm() {
                if (aborted) {
                    return;
                }
                if (transType == 12 || (transType == 1 && supportEC)) {
                    finish(9, "简易流程结束");
                } else {
                    onlinePin(new Runnable() {
                        @Override
                        public void run() {
                            handler.onActionAnalysisResult(2, getARQCTLV());
                        }
                    });
                }
            }
        });
    }

    private void onlinePin(final Runnable next) {
        handler.cardHolderValidateOnlinePin(new PinConfirmHandler() {
            @Override
            public void confirm(byte[] pin) {
                if (!aborted) next.run();
            }

            @Override
            public void cancel() {
                finish(207, "用户取消输入密码");
            }
        });
    }

    private void qpbocOnline() {
        onlinePin(new Runnable() {
            @Override
            public void run() {
                finish(201, "联机请求");
            }
        });
    }

    public void startQPBOCSaleInBackground() {
        useQPBOC = true;
        if (!readCard()) {
            return;
        }
        SimCard card = emv.card;
        if (qpbocForceOnline || amount > card.ecBalance) {
            qpbocOnline();
        } else {
            card.ecBalance -= amount;
            emv.put("9F27", new byte[]{0x40});
            emv.put("9F79", SimEmv.bcd(card.ecBalance, 6));
            finish(202, "脱机批准");
        }
    }

    public void startQPBOCSimple() {
        useQPBOC = true;
        if (readCard()) {
            finish(9, "简易流程结束");
        }
    }

    /** Type 13 reads the EC balance (9); any other type asks for an online query (201). */
    public void startQPBOCQuery() {
        useQPBOC = true;
        if (!readCard()) {
            return;
        }
        if (transType == 13) {
            finish(9, "查询结束");
        } else {
            qpbocOnline();
        }
    }

    /**
     * Completes the transaction with the host's answer (tag 8A "00" approves). Returns 0 when
     * approved (TC), 1 when declined (AAC). Issuer scripts (71/72) leave a script result.
     */
    public int onlineDataProcess(byte onlineResult, byte option, String responseTlv, StringBuilder resultTlv) {
        TLVDataList list = TLVDataList.fromBinary(responseTlv);
        TLVData arc = list.getTLV("8A");
        boolean approved = onlineResult == 0 && arc != null && "00".equals(new String(arc.getBytesValue()));
        if (arc != null) {
            emv.put("8A", arc.getBytesValue());
        }
        if (list.contains("71") || list.contains("72")) {
            scriptResult = new TLVData("DF31", new byte[]{0x20, 0, 0, 0, 0}).toString();
        }
        emv.put("9F27", new byte[]{(byte) (approved ? 0x40 : 0x00)});
        emv.put("9F26", SimCrypto.macX919(SimCrypto.hex(emv.card.acKey),
                SimCrypto.hex(SimCrypto.hex(emv.get("9F26")) + responseTlv)));
        resultTlv.append(getResultTLV());
        return approved ? 0 : 1;
    }

    public boolean hasScriptResult() {
        return scriptResult != null;
    }

    public String getUploadScriptTLV() {
        return scriptResult;
    }

    private String tlv(String... tags) {
        return emv == null ? "" : SimCrypto.hex(emv.tlv(tags));
    }

    public String getARQCTLV() {
        return tlv(ARQC_TAGS);
    }

    public String getResultTLV() {
        return tlv("9F26", "9F27", "9F10", "9F36", "95", "9B", "8A");
    }

    public String getReversalTLV() {
        return tlv("95", "9F1E", "9F10", "9F36", "DF31") + (scriptResult == null ? "" : scriptResult);
    }

    public String getAppTLVList(String[] tags) {
        return tlv(tags);
    }

    public byte[] getDataFromCard(String tag) {
        return emv == null ? null : emv.get(tag);
    }

    /**
     * Values of the transaction: PAN, TRACK2 (separator D), CARD_SN, EXPIRED_DATE, DATE, TIME,
     * BALANCE and CURRENCY (electronic cash), APP_LABEL and APN (hex); others are null.
     */
    public String getTransData(String name) {
        if (emv == null) {
            return null;
        }
        SimCard card = emv.card;
        switch (name) {
            case "PAN":
                return card.pan;
            case "TRACK2":
                return card.track2.replace('=', 'D');
            case "CARD_SN":
                return card.cardSeq;
            case "EXPIRED_DATE":
                return card.expiry;
            case "DATE":
                return SimCrypto.hex(emv.get("9A"));
            case "TIME":
                return SimCrypto.hex(emv.get("9F21"));
            case "BALANCE":
                return SimCrypto.hex(emv.get("9F79"));
            case "CURRENCY":
                return "0156";
            case "APP_LABEL":
            case "APN":
                return SimCrypto.hex(card.appLabel.getBytes());
            default:
                return null;
        }
    }

    public CandidateAppInfo getCandidateAppInfo() {
        SimCard card = emv == null ? SimulatedA8.card : emv.card;
        return card == null ? null : new CandidateAppInfo(SimCrypto.hex(card.aid), card.appLabel.getBytes(),
                card.appLabel.getBytes(), (byte) 0x01);
    }

    public String getCardOrg() {
        String aid = emv == null ? "" : emv.card.aid.toUpperCase();
        if (aid.startsWith("A000000333")) return "CUP";
        if (aid.startsWith("A000000003")) return "VIS";
        if (aid.startsWith("A000000004")) return "MCC";
        return "";
    }

    public interface PBOCTransactionHandler {
        void onSelectApplication(List<CandidateAppInfo> apps, ApplicationSelectionHandler handler);

        void requireAmount(AmountInputHandler handler);

        void confirmCertInfo(String type, String no, CertInfoConfirmHandler handler);

        void confirmCardInfo(String pan, String cardSN, String expiredDate, CardInfoConfirmHandler handler);

        void cardHolderValidateOnlinePin(PinConfirmHandler handler);

        void cardHolderValidateOfflinePin(int type, PinConfirmHandler handler);

        void onActionAnalysisResult(int typeRequestedByTerminal, String field55);

        void onPBOCTransactionFinish(int resultCode, String resultDesc);

        void showDialog(String title, String message, String[] buttons, int timeout, int currentBtn,
                        DialogInterface callback);
    }

    public interface AmountInputHandler {
        void finish();
    }

    public interface ApplicationSelectionHandler {
        void select(int index);
    }

    public interface CardInfoConfirmHandler {
        void confirm();
    }

    public interface PinConfirmHandler {
        void confirm(byte[] pin);

        void cancel();
    }

    public interface CertInfoConfirmHandler {
        void confirm();

        void cancel();

        void notmatch();
    }

    public interface DialogInterface {
        void onClick(int button);
    }
}
