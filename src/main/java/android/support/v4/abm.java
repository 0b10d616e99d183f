package android.support.v4;

public class abm extends TransactionContext {
}
