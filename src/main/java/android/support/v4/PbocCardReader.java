/*
 * Drives card reading through the PBOCEngine library for magnetic-stripe, contact IC and
 * contactless cards and reports to the caller's callback. Most operations build a card-support
 * Bundle with CardSupportBuilder and call checkCard with a timeout of 30; the listener then
 * forwards swipes, timeouts and errors, and on contact power-up or contactless activation starts a
 * PBOC flow with a Bundle from PbocParamsBuilder. Each flow gets a PBOCHandler that answers the
 * engine's prompts itself: application index 1, certificate and card confirmed, PIN import without
 * data. quickPay skips detection and starts PBOC at once, and cancel stops both stages.
 */
package android.support.v4;

import android.os.Bundle;

import com.landicorp.pbocengine.PBOCEngine;
import com.landicorp.pbocengine.PBOCFactory;

import java.util.List;

/**
 * PBOC卡读卡器 封装了接触卡和非接卡的读卡逻辑
 */
public class PbocCardReader implements PbocService {

    /**
     * 终端号
     */
    private static final String TERMINAL_ID = "88888888";
    /**
     * 商户号
     */
    private static final String MERCHANT_ID = "350003000000001";
    /**
     * 商户名称
     */
    private static final String MERCHANT_NAME = "Example Merchant Co.,Ltd";

    /**
     * Obtained once from PBOCFactory.getDefault() in the constructor and used by every operation
     * and by cancel().
     */
    private PBOCEngine pbocEngine;
    /**
     * Static, so shared by every instance; only checkMagCardOrIcCard writes it, in
     * onConfirmCardInfo, and it becomes null if the engine's bundle has no TRACK2 entry, since
     * Bundle.getString returns null for a missing key.
     */
    public static String track2 = "";
    /**
     * Set alongside track2 from the CARD_SN entry and logged; holds the value from the most recent
     * confirmation until overwritten.
     */
    public static String cardSn = "";

    public PbocCardReader() {
        pbocEngine = PBOCFactory.getDefault();
    }

    @Override
    public void checkMagCard(final MagCardCallback callback) {
        // Only magnetic cards are enabled, so the power-up and activation callbacks below have
        // nothing to start and are left empty; no PBOC flow runs in this method.
        Bundle data = new CardSupportBuilder().enableMagCard().build();

        pbocEngine.checkCard(data, 30, new PBOCEngine.CheckCardListener() {

            @Override
            public void onCardSwiped(Bundle bundle) {
                callback.onCardSwiped(bundle);
            }

            @Override
            public void onCardPowerUp() {
            }

            @Override
            public void onCardActivate() {
            }

            @Override
            public void onTimeout() {
                callback.onTimeout();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                callback.onError(errCode, errMsg);
            }
        });
    }

    @Override
    public void readCardInfo(final ReadCardCallback callback) {
        // Answers every engine prompt without user input: picks application index 1, confirms
        // certificate and card, and imports PIN mode 1 or 0 according to the engine's boolean with
        // no PIN data. It is created before checkCard so both card callbacks below can start PBOC
        // with it.
        final PBOCEngine.PBOCHandler handler = new PBOCEngine.PBOCHandler() {

            @Override
            public void onSelectApplication(List<String> list) {
                pbocEngine.importAppSelect(1);
            }

            @Override
            public void onRequestOnlineProcess(Bundle bundle) {
            }

            @Override
            public void onRequestInputPIN(boolean b, int i) {
                if (b) {
                    pbocEngine.importPin(1, null);
                } else {
                    pbocEngine.importPin(0, null);
                }
            }

            @Override
            public void onRequestAmount() {
            }

            @Override
            public void onConfirmCertInfo(String s, String s1) {
                pbocEngine.importCertConfirmResult(1);
            }

            @Override
            public void onConfirmCardInfo(Bundle bundle) {
                pbocEngine.importCardConfirmResult(true);
            }

            @Override
            public void onTransactionResult(int i, Bundle bundle) {
                // Result code 9 hands the bundle to onCardRead; any other code goes to onError
                // with the bundle's PBOC_ERROR string.
                if (i == 9) {
                    callback.onCardRead(bundle);
                } else {
                    callback.onError(i, bundle.getString("PBOC_ERROR"));
                }
            }
        };

        // A swipe here is passed straight to onCardRead with no PBOC flow, so the callback
        // receives both magnetic and chip results through the same method.
        Bundle data = new CardSupportBuilder().enableICCard().enableRFCard().enableMagCard().build();

        pbocEngine.checkCard(data, 30, new PBOCEngine.CheckCardListener() {

            @Override
            public void onCardSwiped(Bundle bundle) {
                callback.onCardRead(bundle);
            }

            @Override
            public void onCardPowerUp() {
                callback.onIccPowerUp();
                // Contact cards use the default card type 0 and contactless cards below use type
                // 1; both start flow type 12 with the shared handler.
                Bundle pbocData = new PbocParamsBuilder().build();

                pbocEngine.startPBOC(12, pbocData, handler);
            }

            @Override
            public void onCardActivate() {
                callback.onIccActivate();
                Bundle pbocData = new PbocParamsBuilder().setCardType(1).build();

                pbocEngine.startPBOC(12, pbocData, handler);
            }

            @Override
            public void onTimeout() {
                callback.onTimeout();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                callback.onError(errCode, errMsg);
            }
        });
    }


