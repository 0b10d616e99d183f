package android.support.v4;

/**
 * PaymentApplication under the name the payment channels use: AppContextHolder.getAppContext() is
 * the app, and the app object is an AppContextHolder (the manifest names this class), so their
 * casts hold.
 */
public class AppContextHolder extends PaymentApplication {
}
