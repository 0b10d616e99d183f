package com.dralero.mid.imp.socketimp;

import android.content.Context;

import com.dralero.mid.inf.LcdManager;

/** Stand-in for the Dralero version-1 LCD manager (not present on the simulated V8 terminal). */
public class LcdManagerImp implements LcdManager {
    private static LcdManagerImp instance;

    public static synchronized LcdManagerImp getInstance(Context context) {
        if (instance == null) {
            instance = new LcdManagerImp();
        }
        return instance;
    }
}
