package android.support.v4;

/** BalanceQueryActivity under its short name (the reader shows a balance with it). */
public class wp extends BalanceQueryActivity {
}
