package com.landicorp.aidl_do;

import android.content.Context;

/**
 * Process-wide state of the binding to the privileged AndComLib service.
 */
public class ServiceConfig {
	private static boolean serverConnectState = false;
	private static ServiceDo serviceDo = null;

	public static void bindService(Context context) {
		serviceDo = ServiceDo.getInstance(context);
		serviceDo.bindService();
	}

	public static void unBindService() {
		if (serviceDo != null) {
			serviceDo.unBindService();
			setServerConnectState(false);
		}
	}

	public static boolean isServerConnect() {
		return serverConnectState;
	}

	public static void setServerConnectState(boolean state) {
		serverConnectState = state;
	}

	/**
	 * @return null until bindService has run
	 */
	public static ServiceDo getServiceDo() {
		return serviceDo;
	}
}
