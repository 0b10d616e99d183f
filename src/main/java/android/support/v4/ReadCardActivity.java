package android.support.v4;

/** The card screen (wq) under the name the payment host starts it by. */
public class ReadCardActivity extends wq {
}
