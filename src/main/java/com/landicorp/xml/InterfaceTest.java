package com.landicorp.xml;

/**
 * A connection that CallInterface drives.
 */
public interface InterfaceTest {
	void connect(String address);

	void disconnect(String address);
}
