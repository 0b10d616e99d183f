/*
 * Keeps one ManagedResource per task tag and releases any resource that is replaced or cleared.
 */
package android.support.v4;

import java.util.HashMap;

public class TaskRegistry {
	
	private final HashMap<String, ManagedResource> entries = new HashMap<String, ManagedResource>();

	final void register(String taskTag, ManagedResource reg) {
		// put returns the entry it displaced, which is released here.
		ManagedResource old = entries.put(taskTag, reg); 
		if (old != null) {
			old.release();
		}
	}

	final ManagedResource find(String taskTag) {
		return entries.get(taskTag);
	}

	public final void clearAll() {
		for (ManagedResource resource : entries.values()) {
			resource.release();
		}
		entries.clear();
	}
}
