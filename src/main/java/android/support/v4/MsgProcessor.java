package android.support.v4;

/**
 *
 * 报文信息抽象
 *
 **/
public interface MsgProcessor {

    /**
     * 构造 iso 报文基本信息
     */
    public IsoMessage buildRequest(IsoMessage isoMessage) throws Exception;

    /**
     * 请求编码
     */
    public String encodeRequest(int transType, String cardNum);

    /**
     * mac 验证
     */
    public boolean verifyMac(String body);

    /**
     * 获取对应 mac 信息
     */
    public String describeMessage(IsoMessage message) throws Exception;
}
