package android.support.v4;

/** The success page (PrintActivity) under the name the card-reading and plugin screens start. */
public class wm extends PrintActivity {
}
