package android.support.v4;

import android.content.Context;

/** PaymentInitializer under its short name: b() picks the local H5 server's port. */
public class vu extends PaymentInitializer {

    public vu(Context context) {
        super(context);
    }

    public static void b() {
        initPort();
    }
}
