/*
 * Gives callers one shared object for the project-verify service: when the base class reports the
 * service started, onServiceStart wraps the binder with IProjectVerify.Stub.asInterface, and the
 * two public calls forward a string and hand the int result to DeviceErrorHandler.throwException.
 */
package com.dralero.dev.verify;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.DeviceName;
import com.dralero.dev.error.DeviceBaseException;
import com.dralero.dev.error.DeviceErrorHandler;

@DeviceName(bName = "dralero_device_verify_project", sName = "DevicePinPadService")
public class ProjectVerifyManager extends AbstractDeviceManager {
    private static ProjectVerifyManager mInstance = null;
    /**
     * Assigned only in onServiceStart.
     */
    private IProjectVerify mService;

    private ProjectVerifyManager(Context context) throws Exception {
        super(context);
    }

    protected void onServiceStart(IBinder object) {
        this.mService = IProjectVerify.Stub.asInterface(object);
    }

    public static ProjectVerifyManager getManager(Context context) {
        // Built on the first call; if the constructor throws, the stack trace is printed, null is
        // returned and the next call tries again.
        if (mInstance == null) {
            try {
                mInstance = new ProjectVerifyManager(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mInstance;
    }

    public void writeProjectInfo(String projectInfo) throws DeviceBaseException {
        try {
            DeviceErrorHandler.throwException(this.mService.writeProjectInfo(projectInfo));
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public void verify(String projectInfo) throws DeviceBaseException {
        try {
            DeviceErrorHandler.throwException(this.mService.verifyProjectInfo(projectInfo));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
