/*
 * Wraps Android's WifiManager and ConnectivityManager to turn the radio on or off, scan, connect
 * to a network by SSID and password, remove saved configurations and read signal data. The
 * blocking calls setWifiEnable and judgeWifiState, and wifiConnect through judgeWifiState, poll
 * system state until the target is reached or TIMEOUT passes. wifiConnect runs in order:
 * disconnect and wait for DISCONNECTED, remove every saved config with the same quoted SSID, build
 * a config for the security kind, then add, enable, update and save it. scanWifi caches scan
 * results and configured networks for the two getters. The static isContinue flag is shared by all
 * instances.
 */
package com.landicorp.communication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.landicorp.poslog.Log;
import com.landicorp.sleeper.Sleeper;

import java.util.List;

@SuppressWarnings("unused")
public class Wifi {
	
	private static final String TAG = "landi_tag_andcomlib_Wifi";
	Context context;
	WifiManager wifiManager;
	private List<ScanResult> wifiList;
	private List<WifiConfiguration> wifiConfigurationList;
	/**
	 * 120000 ms, the upper bound for both polling loops.
	 */
	private static final int TIMEOUT = 120 * 1000;
	/**
	 * Shared by every Wifi instance and volatile, so a setWifiBlockJudgeExit call on another
	 * thread is seen by the judgeWifiState loop on its next pass.
	 */
	private static volatile boolean isContinue = false;
	
	
	public Wifi(Context context) {
		this.context = context;
		wifiManager = GetWifiManager();
	}
	
	/**
	 * Stops a running judgeWifiState, which then returns false. It has no effect before that
	 * method starts, because the method sets the flag back to true on entry.
	 */
	public static void setWifiBlockJudgeExit() {
		isContinue = false;
	}

