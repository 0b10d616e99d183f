package android.support.v4;

public class AppLogger extends Logger {
}
