package android.support.v4;

/** BalanceQueryActivity under the name the P20 screen starts it by: shows the "transMoney" extra. */
public class ConfirmActivity extends BalanceQueryActivity {
}
