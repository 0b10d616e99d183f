/*
 * Base for the socket-side device classes; it holds a shared check that turns a status-prefixed
 * reply into the matching exception.
 */
package com.dralero.mid.imp.socketimp;

import com.dralero.mid.exception.DraleroApiException;

class AbstractDev  {

	public AbstractDev(String dev) throws Exception {
		super();
	}

	public AbstractDev() throws Exception {
		super();
	}


	/**
	 * A first byte of 0 means success. Otherwise, a null reply or one shorter than 3 bytes gives a
	 * code-less IndicationException. Event 0x82 gives a timeout exception, and any other event
	 * gives byte 1 as the device and byte 2 as the event.
	 */
	public void checkResponse(byte[] data) throws Exception {
		if (data == null || data.length == 0 || data[0] != 0) {
			if (data == null || data.length < 3) {
				throw new DraleroApiException.IndicationException();
			}
			byte devId = data[1];
			byte eventId = data[2];
			if ((eventId & 0xFF) == 0x82) {
				throw new DraleroApiException.SocketReadTimeoutException();
			}
			throw new DraleroApiException.IndicationException(devId, eventId);
		}
	}


}
