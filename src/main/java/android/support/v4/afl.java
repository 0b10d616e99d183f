package android.support.v4;

import android.content.Context;

/** CardReaderFactory under its short name: a(context) = getReader. */
public class afl extends CardReaderFactory {

    public static afh a(Context context) {
        return (afh) getReader(context);
    }
}
