/*
 * Receives either a signature result string or notice of dismissal.
 */
package android.support.v4;

public interface CertCallback {

	void onResult(String sign);

	void onDismiss();
}
