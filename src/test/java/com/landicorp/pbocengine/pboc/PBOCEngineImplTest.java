/*
 * Runs the A8 PBOC engine against the simulated terminal and card. checkCard finds the card, the
 * listener starts PBOC on power-up, and the shared handler picks application 1, confirms the card,
 * supplies the PIN and records each step in events. The assertions follow checkCard directly, so
 * the tests rely on the simulated flow finishing within that call. Online data and swiped track
 * data are kept in fields for the assertions.
 */
package com.landicorp.pbocengine.pboc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.landicorp.android.eptapi.SimulatedA8;
import com.landicorp.android.eptapi.pinpad.Pinpad;
import com.landicorp.pbocengine.PBOCEngine;
import com.landicorp.pbocengine.PBOCFactory;
import com.landicorp.pbocengine.util.TLVDataList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import devicesim.SimCard;
import devicesim.SimCrypto;

/** The Landi A8 PBOC engine (the repo's PBOCEngineImpl) on the simulated card. */
@RunWith(RobolectricTestRunner.class)
public class PBOCEngineImplTest {
    /**
     * One engine per test instance; SimulatedA8.reset in setUp clears the simulated device.
     */
    private final PBOCEngine engine = PBOCFactory.getDefault();
    /**
     * Callback order as strings, compared as a whole in the chip test.
     */
    private final List<String> events = new ArrayList<>();
    private Bundle online;
    private Bundle result;

    @Before
    public void setUp() {
        SimulatedA8.reset();
    }

    /**
     * kapId and tdKeyId match the pinpad and key slot that the swipe test loads its track key
     * into, 2 and 116.
     */
    private Bundle cardOptions(boolean encryptTrack) {
        Bundle opts = new Bundle();
        opts.putBoolean("encryptTrack", encryptTrack);
        opts.putInt("kapId", 2);
        opts.putInt("tdKeyId", 116);
        return opts;
    }

    private final PBOCEngine.PBOCHandler handler = new PBOCEngine.PBOCHandler() {
        public void onSelectApplication(List<String> names) {
            engine.importAppSelect(1);
        }

        public void onRequestOnlineProcess(Bundle data) {
            online = data;
        }

        public void onRequestInputPIN(boolean isOnline, int retry) {
            events.add("pin");
            engine.importPin(1, null);
        }

        public void onRequestAmount() {
        }

        public void onConfirmCertInfo(String type, String no) {
        }

        public void onConfirmCardInfo(Bundle data) {
            events.add("card " + data.getString("PAN"));
            engine.importCardConfirmResult(true);
        }

        public void onTransactionResult(int code, Bundle data) {
            events.add("result " + code);
        }
    };

    private PBOCEngine.CheckCardListener listener(final int transType, final int amount) {
        return new PBOCEngine.CheckCardListener() {
            public void onCardSwiped(Bundle data) {
                result = data;
            }

            // Power-up starts the transaction with the amount given to listener and terminal id
            // 88888888, which the chip test reads back as tag 9F1C.
            public void onCardPowerUp() {
                Bundle opts = new Bundle();
                opts.putInt("authAmount", amount);
                opts.putString("terminalId", "88888888");
                engine.startPBOC(transType, opts, handler);
            }

            public void onCardActivate() {
            }

            public void onTimeout() {
                events.add("timeout");
            }

            public void onError(int code, String message) {
                events.add("error " + code);
            }
        };
    }

    @Test
    public void chipSaleGoesOnlineWithArqcAndCompletesWithTheHostAnswer() {
        SimulatedA8.card = SimCard.chip(SimCard.IC, "6225880000000018", "3012");
        engine.checkCard(cardOptions(false), 30, listener(7, 1234));

        // The card is confirmed before the PIN is asked for. No result event has come yet, because
        // the transaction is waiting for the host.
        assertEquals("[card 6225880000000018, pin]", events.toString());
        assertNotNull(online);
        TLVDataList arqc = TLVDataList.fromBinary(online.getString("ARQC_TLV"));
        assertEquals("000000001234", SimCrypto.hex(arqc.getTLV("9F02").getBytesValue()));
        assertEquals(8, arqc.getTLV("9F26").getLength());
        // 9F1C holds the terminal id as ASCII: eight '8' characters are hex 38 eight times.
        assertEquals("3838383838383838", SimCrypto.hex(engine.getCardData("9F1C")));

        final int[] code = {-1};
        final Bundle[] done = new Bundle[1];
        PBOCEngine.OnlineResultHandler handler = new PBOCEngine.OnlineResultHandler() {
            public void onProccessResult(int result, Bundle data) {
                code[0] = result;
                done[0] = data;
            }
        };
        Bundle response = new Bundle();
        response.putString("respCode", "00");
        response.putString("authCode", "123456");
        // Host answer 00 gives result code 0, and tag 9F27, the cryptogram information data, equal
        // to 40.
        engine.inputOnlineResult(response, handler);
        assertEquals(0, code[0]);
        assertEquals("40", SimCrypto.hex(TLVDataList.fromBinary(done[0].getString("RESULT_TLV"))
                .getTLV("9F27").getBytesValue()));

        // The same bundle is reused with only respCode changed; answer 51 gives code 1 and a
        // reversal TLV.
        response.putString("respCode", "51");
        engine.inputOnlineResult(response, handler);
        assertEquals(1, code[0]);
        assertNotNull(done[0].getString("REVERSAL_TLV"));
    }

    @Test
    public void swipedTracksAreEncryptedUnderTheLoadedTrackKey() {
        byte[] tdk = SimCrypto.hex("0123456789ABCDEF0123456789ABCDEF");
        Pinpad pinpad = new Pinpad(2, "IPP");
        pinpad.open();
        // The track key is loaded as key 116 on pinpad 2, encrypted under simulated master key 1,
        // matching cardOptions(true).
        assertTrue(pinpad.loadWorkKey(1, 3, 116, SimCrypto.encrypt(SimCrypto.hex(SimulatedA8.masterKeys.get(1)), tdk)));
        SimulatedA8.card = SimCard.magnetic("6225880000000018", "3012");

        engine.checkCard(cardOptions(true), 30, listener(7, 1));

        // The simulated card's track 2 uses '=' as its separator, while the decrypted track uses
        // 'D'. startsWith allows for padding after the track data.
        String track2 = SimulatedA8.card.track2.replace('=', 'D');
        byte[] clear = SimCrypto.decrypt(tdk, SimCrypto.hex(result.getString("TRACK2")));
        assertTrue(SimCrypto.hex(clear).startsWith(track2));
        assertEquals("6225880000000018", result.getString("PAN"));
    }
}
