// Stand-in for the Landi mPOS reader SDK's com.landicorp.mpos.reader.model.MPosPBOCOnlineData: the issuer's reply handed to EMVComplete.
package com.landicorp.mpos.reader.model;

public class MPosPBOCOnlineData {
    private byte[] issuerAuthentication, authorizationRespCode, script71, script72;

    public void setIssuerAuthentication(byte[] issuerAuthentication) { this.issuerAuthentication = issuerAuthentication; }
    public void setAuthorizationRespCode(byte[] authorizationRespCode) { this.authorizationRespCode = authorizationRespCode; }
    public byte[] getAuthorizationRespCode() { return authorizationRespCode; }
    public void setScript71(byte[] script71) { this.script71 = script71; }
    public void setScript72(byte[] script72) { this.script72 = script72; }
}
