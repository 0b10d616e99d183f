/*
 * Switches the device between no connection, mobile data, Wi-Fi, Ethernet and PPPoE through the
 * Wifi, Mobile and Eth helpers, and offers helpers to read the local IPv4 address and to check an
 * IPv4 string.
 */
package com.landicorp.communication;

import android.content.Context;
import android.os.Build;

import com.landicorp.poslog.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class Communication {
	Context context;
	Wifi wifi;
	Mobile mobile;
	Eth eth;
	public Communication(Context context)
	{
		this.context = context;
		wifi = new Wifi(context);
		mobile = new Mobile(context);
		eth = new Eth(context);
	}
	
	public static final int NULL_COM_TYPE = 0;
	public static final int MOBILE_COM_TYPE = 1;
	public static final int WIFI_COM_TYPE = 2;
	public static final int ETH_COM_TYPE = 3;
	public static final int PPPOE_COM_TYPE = 4;
	/**
	 * Each step runs only if the previous one succeeded; Ethernet and PPPoE are switched off only
	 * on the two named products.
	 */
	private boolean closeAllCommunicationMode()
	{
		boolean bRet = true;
		/* 当前产品是imx53**/
		if (Build.PRODUCT.equals("imx53_w280") || 
				Build.PRODUCT.equals("unimarsh_w280pv2_me2")) {
			bRet = eth.setEthEnable(false) && eth.setPppoeEnable(false);
		}
		if (bRet) {
			bRet = wifi.setWifiEnable(false);
		}
		if (bRet) {
			bRet = mobile.setMobileDataEnabled(false);
		}
		return bRet;
	}
	
	public boolean setCommunicationType(int type)
	{
		boolean bRet = true;
		// Everything is switched off first, so at most one mode is on afterwards; NULL_COM_TYPE
		// and unknown types leave all off and return true.
		bRet = closeAllCommunicationMode();
		if (!bRet) {
			return false;
		}
		switch (type) {
		case NULL_COM_TYPE:
			
			break;
		case MOBILE_COM_TYPE:
			bRet = mobile.setMobileDataEnabled(true);
			break;
		case WIFI_COM_TYPE:
			bRet = wifi.setWifiEnable(true);
			break;
		case ETH_COM_TYPE:
			bRet = eth.setEthEnable(true);
			break;
		case PPPOE_COM_TYPE:
			bRet = eth.setPppoeEnable(true);
			break;
		default:
			break;
		} 
		return bRet;
	}
	
	/**
	 * @功能 获取本机IP地址
	 */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Returns the first non-loopback IPv4 address in interface order, or null when
					// there is none or enumeration fails.
					if (!inetAddress.isLoopbackAddress()) {
						if (inetAddress instanceof Inet4Address)
							return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("here", ex.toString());
		}
		return null;
	}
	 /**
	 * @功能 判断字符串是否为IP
	 * @param ipaddress
	 */
	public boolean isIpAddress(String ipaddress)
	 {
	 boolean haveCount = false;
	 int count = 0;
	 int indexIp = ipaddress.indexOf('.');
	 int beginIp=0;
	 while (beginIp<ipaddress.length())
	 {
	 if (indexIp==-1){indexIp = ipaddress.length();}
	 try
	 {
	 int ix =Integer.parseInt(ipaddress.substring(beginIp, indexIp));
	 if (ix>255||ix<0) return false;
	 }
	 catch (NumberFormatException e){return false;}
	 count +=1;
	 beginIp = indexIp+1;
	 indexIp = ipaddress.indexOf('.', beginIp);
	 }
	 if (count==4){haveCount=true;}
	 return haveCount;
	 }	
}
