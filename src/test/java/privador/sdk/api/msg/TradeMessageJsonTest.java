package privador.sdk.api.msg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import privador.sdk.api.compress.GZipUtils;
import privador.sdk.api.msg.convertor.QDMsgObjectJson;

@RunWith(RobolectricTestRunner.class)
public class TradeMessageJsonTest {

    @Test
    public void tradeParamsTravelAsGzippedJsonAndReadBack() {
        QDMsgMapObject body = new QDMsgMapObject();
        body.getFieldMap().put(IntfTradeMsgTag.intfTradeMethod, "deviceSignIn");
        IntfTradeMsgParams params = new IntfTradeMsgParams(body.createChildMapObject("IntfTradeParams"));
        params.setString(IntfTradeMsgTag.SN, "SN0001");

        String json = QDMsgObjectJson.toJSONString(body);
        byte[] packed = GZipUtils.compress(json.getBytes(StandardCharsets.UTF_8));
        byte[] unpacked = GZipUtils.uncompress(packed);
        assertArrayEquals(json.getBytes(StandardCharsets.UTF_8), unpacked);

        JSONObject read = JSONObject.parseObject(new String(unpacked, StandardCharsets.UTF_8));
        assertEquals("deviceSignIn", read.getString(IntfTradeMsgTag.intfTradeMethod));
        assertEquals("SN0001", read.getJSONObject("IntfTradeParams").getString(IntfTradeMsgTag.SN));
        assertEquals(params.getString(IntfTradeMsgTag.SN), "SN0001");
    }
}