    @Override
    public void readEcBalance(final EcBalanceCallback callback) {
        // Same automatic prompt answers as readCardInfo; only the success target differs, with
        // result 9 going to onEcRead.
        final PBOCEngine.PBOCHandler handler = new PBOCEngine.PBOCHandler() {

            @Override
            public void onSelectApplication(List<String> list) {
                pbocEngine.importAppSelect(1);
            }

            @Override
            public void onRequestOnlineProcess(Bundle bundle) {
            }

            @Override
            public void onRequestInputPIN(boolean b, int i) {
                if (b) {
                    pbocEngine.importPin(1, null);
                } else {
                    pbocEngine.importPin(0, null);
                }
            }

            @Override
            public void onRequestAmount() {
            }

            @Override
            public void onConfirmCertInfo(String s, String s1) {
                pbocEngine.importCertConfirmResult(1);
            }

            @Override
            public void onConfirmCardInfo(Bundle bundle) {
                pbocEngine.importCardConfirmResult(true);
            }

            @Override
            public void onTransactionResult(int i, Bundle bundle) {
                if (i == 9) {
                    callback.onEcRead(bundle);
                } else {
                    callback.onError(i, bundle.getString("PBOC_ERROR"));
                }
            }
        };

        // Magnetic cards are not enabled here, so onCardSwiped has nothing to forward.
        Bundle data = new CardSupportBuilder().enableICCard().enableRFCard().build();
        pbocEngine.checkCard(data, 30, new PBOCEngine.CheckCardListener() {
            @Override
            public void onCardSwiped(Bundle bundle) {
            }

            @Override
            public void onCardPowerUp() {
                callback.onIccPowerUp();
                // Contact cards enable EC only, while contactless activation also enables Q and
                // card type 1; both start flow type 1.
                Bundle pbocData = new PbocParamsBuilder()
                        .enableEc()
                        .build();
                pbocEngine.startPBOC(1, pbocData, handler);
            }

            @Override
            public void onCardActivate() {
                callback.onIccActivate();
                Bundle pbocData = new PbocParamsBuilder().setCardType(1).
                        enableEc().
                        enableQ().
                        build();

                pbocEngine.startPBOC(1, pbocData, handler);
            }

            @Override
            public void onTimeout() {
                callback.onTimeout();
            }

            @Override
            public void onError(int i, String s) {
                callback.onError(i, s);
            }
        });
    }


