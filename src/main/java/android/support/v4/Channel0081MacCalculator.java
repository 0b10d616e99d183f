package android.support.v4;

/** CupaPaymentChannel under the name Iso8583MessageBuilder or MacUtils uses for the 0081/0097 channel (its MAC). */
public class Channel0081MacCalculator extends CupaPaymentChannel {
}