	private WifiManager GetWifiManager() {
		return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 判断wifi的当前状态
	 * 本函数立即返回
	 * @return see android.net.wifi.WifiManager WIFI_STATE_xxx
	 */
	public int getWifiState() {
		int state = wifiManager.getWifiState();
		Log.i(TAG, "getWifiState : "+ state);
		return  state;
	}
	
	/**
	 * 判断wifi是否连接
	 * @param context
	 * @return true 连接
	 * @return false 未连接
	 */
	public boolean isWifiConnected(Context context) {
        // A null context gives false without querying anything.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isConnected();
            }
        }
        return false;
    }	
	
	/**
	 * 获取wifi当前连接状态
	 * 本函数立即返回
	 * return see android.net.NetworkInfo.State
	 */
	public State getWifiConnectState() {
		NetworkInfo.State state = null;
		ConnectivityManager conManager;
		// Uses the context field from the constructor, not a method parameter.
		conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		state = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		Log.i(TAG, "getWifiConnectState : "+state);
		
		return state;
	}
	
	/**
	 * 获取连接的wifi的SSID
	 * @return SSID
	 * */
	public String getConnectSSID() {
		return wifiManager.getConnectionInfo().getSSID();
	}

	/**
	 * 判断wifi为某个状态，阻塞至满足此状态或者超时.
	 * @param state must be State.CONNECTED or State.DISCONNECTED
	 * @return 返回true若wifi的状态变为state，返回false则一直未到指定状态.
	 */
	public boolean judgeWifiState(State state) {
		long judgeStartTime = System.currentTimeMillis();
		boolean result = false;
		// Set on every call, so an earlier exit request does not carry over into this wait.
		isContinue = true;
		Log.i(TAG, "judge wifi state " + state);
		// Uses an inclusive bound and polls every 100 ms, so there are about 1200 checks at most
		// before false is returned.
		while((System.currentTimeMillis() - judgeStartTime) <= TIMEOUT) {
			if(!isContinue) 
				break;
			if(getWifiConnectState() == state) {
				result = true;
				break;
			} else {
				Sleeper.sleep(100);
			}
		}
		return result;
	}
	
	/**
	 * 设置wifi使能
	 * @return 返回true，表示成功， false表示失败，失败的原因可能是超时了 
	 * */
	public boolean setWifiEnable(boolean enable) {
		boolean result = false;
		
		//已经在设置的状态，就不再设置
		if(wifiManager.isWifiEnabled() == (!enable)) {
			result = wifiManager.setWifiEnabled(enable);
		}
		else {
			result = true;
		}
		
		if (result) {
			long timeStart = System.currentTimeMillis();

			// Reset so that result now means the target state was reached. If setWifiEnabled
			// returned false, the loop is skipped and false is returned.
			result = false;
			while (System.currentTimeMillis() - timeStart < TIMEOUT) {
				int currentState = wifiManager.getWifiState();
				if (enable) {
					if (currentState == WifiManager.WIFI_STATE_ENABLED) {
						result = true;
						break;
					}
				} else {
					if (currentState == WifiManager.WIFI_STATE_DISABLED) {
						result = true;
						break;
					}
				}
				// Intermediate states such as ENABLING keep the loop going. At 500 ms per pass
				// there are about 240 checks within TIMEOUT.
				Sleeper.sleep( 500);
			}
		}
		Log.i(TAG, "set wifi " + (enable ? "Enable:" : "Disable:") + result);
		return result;
	}
	
	/**
	 * 判断wifi是否使能
	 * @return false 未使能
	 * @return true 使能. 虽在使能中，但未必立即可用！
	 * */
	public boolean isWifiEnable() {
		return wifiManager.isWifiEnabled();
	}
	
	private boolean addNetwork(WifiConfiguration config) {
		boolean result = false;
		if(config != null) {
			// addNetwork returns the new network id. Passing true to enableNetwork disables the
			// other saved networks.
			int netID = wifiManager.addNetwork(config);
			Log.i(TAG, "addNetwork return netId = "+netID);
			result = wifiManager.enableNetwork(netID, true);
			// Writes the id back so updateNetwork targets the entry just added. saveConfiguration
			// then persists it.
			config.networkId = netID;
			wifiManager.updateNetwork(config);
			Log.i(TAG, "enableNetwork = "+ result);
			wifiManager.saveConfiguration();
		}
		// Reflects only the enableNetwork outcome. A null config gives false.
		return result;
	}

	/**
	 * 执行连接某个无线网络
	 * @param config 连接的配置，由ScanResult获得. 连接顺序是：先断开当前已连接wifi，删除SSID相同的wifi配置，再添加并使能config对应的wifi配置。
	 * @param password 连接的密码
	 * @return 若添加活动network 失败，返回false
	 */
	public boolean wifiConnect(ScanResult config,String password) {

		// The code from getSecurity is passed straight through as the security argument.
		return wifiConnect(config.SSID, password, getSecurity(config));
	}
	
	/**
	 * 连接wifi
	 * @param SSID ssid，不可为null
	 * @param password 连接的密码，不可为null
	 * @param security 加密方式: 1 WEP, 2 PSK
	 * @return 连接配置添加并使能成功返回true
	 */
	public boolean wifiConnect(String SSID,String password,int security) {
		Log.i(TAG, "wifiConnect SSID:"+SSID+"; password:***"+ "; security:"+security);
		//若之前已连接wifi，等待其断开，最长等TIMEOUT
		if ((getWifiConnectState() == State.CONNECTED) && wifiManager.disconnect()) {				
			if(!judgeWifiState(State.DISCONNECTED)){
				return false;
			}
		}
		
		// Fails if the configured-network list is unavailable or any matching removal fails.
		if (!removeCurrentWifiCfg(SSID)) {
			return false;
		}

		WifiConfiguration config = null;
		// An empty password always builds an open config, whatever the security code.
		if(password.equals("")) {			
				config = setNoPasswordConfig(SSID);			
		} else {
			// Any other code, such as 0 or 3, with a non-empty password leaves config null, so
			// addNetwork returns false.
			switch (security) {
			case 1:
				config = setWepConfig(SSID, password);
				break;
			case 2:
				config = setWapPskConfig(SSID, password);
				break;
			default:break;		
			}
		}
		boolean result = addNetwork(config);
		return result;
	}
	
	//设置无线安全参数
	private WifiConfiguration setWepConfig(String SSID,String password) {
		WifiConfiguration config = new WifiConfiguration();
		//添加无线设置
		config.SSID = "\"" + SSID + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		// Key slot 0 holds the password in double quotes.
		config.wepKeys[0] = "\"" + password + "\"";

		return config;
	}
	
	//设置无线安全参数
	private WifiConfiguration setWapPskConfig(String SSID,String password) {
		WifiConfiguration config = new WifiConfiguration();
		//添加PSK密钥的无线设置
		config.SSID = "\"" + SSID + "\"";
		// The passphrase is also wrapped in double quotes.
		config.preSharedKey = "\"" + password + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);		

		return config;
	}
	
	//设置无线安全参数，为空时的情况
	private WifiConfiguration setNoPasswordConfig(String SSID) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + SSID + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);		

		return config;
	}
	
		
	/**
	 * 删除要连接的wifiConfig
	 * @param netId
	 * @return true :删除成功; false :删除失败
	 */
	public boolean removeNetwork(int netId) {
		Log.i(TAG, "removeNetwork "+ netId);
		boolean result = wifiManager.removeNetwork(netId);
		// The configuration is saved even when the removal failed.
		wifiManager.saveConfiguration();
		return result;
	}

	/**
	 * 删除当前连接的wifiConfig
	 * @return true :删除成功; false :删除失败
	 * */
	public boolean removeCurrentNetwork() {
		boolean result = removeNetwork(getCurrentWifiNetID());
		Log.i(TAG, "removeCurrentNetwork " + result);
		return result;
	}


	/**
	 * 断开wifi连接
	 * @param netId 要断开的连接ID
	 * @return true 断开网络成功
	 */
	public boolean disconnectWifi(int netId) {
		//禁用连接Id
		boolean result = wifiManager.disableNetwork(netId);
		Log.i(TAG, "disableNetwork "+":"+result);

		//断开连接
		result = wifiManager.disconnect();
		Log.i(TAG, "disconnectWifi"+":"+result);
		return result;
	}
	
	/**
	 * 获取当前无线网络的连接ID
	 * @return NetID 已经使能的网络配置才有网络ID，表明当前连接的网络
	 */
	public int getCurrentWifiNetID() {
		WifiInfo currentWifiInfo = wifiManager.getConnectionInfo();
		
		return currentWifiInfo.getNetworkId();
	}
	
	/**
	 * 断开当前wifi连接
	 * @return true 断开网络成功
	 * */
	public boolean disconnectCurrentWifi() {
		// When not connected, returns true without disabling anything.
		if(getWifiConnectState() == State.CONNECTED) {
			int currentNetId = getCurrentWifiNetID();
			return disconnectWifi(currentNetId);
		}
		else
			return true;
	}

	/**
	 * 启动wifi扫描，扫描结果并保存起来
	 * @return 若提交wifi扫描的请求成功， 则返回true
	 * */
	public boolean scanWifi() {
		// startScan only submits a request. The results read right after are whatever the system
		// currently holds, which may come from an earlier scan.
		boolean result = wifiManager.startScan();
		wifiList = wifiManager.getScanResults();
		wifiConfigurationList = wifiManager.getConfiguredNetworks();
		return result;
	}
	
	/**
	 * 返回最近一次扫描的结果
	 * 记得至少调用过scanWifi一次
	 * @return 扫描结果
	 */
	public List<ScanResult> getWifiList() {
		// Null until scanWifi has run.
		return wifiList;
	}
	
	public List<WifiConfiguration> getWifiConfigurationList() {
		return wifiConfigurationList;
	}

	/**
	 * 获取无线网络加密方式
	 * @param config
	 * @return 0 无加密, 1 WEP, 2 PSK, 3 EAP
	 */
	public int getSecurity(ScanResult config) {
		int security = 0;
		// Checks WEP, then PSK, then EAP in the capabilities string, and the first match wins. For
		// example, "[WPA2-PSK-CCMP][ESS]" gives 2, and no match leaves 0.
		if(config.capabilities.contains("WEP"))
			security = WifiConfiguration.KeyMgmt.WPA_PSK;	
		else if(config.capabilities.contains("PSK"))
			security = 2;
		else if(config.capabilities.contains("EAP"))
			security = 3;

		Log.i(TAG, "ScanResult SSID " + config.SSID + "security "+security);
		return security;
	}
	
	/**
	 * @return 当前连接wifi的信号强度  单位: dBm  负数
	 */
	public int getSignalPower() {
		return wifiManager.getConnectionInfo().getRssi();
	}

	/**
	 * @return 当前连接wifi的信号格数，共5格
	 */
	public int getSignalLev() {
		int Lev;
		// Maps the RSSI into levels 0 to 4.
		Lev = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo()
				.getRssi(), 5);
		Log.i(TAG, "Lev = " + Lev);
		return Lev;
	}

	
	/**
	 * 删除某个SSID的配置
	 * @param SSID
	 * @return true 删除所有SSID相同的wifi配置返回true，应用时注意，可能有多个对应一个SSID的情况
	 * */
	public boolean removeCurrentWifiCfg(String SSID) {
		List<WifiConfiguration> configList = wifiManager.getConfiguredNetworks();
		if (configList == null) {
			return false;
		}
		//删除所有对应SSID的配置
		boolean result = true;
		String oldSSID = "\"" + SSID + "\"";
		for(WifiConfiguration config : configList){
			// Compares against the quoted SSID exactly. The loop stops at the first failed
			// removal, so later matches are left in place.
			if(config.SSID.equals(oldSSID)) {
				result = removeNetwork(config.networkId);
				if(!result) {
					break;							
				}
			}
		}
		return result;
	}
	
	/**
	 * 删除所有的wifi配置，哪怕尚未激活
	 * @return true 执行删除后，所有的wifi配置已删除，当前无配置wifi
	 * */
	public boolean removeAllWifiCfg() {
		List<WifiConfiguration> configList = wifiManager.getConfiguredNetworks();
		if (configList == null) {
			return false;
		}
		boolean result = true;
		// An empty list returns true. A failed removal stops the loop, leaving the remaining
		// configs.
		for(WifiConfiguration config : configList){
			result = removeNetwork(config.networkId);
			if(!result) {
				break;							
			}
		}
		
		return result;
	}
	
	/**
	 * 返回目前的无线网络连接信息
	 * @return 无线网络连接信息
	 */
	public WifiInfo getWifiInfo() {
		return wifiManager.getConnectionInfo();

	}
	
	/**
	 * Logs the netId and SSID of each saved configuration. A null list logs nothing.
	 */
	public void test() {
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs == null) {
			return;
		}
		for(int i = 0; i < configs.size(); i++) {
			Log.i(TAG, "netId:" +configs.get(i).networkId);
			Log.i(TAG, configs.get(i).SSID);
		}
	}
}
