package android.support.v4;

public class acp extends Logger {
}
