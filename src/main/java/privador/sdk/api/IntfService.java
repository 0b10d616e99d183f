/*
 * Plain mutable properties with no validation or synchronization: requestUrl and gm stay null, and
 * enableSSL stays false, until their setters run.
 */
package privador.sdk.api;

/**
 * 接口服务基类: IntfBusiService 与 IntfTradeService 共用的请求地址、国密标识与 SSL 标识。
 */
public class IntfService {

    private String requestUrl;

    /** "1" 为国密 (SM2/SM4), 其他为国标 (RSA/3DES) */
    private String gm;

    private boolean enableSSL;

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getGm() {
        return gm;
    }

    public void setGm(String gm) {
        this.gm = gm;
    }

    public boolean isEnableSSL() {
        return enableSSL;
    }

    public void setEnableSSL(boolean enableSSL) {
        this.enableSSL = enableSSL;
    }
}
