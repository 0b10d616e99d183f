/*
 * Empty subclass, so calls such as LocationCache.getLocalPort() reach ConfigStore's members.
 */
package android.support.v4;

public class LocationCache extends ConfigStore {
}
