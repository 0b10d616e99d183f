package com.cylalix.smartpos.typrintermanager;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.cylalix.smartpos.tysmartposapi.SimulatedTY;
import com.cylalix.smartpos.typrintermanager.aidl.IPrinter;

/**
 * Stand-in for the Cylalix P20L printer manager (app com.cylalix.smartpos.typrintermanager,
 * action ...PRINT_SERVICE). The SDK renders receipts to bitmaps; each printed bitmap is kept in
 * {@link SimulatedTY#printedBitmaps}, a paper feed in {@link SimulatedTY#printed}. Status comes
 * from {@link SimulatedTY#printerStatus}; a print then answers -2 out of paper, -3 low power,
 * -4 overheated. Under Robolectric a run binds it with ShadowApplication
 * for the intent the SDK sends.
 */
public class PrintService extends Service {
    public static final String ACTION = "com.cylalix.smartpos.typrintermanager.PRINT_SERVICE";
    public static final ComponentName COMPONENT =
            new ComponentName("com.cylalix.smartpos.typrintermanager", PrintService.class.getName());

    private final IPrinter.Stub printer = new IPrinter.Stub() {
        @Override
        public void startPrint() {
        }

        @Override
        public void feedPaper(int length) {
            SimulatedTY.printed.append("[FEED ").append(length).append("]\n");
        }

        @Override
        public int printBitmap(Bitmap bitmap) {
            switch (SimulatedTY.printerStatus) {
                case 0:
                    break;
                case 1:
                    return -2;
                case -11:
                    return -3;
                case -12:
                    return -4;
                default:
                    return -1;
            }
            SimulatedTY.printedBitmaps.add(bitmap);
            SimulatedTY.printed.append("[BITMAP ").append(bitmap.getWidth()).append('x')
                    .append(bitmap.getHeight()).append("]\n");
            return 0;
        }

        @Override
        public int getPrinterDeviceStatus() {
            return SimulatedTY.printerStatus;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return printer;
    }
}
