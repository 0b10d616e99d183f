package android.support.v4;

/** CupaQrPaymentChannel under the name MacUtils uses for the 0102 QR channel's MAC. */
public class Channel0102MacCalculator extends CupaQrPaymentChannel {
}
