package android.support.v4;

import android.content.Context;

/** The Bluetooth mPOS card reader (Landi M35/M36) that the card screens talk to. */
public class CardReaderFactory {

    public static CardReader2 getReader(Context context) {
        return LandiMposReader.getInstance(context);
    }
}
