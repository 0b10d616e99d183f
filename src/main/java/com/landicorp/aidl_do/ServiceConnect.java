/*
 * Receives the binding callbacks for the remote AIDL service. On connect it wraps the binder in an
 * AndComLibAidl proxy, stores it in the public comLibAidl field that ServiceDo calls through, and
 * records the connected state in ServiceConfig. On disconnect it clears both, so callers must
 * check the state before using the proxy.
 */
package com.landicorp.aidl_do;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.landicorp.aidl.AndComLibAidl;
import com.landicorp.poslog.Log;

/**
 *服务连接和断开时的处理
 */
public class ServiceConnect implements ServiceConnection {
    private final static String TAG = "landi_tag_andcomlib_serviceConnect";
    Context context;
    public AndComLibAidl comLibAidl = null;


    public ServiceConnect(Context context) {
        this.context = context;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Log.i(TAG,"onServiceConnected");
        comLibAidl = AndComLibAidl.Stub.asInterface(iBinder);
        ServiceConfig.setServerConnectState(true);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Log.i(TAG,"onServiceDisconnected");
        comLibAidl = null;
        ServiceConfig.setServerConnectState(false);
    }

}
