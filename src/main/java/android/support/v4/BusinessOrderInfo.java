package android.support.v4;

import java.io.Serializable;

/** The business order a TransactionInfo carries (yewuData); no member of it is read. */
public class BusinessOrderInfo implements Serializable {
}
