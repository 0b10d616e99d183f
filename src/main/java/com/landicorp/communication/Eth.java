/*
 * Thin front for Ethernet and PPPoE control that forwards almost every call to EthernetLib. The
 * setters first compare the requested state with the current one and return true without acting
 * when they match. When DEBUG is true, most Ethernet methods return fixed results without touching
 * EthernetLib, but the PPPoE, interface and DHCP methods still forward to it.
 */
package com.landicorp.communication;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.NetworkInfo;

import com.landicorp.andcomlib.ethernetlib.EthernetLib;
import com.landicorp.system.SystemLib;

public class Eth {
	/**
	 * Disabling state for the Ethernet.
	 */
	public static final int ETHERNET_STATE_DISABLING = 0;
	/**
	 * Disabled state for the Ethernet.
	 */
	public static final int ETHERNET_STATE_DISABLED = 1;
	/**
	 * Enabling state for the Ethernet.
	 */
	public static final int ETHERNET_STATE_ENABLING = 2;
	
	/**
	 * Enabled state for the Ethernet.
	 */
	public static final int ETHERNET_STATE_ENABLED = 3;
	
	/**
	 * Unknown state for the Ethernet.
	 */
	public static final int ETHERNET_STATE_UNKNOWN = 4;
	private static final String TAG = "landi_tag_andcomlib_Eth";
		
	private static final int TIMEOUT = 120000;
	/**
	 * Starts false and is not set anywhere in this class, so the fixed DEBUG results only appear
	 * if it is changed.
	 */
	private boolean DEBUG = false;
	Context context;
	EthernetLib ethernetLib;
	public Eth(Context context)
	{
		// On a device that checkLandiDevice rejects, context and ethernetLib stay null, so every
		// forwarding method needs a device that passed this check.
		if (!SystemLib.checkLandiDevice()) {
			return;
		}
		this.context = context;
		ethernetLib = new EthernetLib(context);
	}
	
	public boolean setEthEnable(boolean enabled)
	{
		boolean bRet = true;
		if (!DEBUG) {
			// Already in the requested state counts as success without calling down; with DEBUG on
			// this returns true and does nothing.
			if (ethernetLib.isEthEnable() == enabled) {
				return true;
			} else {
				bRet = setEthEnable_system(enabled);
			}
		}
		return bRet;
	}
	
	private boolean setEthEnable_system(boolean enabled)
	{
		return ethernetLib.setEthEnable(enabled);
	}
	
	private boolean setPppoeEnable_system(boolean enabled)
	{
		return ethernetLib.setPppoeEnable_system(enabled);
	}
	
	/**
	 * 可能的值要跟系统里面保持一致
	 */
	public int getEthernetState()
	{
		// With DEBUG on this returns 0, which is ETHERNET_STATE_DISABLING, and not a real reading.
		if (DEBUG) {
			return 0;
		}
		return ethernetLib.getEthernetState();
	}
	
	
	public boolean judgeEthConnectState(NetworkInfo.State state)
	{
		if (DEBUG) {
			return true;
		}
		return ethernetLib.judgeEthConnectState(state);
	}
	
	public boolean setPppoeEnable(boolean bPppoeEnable)
	{
		boolean bRet;
		// Same no-op shortcut as setEthEnable, but with no DEBUG branch.
		if (ethernetLib.isPppoeEnabled() == bPppoeEnable) {
			return true;
		}
		bRet = setPppoeEnable_system(bPppoeEnable);
		return bRet;
	}
	
	public NetworkInfo.State getEthConnectState()
	{
		if (DEBUG) {
			// The DEBUG value always reports CONNECTED, so callers waiting for a connection
			// succeed at once.
			return NetworkInfo.State.CONNECTED;
		}
		return ethernetLib.getEthConnectState();
	}
	
	public boolean ethStaticIpConnect(String ipaddr, String netmask,
			String gateway, String dns1, String dns2)
	{
		if (DEBUG) {
			return true;
		}
		return ethernetLib.ethStaticIpConnect(ipaddr, netmask, gateway, dns1, dns2);
	}
	
	public boolean ethDhcpConnect()
	{
		if (DEBUG) {
			return true;
		}
		return ethernetLib.ethDhcpConnect();
	}
	
	public boolean disconnectEth()
	{
		if (DEBUG) {
			return true;
		}
		return ethernetLib.disconnectEth();
	}
	
	public boolean pppoeConnect(String username, String password)
	{
		if (DEBUG) {
			return true;
		}
		return ethernetLib.pppoeConnect(username, password);
	}
	
	public NetworkInfo.State getPppoeConnectState()
	{
		return ethernetLib.getPppoeConnectState();
	}
	
	public boolean judgePppoeConnectState(NetworkInfo.State state)
	{
		return ethernetLib.judgePppoeConnectState(state);
	}
	
	public boolean disconnectPppoe()
	{
		return ethernetLib.disconnectPppoe();
	}
	
	
	/**
	 * 获取以太网界面状态
	 */
	public int getEthernetIfaceState()
	{
		return ethernetLib.getEthernetIfaceState();
	}
	
	public int getEthernetCarrierState()
	{
		return ethernetLib.getEthernetCarrierState();
	}
	
	public String getEthernetIfaceName()
	{
		return ethernetLib.getEthernetIfaceName();
	}
	
	public String getEthernetHwaddr(String ifaceName)
	{
		return ethernetLib.getEthernetHwaddr(ifaceName);
	}
	
	public DhcpInfo getDhcpInfo()
	{
		return ethernetLib.getDhcpInfo();
	}
	
	/**
	  * @功能 设置PPPoE连接
	  */
	public boolean setupPppoe(String strEmail, String strPwd,
							String strIface, String strMTU, String strMRU)
	{ 
		return ethernetLib.setupPppoe(strEmail, strPwd,
						strIface, strMTU, strMRU);
	}
	
	/**
	  * @功能: 开启PPPoE拨号连接
	  */
	 public boolean startPppoe()
	 {
		 return ethernetLib.startPppoe();
	 }
	 
	 /**
	 * @功能: 停止PPPoe拨号
	 */
	public boolean stopPppoe()
	{
		return ethernetLib.stopPppoe();
	}
	/**
	 * @功能: 获取PPPoe的物理接口名字，即需要通过哪个接口连接
	 */
	public String getPppoePhyIface()
	{
		return ethernetLib.getPppoePhyIface();
	}
}
