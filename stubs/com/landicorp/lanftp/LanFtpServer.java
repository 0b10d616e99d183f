/*
 * Stand-in for the test lab's FTP server that the tool's FTP tests name by LAN address (port
 * 8989, accounts test/test and readCharacteristicNotification). It runs Apache FtpServer on this
 * machine over a folder; the setting com.landicorp.config.ServerSetting points the tests at it.
 */
package com.landicorp.lanftp;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.Collections;

public class LanFtpServer {
	private final FtpServer server;
	private final int port;

	/**
	 * Starts serving root on 127.0.0.1; port 0 takes a free port (see getPort).
	 */
	public LanFtpServer(File root, int port) throws FtpException {
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(port);
		serverFactory.addListener("default", listenerFactory.createListener());
		UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
		addUser(userManager, "test", root);
		addUser(userManager, "readCharacteristicNotification", root);
		serverFactory.setUserManager(userManager);
		server = serverFactory.createServer();
		server.start();
		this.port = ((DefaultFtpServer) server).getListener("default").getPort();
	}

	private static void addUser(UserManager userManager, String name, File root) throws FtpException {
		BaseUser user = new BaseUser();
		user.setName(name);
		user.setPassword(name);
		user.setHomeDirectory(root.getAbsolutePath());
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		userManager.save(user);
	}

	public int getPort() {
		return port;
	}

	public void stop() {
		server.stop();
	}
}
