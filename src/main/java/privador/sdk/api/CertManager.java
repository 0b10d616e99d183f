/*
 * Keeps a process-wide cache of negotiated Key objects by certid, plus one ReentrantLock per
 * certid. Reads and writes of the key map go through static synchronized methods. When the class
 * loads, a single-thread scheduler starts running CleanKeyThread over the same map: first
 * immediately, then every 3600 seconds.
 */
package privador.sdk.api;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import privador.sdk.api.thread.CleanKeyThread;
import privador.sdk.api.thread.Key;

public class CertManager {

	public static Map<String, Key> rsaKeyMap = new HashMap<String, Key>();

	public static Map<String, Lock> lockMap = new HashMap<String, Lock>();

	static {
		// Periodically purge expired keys
		ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
		scheduler.scheduleAtFixedRate(new CleanKeyThread(rsaKeyMap), 0, 60 * 60, TimeUnit.SECONDS);
	}

	public synchronized static Map<String, Key> getRsaKeyMap() {
		return rsaKeyMap;
	}

	public synchronized static Key get(String certid) {
		return rsaKeyMap.get(certid);
	}

	public synchronized static Key put(String certid, Key key) {
		return rsaKeyMap.put(certid, key);
	}

	public synchronized static Key remove(String certid) {
		return rsaKeyMap.remove(certid);
	}

	public static Map<String, Lock> getLockMap() {
		return lockMap;
	}

	/**
	 * Creates the lock the first time a certid is asked for and never removes it here, so getLock
	 * callers for one certid share one Lock; synchronization makes the check-then-put atomic.
	 */
	public synchronized static Lock getLock(String certid) {
		Lock lock = lockMap.get(certid);
		if (lock == null) {
			lock = new ReentrantLock();
			lockMap.put(certid, lock);
		}
		return lock;
	}

}
