package android.support.v4;

/** Iso8583MessageBuilder under the name TradeManager uses. */
public class Pos8583Builder extends Iso8583MessageBuilder {
}
