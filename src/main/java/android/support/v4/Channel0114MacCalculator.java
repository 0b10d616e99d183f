package android.support.v4;

/** HuashiPaymentChannel under the name Iso8583MessageBuilder or MacUtils uses for the 0114 channel on the smart terminals (its MAC). */
public class Channel0114MacCalculator extends HuashiPaymentChannel {
}
