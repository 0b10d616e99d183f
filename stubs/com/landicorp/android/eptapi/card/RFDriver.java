package com.landicorp.android.eptapi.card;

import com.landicorp.android.eptapi.exception.RequestException;

/** Stand-in for the Landi EPTAPI contactless card driver: the card activated in the RF field. */
public class RFDriver {
    private boolean halted;

    public void halt() throws RequestException {
        halted = true;
    }

    public boolean isHalted() {
        return halted;
    }
}
