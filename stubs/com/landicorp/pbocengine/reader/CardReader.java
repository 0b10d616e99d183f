package com.landicorp.pbocengine.reader;

import com.landicorp.android.eptapi.SimulatedA8;
import com.landicorp.android.eptapi.card.RFCpuCardDriver;
import com.landicorp.android.eptapi.card.RFDriver;
import com.landicorp.pbocengine.data.MagCardData;

import devicesim.SimCard;

/**
 * Stand-in for the Landi PBOC engine card reader: checkCard reports the card of
 * {@link SimulatedA8#card} if its interface is enabled (swipe, contact power-up or contactless
 * activation), else a timeout.
 */
public class CardReader {
    public static final int OPT_MAG = 0x01;
    public static final int OPT_IC = 0x02;
    public static final int OPT_RF = 0x04;
    private static final CardReader INSTANCE = new CardReader();
    private boolean checking;

    public static CardReader me() {
        return INSTANCE;
    }

    public static int makeCardOption(boolean mag, boolean ic, boolean rf) {
        return (mag ? OPT_MAG : 0) | (ic ? OPT_IC : 0) | (rf ? OPT_RF : 0);
    }

    public void checkCard(int option, int timeout, OnCheckCardListener listener) {
        checking = true;
        SimCard card = SimulatedA8.card;
        if (card != null && card.kind == SimCard.MAG && (option & OPT_MAG) != 0) {
            checking = false;
            listener.onCardSwiped(new MagCardData(card));
        } else if (card != null && card.kind == SimCard.IC && (option & OPT_IC) != 0) {
            checking = false;
            listener.onCardPowerUp(0, new byte[]{0x3B, 0x6C, 0x00, 0x00});
        } else if (card != null && card.kind == SimCard.RF && (option & OPT_RF) != 0) {
            checking = false;
            listener.onCardActivate(new RFCpuCardDriver());
        } else if (checking) {
            checking = false;
            listener.onTimeout();
        }
    }

    public void stopCheckCard() {
        checking = false;
    }

    public interface OnCheckCardListener {
        void onMagCardFail(int errorCode, String msg);

        void onICCardFail(int errorCode, String msg);

        void onRFCardFail(int errorCode, String msg);

        void onCardPowerUp(int type, byte[] atr);

        void onCardActivate(RFDriver rfDriver);

        void onCardSwiped(MagCardData data);

        void onTimeout();
    }
}
