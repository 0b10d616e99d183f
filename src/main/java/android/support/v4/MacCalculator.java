package android.support.v4;

/** A channel as MacUtils uses it: buildRequest(message) gives the MAC of a packed message. */
public interface MacCalculator extends PayStepHandler {
}
