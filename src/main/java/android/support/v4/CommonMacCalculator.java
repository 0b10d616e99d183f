package android.support.v4;

/** CupaPaymentChannel under the name Iso8583MessageBuilder or MacUtils uses for the 0022/0096 channel on the smart terminals. */
public class CommonMacCalculator extends CupaPaymentChannel {
}
