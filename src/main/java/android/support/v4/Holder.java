/*
 * Empty final class whose only member is a no-argument constructor.
 */
package android.support.v4;

public final class Holder {
	
	public Holder()
	{
		
	}
	
}
