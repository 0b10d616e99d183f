/*
 * Asks ConnectivityManager to route one host over Wi-Fi or mobile data when several networks are
 * connected, and reads a system property saying whether such coexistence is enabled. prepareRoute
 * reads the state of the Wi-Fi, Ethernet and mobile networks, picks one of them, and passes the
 * host packed into an int by lookupHost to requestRouteToHost.
 */
package com.landicorp.communication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.landicorp.poslog.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class Coexist {
	private final static String TAG_LOG="landi_tag";  
    /**
     * The values match ConnectivityManager's TYPE_MOBILE, TYPE_WIFI and TYPE_ETHERNET network
     * types.
     */
    private final static int TYPE_MOBILE=0;//Mobile  
    private final static int TYPE_WIFI=1;//Wifi  
    private final static int TYPE_ETHERNET=9;//Ethernet 
    Context context;
    ConnectivityManager connectivityManager;
    
    public Coexist(Context context)
    {
    	this.context = context;
        connectivityManager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    private boolean prepareRoute(String ip) 
    {
        if (connectivityManager == null) 
        {  
            Log.d(TAG_LOG, "ConnectivityManager is null, cannot try to force a mobile connection");  
            return false;  
        }  
        boolean success = false;
        	// 获取各个网络的状态
        NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(TYPE_WIFI).getState();
        NetworkInfo.State ethernetState = connectivityManager.getNetworkInfo(TYPE_ETHERNET).getState();
        NetworkInfo.State mobileState = connectivityManager.getNetworkInfo(TYPE_MOBILE).getState();
        // Ethernet plus Wi-Fi routes over Wi-Fi; Ethernet plus mobile without Wi-Fi routes over
        // mobile; no Ethernet but both Wi-Fi and mobile routes over mobile; any other mix requests
        // nothing and returns false.
        if (ethernetState.compareTo(NetworkInfo.State.CONNECTED) == 0) {//以太网连接
        	if (wifiState.compareTo(NetworkInfo.State.CONNECTED) == 0) {//以太网连接，wifi连接
        		int iHost = lookupHost(ip);  
                if (-1 == iHost) 
                {  
                    Log.e(TAG_LOG, "Wrong host address transformation, result was -1");  
                    return false;  
                }  
                success = connectivityManager.requestRouteToHost(TYPE_WIFI, iHost);  
                  
                Log.d(TAG_LOG, "requestRouteToHost result: " + success);  
			} else if(mobileState.compareTo(NetworkInfo.State.CONNECTED) == 0){//以太网连接,Mobile连接
				int iHost = lookupHost(ip);  
                if (-1 == iHost) 
                {  
                    Log.e(TAG_LOG, "Wrong host address transformation, result was -1");  
                    return false;  
                }  
                success = connectivityManager.requestRouteToHost(TYPE_MOBILE, iHost);  
                  
                Log.d(TAG_LOG, "requestRouteToHost result: " + success); 
			}
		} else // 以太网没有连接
		if(wifiState.compareTo(NetworkInfo.State.CONNECTED) == 0 && mobileState.compareTo(NetworkInfo.State.CONNECTED) == 0){
			int iHost = lookupHost(ip);  
            if (-1 == iHost) 
            {  
                Log.e(TAG_LOG, "Wrong host address transformation, result was -1");  
                return false;  
            }  
            success = connectivityManager.requestRouteToHost(TYPE_MOBILE, iHost);  
              
            Log.d(TAG_LOG, "requestRouteToHost result: " + success); 
		} 
		return success;
    }
    
	private boolean checkCoexist()
	{
		Log.d(TAG_LOG, "test read prop:" + MySystemProperties.get("ro.epay.ota.ver"));
		String coexistTag = MySystemProperties.get("persist.sys.network.coexist");
		// Enabled only when the property reads exactly "true".
		if (coexistTag != null && coexistTag.equals("true")) {
			return true;
		}
		return false;
	}
     
    private static int lookupHost(String hostname) 
    {  
        InetAddress inetAddress;  
        try 
        {  
            inetAddress = InetAddress.getByName(hostname);  
        } 
        catch (UnknownHostException e) 
        {  
            return -1;  
        }  
        byte[] addrBytes;  
        int addr;  
        addrBytes = inetAddress.getAddress();  
        addr = ((addrBytes[3] & 0xff) << 24)  
                | ((addrBytes[2] & 0xff) << 16)  
                | ((addrBytes[1] & 0xff) << 8)  
                | (addrBytes[0] & 0xff);  
        return addr;  
    }  

}
