package com.landicorp.sleeper;

/**
 * Blocks the calling thread for a number of milliseconds; an interrupt ends the wait early and
 * keeps the thread's interrupt flag set.
 */
public class Sleeper {

	public static void sleep(long ms) {
		if (ms <= 0) {
			return;
		}
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
