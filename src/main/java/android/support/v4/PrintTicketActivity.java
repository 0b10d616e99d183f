package android.support.v4;

/** The success page (PrintActivity) under the name PayWebViewActivity starts after a cash or QR payment (request 36). */
public class PrintTicketActivity extends PrintActivity {
}
