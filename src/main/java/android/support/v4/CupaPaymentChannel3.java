package android.support.v4;

/** Channel0114DeviceMacCalculator under the name Iso8583MessageBuilder or MacUtils uses for the 0114 channel on the Landi M-POS (its builder). */
public class CupaPaymentChannel3 extends Channel0114DeviceMacCalculator {
}