    @Override
    public void checkOnlineBalance(final OnlineBalanceCallback callback) {
        // Unlike the read handlers, online-process requests are forwarded to the caller, and
        // onTransactionResult reports every code, 9 included, through onError, so
        // onOnlineProcessRequest is the only non-error path out of the PBOC flow.
        final PBOCEngine.PBOCHandler transactionHandler = new PBOCEngine.PBOCHandler() {

            @Override
            public void onSelectApplication(List<String> list) {
                pbocEngine.importAppSelect(1);
            }

            @Override
            public void onRequestOnlineProcess(Bundle data) {
                callback.onOnlineProcessRequest(data);
            }

            @Override
            public void onRequestInputPIN(boolean b, int i) {
                if (b) {
                    pbocEngine.importPin(1, null);
                } else {
                    pbocEngine.importPin(0, null);
                }
            }

            @Override
            public void onRequestAmount() {
            }

            @Override
            public void onConfirmCertInfo(String s, String s1) {
                pbocEngine.importCertConfirmResult(1);
            }

            @Override
            public void onConfirmCardInfo(Bundle bundle) {
                pbocEngine.importCardConfirmResult(true);
            }

            @Override
            public void onTransactionResult(int i, Bundle data) {
                callback.onError(i, data.getString("PBOC_ERROR"));
            }
        };

        Bundle data = new CardSupportBuilder().enableICCard().enableRFCard().build();
        pbocEngine.checkCard(data, 30, new PBOCEngine.CheckCardListener() {
            @Override
            public void onCardSwiped(Bundle bundle) {
            }

            @Override
            public void onCardPowerUp() {
                callback.onIccPowerUp();
                Bundle pbocData = new PbocParamsBuilder()
                        .enableEc()
                        .build();

                // Flow type 9 with EC enabled; the contactless branch adds card type 1 and Q.
                pbocEngine.startPBOC(9, pbocData, transactionHandler);
            }

            @Override
            public void onCardActivate() {
                callback.onIccActivate();
                Bundle pbocData = new PbocParamsBuilder()
                        .setCardType(1)
                        .enableEc()
                        .enableQ()
                        .build();

                pbocEngine.startPBOC(9, pbocData, transactionHandler);
            }

            @Override
            public void onTimeout() {
                callback.onTimeout();
            }

            @Override
            public void onError(int i, String s) {
                callback.onError(i, s);
            }
        });
    }


    @Override
    public void onlinePay(final OnlinePayCallback callback) {
        final PBOCEngine.PBOCHandler transactionHandler = new PBOCEngine.PBOCHandler() {

            @Override
            public void onSelectApplication(List<String> list) {
                pbocEngine.importAppSelect(1);
            }

            @Override
            public void onRequestOnlineProcess(Bundle data) {
                callback.onOnlineProcessRequest(data);
            }

            @Override
            public void onRequestInputPIN(boolean b, int i) {
                if (b) {
                    pbocEngine.importPin(1, null);
                } else {
                    pbocEngine.importPin(0, null);
                }
            }

            @Override
            public void onRequestAmount() {
            }

            @Override
            public void onConfirmCertInfo(String s, String s1) {
                pbocEngine.importCertConfirmResult(1);
            }

            @Override
            public void onConfirmCardInfo(Bundle bundle) {
                pbocEngine.importCardConfirmResult(true);
            }

            @Override
            public void onTransactionResult(int i, Bundle data) {
                callback.onTransactionResult(i, data);
            }
        };

        // Only contact IC cards are enabled; if activation is still reported, the callback is
        // notified but no PBOC flow starts.
        Bundle data = new CardSupportBuilder().enableICCard().build();
        pbocEngine.checkCard(data, 30, new PBOCEngine.CheckCardListener() {
            @Override
            public void onCardSwiped(Bundle bundle) {
            }

            @Override
            public void onCardPowerUp() {
                callback.onIccPowerUp();
                // The authorised amount is fixed at 1 for flow type 7; the handler forwards online
                // requests and every final result to the caller unchanged.
                Bundle pbocData = new PbocParamsBuilder().setAuthAmount(1).build();
                pbocEngine.startPBOC(7, pbocData, transactionHandler);
            }

            @Override
            public void onCardActivate() {
                callback.onIccActivate();
            }

            @Override
            public void onTimeout() {
                callback.onTimeout();
            }

            @Override
            public void onError(int i, String s) {
                callback.onError(i, s);
            }
        });
    }

    @Override
    public void quickPay(final QuickPayCallback callback) {
        // Like the other handlers, this one answers application selection, certificate and card
        // confirmation at once.
        final PBOCEngine.PBOCHandler transactionHandler = new PBOCEngine.PBOCHandler() {

            @Override
            public void onSelectApplication(List<String> list) {
                pbocEngine.importAppSelect(1);
            }

            @Override
            public void onRequestOnlineProcess(Bundle data) {
                callback.onOnlineProcessRequest(data);
            }

            @Override
            public void onRequestInputPIN(boolean b, int i) {
                if (b) {
                    pbocEngine.importPin(1, null);
                } else {
                    pbocEngine.importPin(0, null);
                }
            }

            @Override
            public void onRequestAmount() {
            }

            @Override
            public void onConfirmCertInfo(String s, String s1) {
                pbocEngine.importCertConfirmResult(1);
            }

            @Override
            public void onConfirmCardInfo(Bundle bundle) {
                pbocEngine.importCardConfirmResult(true);
            }

            @Override
            public void onTransactionResult(int i, Bundle data) {
                callback.onTransactionResult(i, data);
            }
        };

        // No checkCard call precedes this: flow type 7 starts at once with card type 1, amount 1,
        // Q enabled and forced online, and cancel() still stops it through abortPBOC.
        Bundle data = new PbocParamsBuilder()
                .setCardType(1)
                .setAuthAmount(1)
                .enableQ()
                .forceQpbocOnline()
                .build();
        pbocEngine.startPBOC(7, data, transactionHandler);
    }

