package com.cylalix.tysecuritypin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cylalix.smartpos.tysmartposapi.SimulatedTY;
import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;

/**
 * Stand-in for the Cylalix secure PIN keyboard app (actions com.cylalix.tysecuritypin.keyboard.main
 * and .keyboard.custom.main). The cardholder "types" {@link SimulatedTY#pin}: one click broadcast
 * per digit, then the result broadcast com.cylalix.tysecuritypin.keyboard.result with type -1 and
 * the PIN block the secure processor forms under its PIN key with the card number (20 no PIN,
 * 21 cancelled, -255 no PIN key loaded).
 */
public class KeyboardActivity extends Activity {
    public static final String RESULT = "com.cylalix.tysecuritypin.keyboard.result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pin = SimulatedTY.pin;
        Intent result = new Intent(RESULT);
        if (pin == null) {
            result.putExtra("type", 21);
        } else if (pin.isEmpty()) {
            result.putExtra("type", 20);
        } else {
            for (int i = 1; i <= pin.length(); i++) {
                sendBroadcast(new Intent(RESULT).putExtra("type", 23).putExtra("count", i));
            }
            byte[] block = DeviceApi.pinBlock(pin, getIntent().getStringExtra("cardNum"));
            if (block == null) {
                result.putExtra("type", -255);
            } else {
                result.putExtra("type", -1).putExtra("pinblock", GPMethods.bytesToHexString(block));
            }
        }
        sendBroadcast(result);
        finish();
    }
}
