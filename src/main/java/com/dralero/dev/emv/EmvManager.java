/*
 * Gives callers one EmvManager and three command managers that exist from class load and are
 * shared by every caller. When onServiceStart receives the service binder, it wraps it as
 * IEmvServer, fetches one sub-binder per command group and hands each to its manager. The managers
 * returned by the getters therefore work only after that point.
 */
package com.dralero.dev.emv;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.DeviceName;

/**
 * emv service proxy
 */
@DeviceName(bName = "dralero_device_emv", sName = "DeviceEmvService")
public class EmvManager extends AbstractDeviceManager {
    private static final ICCardFinancialAppCmdManager mAppCmdManager;
    private static final ICCardFinancialKernelCmdManager mKernelCmdManager;
    private static final ICCardLoadToKernelRequstCmdManager mRequstCmdManager;
    /**
     * Set only by a getManager call whose constructor succeeds; until that happens, every call
     * tries to construct again.
     */
    private static EmvManager mInstance;

    public static short SOCKET_READ_TIMEOUT_EXCEPTION = 1;
    public static short INVALID_PACKET_EXCEPTION = 2;

    static {
        // Built in the static initializer, so these objects exist before any service is bound and
        // are never replaced; only the binders inside them change.
        mAppCmdManager = new ICCardFinancialAppCmdManager();
        mKernelCmdManager = new ICCardFinancialKernelCmdManager();
        mRequstCmdManager = new ICCardLoadToKernelRequstCmdManager();
    }

    private EmvManager(Context context) throws Exception {
        super(context);
    }

    /**
     * The first context that leads to a successful construction is kept, and later contexts are
     * ignored. If construction throws, the stack trace is printed and null is returned.
     */
    public static EmvManager getManager(Context context) {
        if (mInstance == null) {
            try {
                mInstance = new EmvManager(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mInstance;
    }

    /**
     * 成功获取到底层服务后的回调
     *
     * @param service 代理过的binder
     */
    @Override
    protected void onServiceStart(IBinder service) {
        // If one getter throws RemoteException, only that manager keeps whatever binder it
        // had before, or none; the others are still set.
        IEmvServer server = IEmvServer.Stub.asInterface(service);
        try {
            mAppCmdManager.onServiceStart(server.getICCardFinancialAppCmd());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            mKernelCmdManager.onServiceStart(server.getICCardFinancialKernelCmd());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            mRequstCmdManager.onServiceStart(server.getICCardLoadToKernelRequstCmd());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared static object, so every caller gets the same manager and sees the same
     * binder.
     */
    public ICCardFinancialAppCmdManager getICCardFinancialAppCmdManager() {
        return mAppCmdManager;
    }

    public ICCardFinancialKernelCmdManager getICCardFinancialKernelCmdManager() {
        return mKernelCmdManager;
    }

    public ICCardLoadToKernelRequstCmdManager getICCardLoadToKernelRequstCmdManager() {
        return mRequstCmdManager;
    }
}
