/*
 * Removes every entry whose Key reports isOverDue at one instant taken before locking; entries
 * with no overdue time are kept.
 */
package privador.sdk.api.thread;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import privador.sdk.api.CertManager;

/**
 * 定时清理已失效的协商秘钥。
 */
public class CleanKeyThread implements Runnable {

    private final Map<String, Key> keyMap;

    public CleanKeyThread(Map<String, Key> keyMap) {
        this.keyMap = keyMap;
    }

    @Override
    public void run() {
        Date now = new Date();
        // CertManager guards the map with its class lock.
        synchronized (CertManager.class) {
            Iterator<Map.Entry<String, Key>> it = keyMap.entrySet().iterator();
            while (it.hasNext()) {
                if (it.next().getValue().isOverDue(now)) {
                    // Removing through the iterator is what allows the map to change during the
                    // walk.
                    it.remove();
                }
            }
        }
    }
}
