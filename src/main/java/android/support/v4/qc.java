package android.support.v4;

import android.support.v4.app.FragmentActivity;

/**
 * Activity base of the liveness screen: the support library's FragmentActivity, whose
 * getSupportFragmentManager hosts the tip and live fragments.
 */
public class qc extends FragmentActivity {
}
