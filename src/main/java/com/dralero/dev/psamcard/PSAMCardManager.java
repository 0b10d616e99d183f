/*
 * Gives access to two PSAM card slots, each reached through its own binder service name.
 * getManager keeps one lazily created instance per slot. The constructor creates the matching
 * inner AbstractDeviceManager, whose onServiceStart writes the IPSAMCard proxy into the outer
 * instance's mService. Each operation returns null or false when mService is not set yet or the
 * remote call throws. Otherwise it passes the service's result code to
 * DeviceErrorHandler.throwException before returning data or true.
 */
package com.dralero.dev.psamcard;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.BinderRet;
import com.dralero.dev.base.DeviceName;
import com.dralero.dev.error.DeviceBaseException;
import com.dralero.dev.error.DeviceErrorHandler;
import com.dralero.dev.error.DeviceNotFoundException;

public class PSAMCardManager {
    public static final int PSAMCARD_1 = 1;
    public static final int PSAMCARD_2 = 2;
    private static PSAMCardManager mInstance1;
    private static PSAMCardManager mInstance2;
    /**
     * Null until the inner manager's onServiceStart runs.
     */
    private IPSAMCard mService;

    /**
     * The two inner classes differ only in bName. They are non-static, so onServiceStart can write
     * the outer instance's mService.
     */
    @DeviceName(bName = "dralero_device_psamcard1", sName = "DevicePSAMCardService")
    class SubPSAM1Manager extends AbstractDeviceManager {
        public SubPSAM1Manager(Context context) throws Exception {
            super(context);
        }

        protected void onServiceStart(IBinder iBinder) {
            PSAMCardManager.this.mService = IPSAMCard.Stub.asInterface(iBinder);
        }
    }

    @DeviceName(bName = "dralero_device_psamcard2", sName = "DevicePSAMCardService")
    class SubPSAM2Manager extends AbstractDeviceManager {
        public SubPSAM2Manager(Context context) throws Exception {
            super(context);
        }

        protected void onServiceStart(IBinder iBinder) {
            PSAMCardManager.this.mService = IPSAMCard.Stub.asInterface(iBinder);
        }
    }

    private PSAMCardManager(Context context, int psamId) throws Exception {
        if (psamId == PSAMCARD_2) {
            // The inner manager is not stored; only the mService it sets through onServiceStart is
            // used.
            new SubPSAM2Manager(context);
        } else if (psamId == PSAMCARD_1) {
            new SubPSAM1Manager(context);
        } else {
            // Any id other than PSAMCARD_1 or PSAMCARD_2 is rejected.
            throw new DeviceNotFoundException();
        }
    }

    /**
     * Returns null for an unknown id, or when construction threw (the exception is swallowed and
     * the next call retries). A cached instance is returned as is, whatever context is passed.
     */
    public static PSAMCardManager getManager(Context context, int psamId) {
        PSAMCardManager psamCardManager = null;
        if (psamId == PSAMCARD_1) {
            if (mInstance1 == null) {
                try {
                    mInstance1 = new PSAMCardManager(context, psamId);
                } catch (Exception e) {
                }
            }
            psamCardManager = mInstance1;
        } else if (psamId == PSAMCARD_2) {
            if (mInstance2 == null) {
                try {
                    mInstance2 = new PSAMCardManager(context, psamId);
                } catch (Exception e2) {
                }
            }
            psamCardManager = mInstance2;
        }
        return psamCardManager;
    }

    public byte[] reset() throws DeviceBaseException {
        try {
            if (this.mService != null) {
                BinderRet ret = this.mService.reset();
                // throwException may throw for the service's result code before any data is
                // returned.
                DeviceErrorHandler.throwException(ret.getRet());
                return ret.getData();
            }
            return null;
        } catch (RemoteException e) {
            e.printStackTrace();
            // A RemoteException gives the same null as having no service, so callers cannot tell
            // the two apart.
            return null;
        }
    }

    public byte[] apdu(byte[] cmd) throws DeviceBaseException {
        try {
            if (this.mService != null) {
                BinderRet ret = this.mService.sendApdu(cmd);
                DeviceErrorHandler.throwException(ret.getRet());
                return ret.getData();
            }
            return null;
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true once throwException accepts the service's code. Returns false when there is no
     * service or the remote call throws.
     */
    public boolean setETU(byte etu) throws DeviceBaseException {
        if (this.mService != null) {
            try {
                DeviceErrorHandler.throwException(this.mService.setETU(etu));
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public boolean setCLK(byte clk) throws DeviceBaseException {
        if (this.mService != null) {
            try {
                DeviceErrorHandler.throwException(this.mService.setCLK(clk));
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
}
