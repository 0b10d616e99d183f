/*
 * Wraps the platform's ethernet and PPPoE system services for one Context. Each call fetches
 * EthernetManager, PppoeManager or ConnectivityManager afresh, forwards to it and usually logs the
 * outcome. The enable/disable setters and the judge methods poll a state every 100 ms for up to
 * TIMEOUT, so they can block the calling thread for about two minutes. The static-IP and DHCP
 * connects write system settings first and then enable the interface. The connect-state getters
 * and the disconnect methods read ConnectivityManager for the network types fixed in the static
 * block.
 */
package com.landicorp.andcomlib.ethernetlib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.EthernetManager;
import android.net.NetworkInfo;
import android.net.PppoeManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class EthernetLib {
	
	private static final String VERSION = "1.1.2.20140414" ;
	private static final String TAG = "landi_tag_andcomlib_EthernetLib" ;
	
	private static final int ETH_STATE_VALUE ;
	private static final int PPPOE_STATE_VALUE ;
	static
	{
		// 9 is ConnectivityManager.TYPE_ETHERNET, and getEthConnectState passes it to
		// getNetworkInfo.
		ETH_STATE_VALUE = 9 ;
		if(Build.VERSION.SDK.equals(10)) 
		{
		}
		
		// SDK 10 上 PPPOE 的网络类型为 10，其余为 15
		PPPOE_STATE_VALUE = Build.VERSION.SDK.equals("10") ? 10 : 15 ;
	}
	
	/**
	 * 120000 ms, i.e. two minutes; with 100 ms sleeps, the polling loops make about 1200 checks
	 * before giving up.
	 */
	private static final int TIMEOUT = 1000 * 120 ;//ms
	
	//以太网连接状态常量
	//禁用
	public static final int ETHERNET_STATE_DISABLED = 1 ;	
	//禁用中
	public static final int ETHERNET_STATE_DISABLING = 0 ;
	//启用
	public static final int ETHERNET_STATE_ENABLED = 3 ;
	//启用中
	public static final int ETHERNET_STATE_ENABLING = 2 ;
	//未知
	public static final int ETHERNET_STATE_UNKNOWN = 4 ;
	
	/**
	 * Set once in the constructor; every manager lookup and every settings write goes through it.
	 */
	Context context ;
	
	/**
	 * 获取以太网库版本号
	 */
	public static String getVersion()
	{
		return VERSION ;
	}
	
	/**
	 * 构造函数
	 * @param context
	 */
	public EthernetLib(Context context)
	{
		this.context = context ;
		
		Log.i(TAG, "eth lib version:" + VERSION) ;
	}	
	
	/**
	 * 获得以太网管理器
	 */
	private EthernetManager getEthernetManager()
	{
		return (EthernetManager) context.getSystemService("ethernet");
	}
	
	/**
	 * 获得pppoe管理器
	 */
	private PppoeManager getPppoeManager()
	{
		return (PppoeManager) context.getSystemService("pppoe");
	}	
	
	/**
	 * 以太网接口是否启用
	 * @return 启用 true，否则 false
	 */
	public boolean isEthEnable()
	{
		EthernetManager em = getEthernetManager();
		return em.isEthernetEnabled();
	}
	
	/**
	 * 设置以太网启用/禁用
	 * @param enable
	 * @return true 成功，false 失败  
	 */	
	public boolean setEthEnable(boolean enable)
	{
		EthernetManager em = getEthernetManager();
		boolean b = true ;
		
		// The setter is called only when the current enabled flag differs from the requested one.
		// If the flag already matches, b stays true and the method goes straight to waiting for
		// the state.
		if(em.isEthernetEnabled() == !enable)
		{
			b = em.setEthernetEnabled(enable) ;
		}
		
		if(b)
		{
			// Polls getEthernetState every 100 ms until it reads ETHERNET_STATE_DISABLED (1) or
			// ETHERNET_STATE_ENABLED (3), or until TIMEOUT passes. The method returns b either
			// way, so a timeout is not reported to the caller.
			long start = System.currentTimeMillis() ;
			while(System.currentTimeMillis() - start < TIMEOUT)
			{
				int state = em.getEthernetState() ;
				if(!enable)
				{
					if(state == ETHERNET_STATE_DISABLED)
					{
						break ;
					}
					sleep(100) ;
				}
				else
				{
					if(state == EthernetLib.ETHERNET_STATE_ENABLED)
					{
						break ;
					}
					sleep(100) ;
				}
			}
		}
		
		Log.i(TAG, "set eth " + (enable?"Enable:":"Disable:") + b) ;
		
		return b ;
	}
	
	/**
	 * 获得以太网接口状态
	 * @return ETHERNET_STATE_XXX.
	 * @see ETHERNET_STATE_DISABLED
	 */
	public int getEthernetState()
	{
		EthernetManager em = getEthernetManager();
		int state = em.getEthernetState() ;
		
		Log.i(TAG, "getEthernetState = " + state) ;
		return state ;
	}
	
	/**
	 * Blocks until getEthConnectState equals the given state, checking every 100 ms. It returns
	 * true on a match, or false after TIMEOUT with a warning logged. Each check also logs through
	 * getEthConnectState.
	 */
	public boolean judgeEthConnectState(NetworkInfo.State connectionState)
	{
		boolean result = false ;
		long start = System.currentTimeMillis() ;
		while(System.currentTimeMillis() - start <= TIMEOUT)
		{
			if(getEthConnectState() == connectionState)
			{
				result = true ;
				break ;
			}
			sleep(100) ;
		}

		if(!result)
		{
			Log.w(TAG, "judgeEthConnectState timeout") ;
		}
				
		return result ;
	}
	
	/**
	 * 是否启用PPPOE
	 * @return 启用 true，否则 false
	 */
	public boolean isPppoeEnabled()
	{
		PppoeManager em = getPppoeManager();
		return em.isPppoeEnabled() ;
	}
	
	/**
	 * 设置pppoe启用/禁用
	 * @param enable
	 * @return true 成功，false 失败  
	 */
	public boolean setPppoeEnable_system(boolean enable)
	{
		PppoeManager em = getPppoeManager();
		boolean b = true ;
		
		// Same flow as setEthEnable, but the value from getPppoeState is compared with the
		// ETHERNET_STATE_* constants.
		if(em.isPppoeEnabled() == !enable)
		{
			b = em.setPppoeEnabled(enable) ;
		}
		
		if(b)
		{
			long start = System.currentTimeMillis() ;
			while(System.currentTimeMillis() - start < TIMEOUT)
			{
				int state = em.getPppoeState() ;
				if(!enable)
				{
					if(state == ETHERNET_STATE_DISABLED)
					{
						break ;
					}
					
					sleep(100) ;
				}
				else
				{
					if(state == EthernetLib.ETHERNET_STATE_ENABLED)
					{
						break ;
					}
					
					sleep(100) ;
				}
			}
		}
		
		Log.i(TAG, "set pppoe " + (enable?"Enable:":"Disable:") + b) ;
		
		return b ;
	}		
	
	private void sleep(long time)
	{
		try {				
			// An interruption is printed and swallowed, so the polling loops keep going until
			// their own exit condition is met.
			Thread.sleep(time);
		} catch (InterruptedException e) {					
			e.printStackTrace();
		}
	}
	
	/**
	 * 获得以太网连接状态。{@link NetworkInfo.State}
	 */
	public NetworkInfo.State getEthConnectState()
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = cm.getNetworkInfo(ETH_STATE_VALUE).getState() ;
		Log.i(TAG, "getEthConnectState:" + state + " ; ordinal:" + state.ordinal()) ;
		return state ;
	}
	
	/**
	 * 使用静态ip连接以太网
	 * @param ip
	 * @param subnetMask 子网掩码
	 * @param gatewayIP_1 网关地址1
	 * @param dns_1 DNS地址1
	 * @param dns_2 DNS地址2
	 */
	public boolean ethStaticIpConnect(String ip, String subnetMask, String gatewayIP_1, String dns_1, String dns_2 )
	{
		EthernetManager nm = getEthernetManager();
		// Flag 1 selects static addressing, and all five values are stored before the interface is
		// enabled. Unlike setEthEnable, no state check or wait follows.
		Settings.System.putInt(context.getContentResolver(), "ethernet_use_static_ip", 1);
		Settings.System.putString(context.getContentResolver(), "ethernet_static_ip", ip);
		Settings.System.putString(context.getContentResolver(), "ethernet_static_netmask",subnetMask);
		Settings.System.putString(context.getContentResolver(), "ethernet_static_gateway",gatewayIP_1);
		Settings.System.putString(context.getContentResolver(), "ethernet_static_dns1",dns_1);
		Settings.System.putString(context.getContentResolver(), "ethernet_static_dns2",dns_2);

		boolean ret = nm.setEthernetEnabled(true);					
		Log.i(TAG, "ethStaticIpConnect(): " + ret) ;
		return ret ;
	}
	
	/**
	 * 通过DHCP连接以太网
	 */
	public boolean ethDhcpConnect()
	{
		EthernetManager nm = getEthernetManager();
		// Flag 0 switches to DHCP; the previously stored static values are left untouched.
		Settings.System.putInt(context.getContentResolver(), "ethernet_use_static_ip", 0);
		boolean ret = nm.setEthernetEnabled(true);
		Log.i(TAG, "ethDhcpConnect(): " + ret) ;		
		return ret ;
	}
	
	/**
	 * 断开以太网连接
	 */
	public boolean disconnectEth()
	{
		EthernetManager nm = getEthernetManager();		
		boolean ret = true ;
		// Disconnect is requested only when ConnectivityManager reports CONNECTED. In any other
		// state the method returns true without calling the manager.
		if(getEthConnectState() == NetworkInfo.State.CONNECTED)
		{
			ret = nm.disconnect() ;
		}
		
		Log.i(TAG, "disconnectEth = " + ret) ;
				
		return ret ;
	}
	
	/**
	 * 通过PPPOE连接以太网
	 * @param pppoeName 用户名
	 * @param pppoePassword 用户密码
	 * @return true: 成功; false: 失败
	 */
	public boolean pppoeConnect(String pppoeName, String pppoePassword)
	{
		PppoeManager nm = getPppoeManager();
		
		// The account must be stored successfully before PPPoE is enabled. If storing fails, the
		// enable call is skipped and false is returned.
		boolean ret = nm.setPppoeAccount(pppoeName, pppoePassword);
		
		if (ret){
			ret = nm.setPppoeEnabled(true);		
		}
		else {
			Log.i(TAG, "setPppoeAccount(pppoeName, pppoePassword) err");
		}
		
		Log.i(TAG, "pppoeConnect(): " + ret) ;
		
		return ret ;
	}
	
	/**
	 * 获得PPPOE连接状态
	 */
	public NetworkInfo.State getPppoeConnectState()
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo.State satte = cm.getNetworkInfo(PPPOE_STATE_VALUE).getState() ;		
		
		return satte ;
	}
	
	public boolean judgePppoeConnectState(NetworkInfo.State connectionState)
	{
		boolean result = false ;
		long start = System.currentTimeMillis() ;
		// Same polling as judgeEthConnectState, but on the PPPoE network type and with no warning
		// logged on timeout.
		while(System.currentTimeMillis() - start <= TIMEOUT)
		{
			if(getPppoeConnectState() == connectionState)
			{
				result = true ;
				break ;
			}
			
			sleep(100) ;
		}
		
		return result ;
	}
	
	/**
	 * 断开pppoe连接
	 */	
	public boolean disconnectPppoe()
	{
		PppoeManager nm = getPppoeManager();
		
		boolean ret = true ;
		// As in disconnectEth, only a CONNECTED PPPoE network is disconnected; otherwise true is
		// returned.
		if(getPppoeConnectState() == NetworkInfo.State.CONNECTED)
		{
			ret = nm.disconnect() ;
		}
		
		Log.i(TAG, "disconnectPppoe = " + ret) ;
			
		return ret ;
	}

	/**
	 * The getters and PPPoE setup calls from here on forward directly to the managers, with no
	 * logging or waiting.
	 */
	@SuppressWarnings("static-access")
	public int getEthernetIfaceState() {
		return getEthernetManager().getEthernetIfaceState();
	}
	
	@SuppressWarnings("static-access")
	public int getEthernetCarrierState() {

		return getEthernetManager().getEthernetCarrierState();
	}
	
	public String getEthernetIfaceName() {

		return getEthernetManager().getEthernetIfaceName();
	}

	public String getEthernetHwaddr(String iface) {

		return getEthernetManager().getEthernetHwaddr(iface);
	}

	public DhcpInfo getDhcpInfo() {

		return getEthernetManager().getDhcpInfo();
	}


	public boolean setupPppoe(String iface, String name, String password, String service, String path) {

		return getPppoeManager().setupPppoe(iface, name, password, service, path);
	}

	
	public boolean startPppoe() {

		return getPppoeManager().startPppoe();
	}

	
	public boolean stopPppoe() {

		return getPppoeManager().stopPppoe();
	}

	
	public String getPppoePhyIface() {

		return getPppoeManager().getPppoePhyIface();
	}	
}
