package android.support.v4;

public class agn extends CardStore {
}
