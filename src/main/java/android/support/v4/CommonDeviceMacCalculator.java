package android.support.v4;

/** CupaMposPaymentChannel under the name Iso8583MessageBuilder or MacUtils uses for the 0022/0096 channel on the Landi M-POS (its MAC). */
public class CommonDeviceMacCalculator extends CupaMposPaymentChannel {
}
