/*
 * ErrorReporter under another name, adding nothing of its own.
 */
package android.support.v4;

public class ErrorLogger extends ErrorReporter {
}
