package com.landicorp.android.eptapi.card;

import com.landicorp.android.eptapi.exception.RequestException;

/** Stand-in for the Landi EPTAPI contactless card driver: the card activated in the RF field. */
public class RFDriver {
    /** Puts the card to sleep; the simulated card needs no command. */
    public void halt() throws RequestException {
    }
}
