package android.support.v4;

/** PrivadorApiClient under the name TradeManager uses. */
public class TradeApiClient extends PrivadorApiClient {
}
