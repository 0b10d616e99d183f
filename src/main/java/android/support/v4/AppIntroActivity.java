package android.support.v4;

/** The About screen as the second generation's host names it: the same screen as wc. */
public class AppIntroActivity extends wc {
}
