/*
 * Receives the password a user entered, or notice of cancellation.
 */
package android.support.v4;

public interface CertInputListener {
	public void onPasswordEntered(String password);

	public void onCancel();
}
