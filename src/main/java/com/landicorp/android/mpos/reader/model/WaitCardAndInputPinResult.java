package com.landicorp.android.mpos.reader.model;

/** Card data handed to WaitCardAndInputPinListener. */
public class WaitCardAndInputPinResult {
}
