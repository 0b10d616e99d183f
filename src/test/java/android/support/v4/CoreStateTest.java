/*
 * Checks that the app's static trade state is one store reached under several class names, and
 * that a Bundle round trip through AppConfig restores it. It also checks the saved card reader,
 * reply return codes, length-prefixed keys, resource lookup by name and the fen/yuan amount
 * helpers. Most checks write through one name and read through another, so a failure points to
 * names that no longer share their state.
 */
package android.support.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shared trade state, the saved reader and the restart save/restore, under their several names. */
@RunWith(RobolectricTestRunner.class)
public class CoreStateTest {

    @Test
    public void stateSavedBeforeARestartIsReadBackUnderTheOtherNames() {
        // Written through TerminalConfig, PayCommonInfo and ApiConstants, then cleared through
        // TransactionContext and ApiConstants before the restore, so only the Bundle can bring the
        // values back.
        TerminalConfig.setChannelType("0022");
        PayCommonInfo.setOperaType(3001);
        ApiConstants.UPDATE_URL = "http://127.0.0.1:18080/update";
        Bundle bundle = new Bundle();
        AppConfig.saveInstanceState(bundle);

        TransactionContext.setChannelType("");
        TransactionContext.operaType = 0;
        ApiConstants.UPDATE_URL = "";
        AppConfig.restoreInstanceState(bundle);

        // Read back as TransactionContext, TradeData and ApiUrls, a third set of names.
        assertEquals("0022", TransactionContext.channelType);
        assertEquals(3001, TradeData.operaType);
        assertEquals("http://127.0.0.1:18080/update", ApiUrls.UPDATE_URL);
    }

    @Test
    public void savedReaderIsTheCurrentDeviceUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        CardStore.saveDeviceInfo(context, "1008", "M36", "BT", "00:11:22:33:44:55", "M36-0001", true);

        assertEquals("1008", TransactionContext.deviceType);
        assertEquals("00:11:22:33:44:55", CardStore.getDeviceConfig(context).optString("BLUETOOTH_MAC"));
        assertTrue(CardStore.getDeviceConfig(context).optBoolean("SOFT_KEYBOARD"));

        // isCleared returns true here, and afterwards the stored DEVICE_ID reads as an empty
        // string.
        assertTrue(CardStore.isCleared(context));
        assertEquals("", CardStore.getDeviceConfig(context).optString("DEVICE_ID"));

        java.util.List<java.util.HashMap<String, Object>> offered =
                CardStore.getDeviceList(context, new java.util.ArrayList<>(java.util.Arrays.asList("1008", "9999", "0005")));
        // Three types are asked for and two entries come back, so one of the types yields nothing.
        assertEquals(2, offered.size());
        assertEquals("1", offered.get(0).get("CONNECTION_MODE"));
        assertEquals(Boolean.TRUE, offered.get(1).get("SOFT_KEYBOARD"));
    }

    @Test
    public void repliesAreCheckedByTheirReturnCodes() throws Exception {
        // Only 000000 counts as success; any other code, or a null reply, is an error.
        assertFalse(IntentUtil.isResultError(new org.json.JSONObject("{\"ACTION_RETURN_CODE\":\"000000\"}"), "url", "query"));
        assertTrue(IntentUtil.isResultError(new org.json.JSONObject("{\"ACTION_RETURN_CODE\":\"000011\"}"), "url", "query"));
        assertTrue(IntentUtil.isResultError(null, "url", "query"));
        java.util.Map<String, Object> reply = new java.util.HashMap<>();
        reply.put("respCode", "0002");
        // respCode 0002 counts both as an error and as still processing, while 0000 is not an
        // error.
        assertTrue(IntentUtil.hasResponseError(reply, "url", "sale"));
        assertTrue(IntentUtil.isProcessing(reply, "url", "sale"));
        reply.put("respCode", "0000");
        assertFalse(IntentUtil.hasResponseError(reply, "url", "sale"));
    }

    @Test
    public void keysOfAReplyCutShortAreRefused() {
        // a PIN key announced as 32 characters of which 16 arrived
        assertNull(PayDataParser.parseLengthPrefixed("320123456789ABCDEF"));
    }

    @Test
    public void resourcesAreFoundByTheNameTheCodeWrites() {
        Context context = RuntimeEnvironment.getApplication();
        // The name is passed as the code writes it, R.string.app_name, and resolves to the
        // generated id.
        int id = ResourceHelper.getIdentifier(context, "R.string.app_name", "string");

        assertEquals(com.qd.pay.R.string.app_name, id);
        assertEquals(context.getString(id), ResourceHelper.getString(context, "R.string.app_name"));
        // Text not written as a resource name comes back unchanged, while an unknown resource name
        // yields an empty string.
        assertEquals("network down", ResourceHelper.getString(context, "network down"));
        assertEquals("", ResourceHelper.getString(context, "R.string.no_such_text"));
    }

    @Test
    public void amountsAreFenAndShownInYuan() {
        // Amounts are kept as fen in digit strings: 1234 shows as 12.34, and 12.34 parses back to
        // 1234.
        assertEquals("12.34", AmountUtil.formatAmount("1234"));
        assertEquals("1234", AmountUtil.parseAmount("12.34"));
        assertFalse(AmountUtil.isAmount("12.34"));
        assertTrue(AmountUtil.isZero("000"));
        // Sixteen digits keep the first six and the last four, with six asterisks between them.
        assertEquals("622848******1234", AmountUtil.maskPan("6228480000001234"));
        // Fourteen digits of year, month, day, hour, minute and second gain dashes, a space and
        // colons.
        assertEquals("2024-01-02 03:04:05", AmountUtil.formatTime("20240102030405"));
    }
}
