package android.support.v4;

/** The signature screen (SignActivity) under the name the card-reading and plugin screens start. */
public class wr extends SignActivity {
}
