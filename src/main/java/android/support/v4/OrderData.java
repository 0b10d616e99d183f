package android.support.v4;

/** OrderInfo under the name OrderFlowResponse gives its order (with the order's pay channels). */
public class OrderData extends OrderInfo {
}
