package com.landicorp.xml;

/**
 * Example test configuration edited by the config dialogs.
 */
public class ConfigurationTestDemo {
	public int exchangeDataTimeout;
	public int exchangeDataTime;
	public int exchangeDataLength;
	public boolean isDisBond;
	public int openTime;
	public int scanTime;
}
