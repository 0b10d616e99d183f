package android.support.v4;

/** UrlWebActivity under its short name. */
public class wu extends UrlWebActivity {
}