    /**
     * authAmount decides the flow type on both chip paths, while swipes go to onCardSwiped without
     * starting PBOC.
     */
    @Override
    public void checkMagCardOrIcCard(final int authAmount, final CardOrIcCallback callback) {
        final PBOCEngine.PBOCHandler handler = new PBOCEngine.PBOCHandler() {


            @Override
            public void onSelectApplication(List<String> list) {

                pbocEngine.importAppSelect(1);
            }

            @Override
            public void onRequestOnlineProcess(Bundle bundle) {
                callback.onOnlineProcessRequest(bundle);
            }

            @Override
            public void onRequestInputPIN(boolean b, int i) {
                if (b) {
                    pbocEngine.importPin(1, null);
                } else {
                    pbocEngine.importPin(0, null);
                }
            }

            @Override
            public void onRequestAmount() {
            }

            @Override
            public void onConfirmCertInfo(String s, String s1) {

                pbocEngine.importCertConfirmResult(1);
            }

            @Override
            public void onConfirmCardInfo(Bundle bundle) {
                pbocEngine.importCardConfirmResult(true);
                // Stored into the static fields from this confirmation bundle, with the card
                // number logged; readers see the values of the card most recently confirmed by
                // this method.
                track2 = bundle.getString("TRACK2");
                cardSn = bundle.getString("CARD_SN");
                Logger.debug("cardsn:" + cardSn);
            }

            @Override
            public void onTransactionResult(int i, Bundle data) {
                callback.onTransactionResult(i, data);
            }
        };
        Bundle data;
        // Channels 0081, 0022, 0096 and 0097 get unencrypted tracks; any other value, null
        // included since the literal's equals is used, adds encryptTrack.
        if ("0081".equals(TransactionContext.channelType)|| "0022".equals(TransactionContext.channelType) || "0096".equals(TransactionContext.channelType)|| "0097".equals(TransactionContext.channelType)) {
            data = new CardSupportBuilder().enableMagCard().enableICCard().enableRFCard().build();
        } else {
            data = new CardSupportBuilder().enableMagCard().enableICCard().enableRFCard().enableEncryptTrack().build();
        }
        pbocEngine.checkCard(data, 30, new PBOCEngine.CheckCardListener() {
            @Override
            public void onCardSwiped(Bundle bundle) {
                callback.onCardSwiped(bundle);
            }

            @Override
            public void onCardPowerUp() {
                callback.onIccPowerUp();
                // A positive amount starts flow type 7 with that amount; zero or less starts type
                // 9. Example: 500 gives type 7 with authAmount 500, and 0 gives type 9 with
                // authAmount 0.
                if(authAmount > 0){
                    Bundle data = new PbocParamsBuilder().setAuthAmount(authAmount).build();
                    pbocEngine.startPBOC(7, data, handler);
                }else {
                    Bundle data = new PbocParamsBuilder().setAuthAmount(authAmount).build();
                    pbocEngine.startPBOC(9, data, handler);
                }
            }

            @Override
            public void onCardActivate() {
                callback.onIccActivate();
                if(authAmount > 0){
                    Bundle data = new PbocParamsBuilder().setCardType(1).setAuthAmount(authAmount).build();
                    // Written after build(), this replaces the false that build() stored under
                    // isSupportQ, since enableQ was not called; a later put overrides an earlier
                    // one for the same Bundle key.
                    data.putBoolean("isSupportQ", true);
                    pbocEngine.startPBOC(7, data, handler);
                }else {
                    // This branch omits setAuthAmount, so authAmount stays 0: an amount of -5
                    // reaches the engine as -5 on the contact path but as 0 here.
                    Bundle data = new PbocParamsBuilder().setCardType(1).build();
                    data.putBoolean("isSupportQ", true);
                    pbocEngine.startPBOC(9, data, handler);
                }
            }

            @Override
            public void onTimeout() {
                callback.onTimeout();
            }

            @Override
            public void onError(int i, String s) {
                callback.onError(i, s);
            }
        });
    }

