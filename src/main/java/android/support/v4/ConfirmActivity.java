package android.support.v4;

/** BalanceQueryActivity under the name the P20 card screen opens it (the balance, request 18). */
public class ConfirmActivity extends BalanceQueryActivity {
}
