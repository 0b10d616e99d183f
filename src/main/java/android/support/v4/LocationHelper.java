/*
 * Checks whether the GPS location provider is on, and opens the system location settings screen
 * when asked.
 */
package android.support.v4;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class LocationHelper {
	public static final boolean isGpsEnabled(Context context) {
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	public static final void openLocationSettings(BaseActivity2 context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// Request code 38 comes back to the activity's onActivityResult when the user leaves the
		// settings screen.
		context.startActivityForResult(intent, 38);
	}
	
}
