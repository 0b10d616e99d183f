package android.support.v4;

/**
 * PaymentChannelBase under its short name, as the M-POS CUPA channel (CupaMposPaymentChannel) implements it: a() the
 * request of the current operation, b() the title, a(s) balance, b(s) sale, c() reversal, d()
 * void, e()-i() the pre-authorisation steps, a(message) the MAC.
 */
public abstract class yu extends PaymentChannelBase {

    public abstract String a();

    public abstract String b();

    public abstract String a(String req) throws Exception;

    public abstract String b(String req) throws Exception;

    public abstract String c() throws Exception;

    public abstract String d() throws Exception;

    public abstract String e() throws Exception;

    public abstract String f() throws Exception;

    public abstract String g() throws Exception;

    public abstract String h() throws Exception;

    public abstract String i() throws Exception;

    public abstract String a(Iso8583Fields message);

    @Override
    public String getPrompt() {
        return a();
    }

    @Override
    public String getTitle() {
        return b();
    }

    @Override
    public String processResponse(String response) throws Exception {
        return a(response);
    }

    @Override
    public String processError(String data) throws Exception {
        return b(data);
    }

    @Override
    public String getRequestParams() throws Exception {
        return c();
    }

    @Override
    public String getRequestUrl() throws Exception {
        return d();
    }

    @Override
    public String getSignData() throws Exception {
        return e();
    }

    @Override
    public String getCardData() throws Exception {
        return f();
    }

    @Override
    public String getPinBlock() throws Exception {
        return g();
    }

    @Override
    public String getDeviceInfo() throws Exception {
        return h();
    }

    @Override
    public String getTradeInfo() throws Exception {
        return i();
    }

    @Override
    public String buildRequest(Iso8583Fields message) {
        if (message instanceof Iso8583Fields) {
            return a((Iso8583Fields) message);
        }
        try {
            Iso8583Fields copy = new Iso8583Fields();
            copy.unpack(message.toBytes());
            return a(copy);
        } catch (Exception e) {
            return "";
        }
    }
}