    /**
     * Each call has its own try, so a failure stopping detection still lets abortPBOC run;
     * exceptions are printed and swallowed, so neither call makes cancel() throw.
     */
    @Override
    public void cancel() {
        try {
            pbocEngine.stopCheckCard();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            pbocEngine.abortPBOC();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects PBOC start parameters; every flag defaults to false, cardType and authAmount to 0,
     * and merchant name, merchant id and terminal id to the class constants. Setters return this
     * for chaining.
     */
    static class PbocParamsBuilder {
        private boolean supportSm;
        private boolean supportPbocFirst;
        private boolean supportEc;
        private boolean supportQ;

        private int cardType = 0;
        private int authAmount = 0;

        private String merchantName = MERCHANT_NAME;
        private String merchantId = MERCHANT_ID;
        private String terminalId = TERMINAL_ID;

        private boolean qpbocForceOnline;

        public PbocParamsBuilder() {
        }

        public PbocParamsBuilder setCardType(int cardType) {
            this.cardType = cardType;
            return this;
        }

        public PbocParamsBuilder setAuthAmount(int authAmount) {
            this.authAmount = authAmount;
            return this;
        }

        public PbocParamsBuilder enableEc() {
            supportEc = true;
            return this;
        }

        public PbocParamsBuilder enableQ() {
            supportQ = true;
            return this;
        }

        public PbocParamsBuilder enablePbocFirst() {
            supportPbocFirst = true;
            return this;
        }

        public PbocParamsBuilder enableSm() {
            supportSm = true;
            return this;
        }

        public PbocParamsBuilder forceQpbocOnline() {
            qpbocForceOnline = true;
            return this;
        }

        public PbocParamsBuilder setMerchantName(String merchantName) {
            this.merchantName = merchantName;
            return this;
        }

        public PbocParamsBuilder setMerchantId(String merchantId) {
            this.merchantId = merchantId;
            return this;
        }

        public PbocParamsBuilder setTerminalId(String terminalId) {
            this.terminalId = terminalId;
            return this;
        }

        /**
         * Writes every field on each call, so each key is present in the returned Bundle even when
         * its setter was never called, and each call returns a new Bundle.
         */
        public Bundle build() {
            Bundle data = new Bundle();

            data.putInt("cardType", cardType);
            data.putInt("authAmount", authAmount);
            data.putBoolean("isSupportEC", supportEc);
            data.putBoolean("isSupportQ", supportQ);
            data.putBoolean("isSupportPBOCFirst", supportPbocFirst);
            data.putBoolean("isSupportSM", supportSm);

            data.putBoolean("isQPBOCForceOnline", qpbocForceOnline);

            data.putString("merchantName", merchantName);
            data.putString("merchantId", merchantId);
            data.putString("terminalId", terminalId);

            return data;
        }
    }

    /**
     * Collects which card kinds checkCard should detect; every flag starts false and each enable
     * method returns this for chaining.
     */
    static class CardSupportBuilder {
        private boolean supportMagCard;
        private boolean supportICCard;
        private boolean supportRFCard;

        private boolean encryptTrack;

        public CardSupportBuilder() {
        }

        public CardSupportBuilder enableMagCard() {
            supportMagCard = true;
            return this;
        }

        public CardSupportBuilder enableICCard() {
            supportICCard = true;
            return this;
        }

        public CardSupportBuilder enableRFCard() {
            supportRFCard = true;
            return this;
        }

        public CardSupportBuilder enableEncryptTrack() {
            encryptTrack = true;
            return this;
        }

        public Bundle build() {
            Bundle bundle = new Bundle();
            bundle.putBoolean("supportMagCard", supportMagCard);
            bundle.putBoolean("supportICCard", supportICCard);
            bundle.putBoolean("supportRFCard", supportRFCard);
            bundle.putBoolean("encryptTrack", encryptTrack);

            // kapId is read from PinpadHelper.defaultMode when build() runs, so a change to that
            // field affects later bundles; tdKeyId is DeviceKind.KIND_116, that is 116.
            bundle.putInt("kapId", PinpadHelper.defaultMode);

            bundle.putInt("tdKeyId", Constants.DeviceKind.KIND_116);
            return bundle;
        }
    }
}
