package com.landicorp.config;

/**
 * Setting that points the tests' fixed server addresses (FTP and TCP) at another machine: the
 * system property "andcomlib.server.host" replaces every host, "andcomlib.server.port.N" replaces
 * port N. Unset, the addresses in the code are used.
 */
public class ServerSetting {

	public static String host(String host) {
		return System.getProperty("andcomlib.server.host", host);
	}

	public static int port(int port) {
		return Integer.getInteger("andcomlib.server.port." + port, port);
	}
}
