package android.support.v4;

/** Told when a payment flow ends without paying (PayRequest under the name the flows use). */
public interface PayFailCallback extends PayRequest {
}
