/*
 * Exercises the SDK layer against SimulatedTY and checks each cryptographic result with a local
 * triple-DES helper. Work keys load under the main key with check values, the swiped track 2
 * decrypts under the track key, the PIN block decrypts under the PIN key, and the MAC matches one
 * computed here. Further tests bind a PrintService so text, QR codes and images print as bitmaps,
 * parse print templates through XmlUtil, and run the kernel's DES hook as CBC decryption.
 */
package com.cylalix.smartpos.tysmartposapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import com.cylalix.smartpos.emv.function.EmvTerminalImpl;
import com.cylalix.smartpos.tysmartposapi.modules.cardreader.CardInfo;
import com.cylalix.smartpos.tysmartposapi.modules.pinpad.PinResult;
import com.cylalix.smartpos.tysmartposapi.modules.pinpad.PinResultListener;
import com.cylalix.smartpos.tysmartposapi.impl.PrinterDeviceImpl;
import com.cylalix.smartpos.tysmartposapi.modules.printer.util.PrintLine;
import com.cylalix.smartpos.tysmartposapi.modules.printer.util.PrintUtils;
import com.cylalix.smartpos.tysmartposapi.modules.printer.util.Template;
import com.cylalix.smartpos.tysmartposapi.modules.printer.util.XmlUtil;
import com.cylalix.smartpos.typrintermanager.PrintService;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;
import com.cylalix.tysecuritypin.KeyboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import devicesim.SimCard;

/** The TY terminal through the SDK layer of the repo: keys, a swiped card, the PIN block and the MAC. */
@RunWith(RobolectricTestRunner.class)
public class TYSmartPosApiTest {
    private static final String MAIN_KEY = "0123456789ABCDEFFEDCBA9876543210";
    private static final String PIN_KEY = "1111111111111111FFFFFFFFFFFFFFFF";
    /**
     * This key is only 16 hex digits (8 bytes), so des repeats it three times and the MAC steps
     * amount to single DES.
     */
    private static final String MAC_KEY = "2222222222222222";
    private static final String TRACK_KEY = "33333333333333334444444444444444";
    /**
     * The PIN pad listener writes this field, and the test reads it after the main looper has run.
     */
    private PinResult pinResult;

    private static byte[] des(int mode, String keyHex, byte[] data) throws Exception {
        byte[] k = GPMethods.str2bytes(keyHex);
        byte[] k24 = new byte[24];
        // The key is spread over 24 bytes: an 8-byte key K becomes K K K, which acts as single
        // DES, and a 16-byte key K1 K2 becomes K1 K2 K1, two-key triple DES.
        for (int i = 0; i < 24; i++) k24[i] = k[i % k.length];
        if (k.length == 16) System.arraycopy(k, 0, k24, 16, 8);
        // ECB with no padding means data must be whole 8-byte blocks, or doFinal throws.
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(mode, new SecretKeySpec(k24, "DESede"));
        return c.doFinal(data);
    }

    private static String loadUnderMainKey(String key) throws Exception {
        // The work key is sent encrypted under the main key.
        String cipher = GPMethods.bytesToHexString(des(Cipher.ENCRYPT_MODE, MAIN_KEY, GPMethods.str2bytes(key)));
        // The check value is one zero block encrypted under the clear key, kept to its first 4
        // bytes as 8 hex digits.
        String kcv = GPMethods.bytesToHexString(des(Cipher.ENCRYPT_MODE, key, new byte[8])).substring(0, 8);
        // The result is returned as cipher,kcv, and the caller splits it on the comma.
        return cipher + "," + kcv;
    }

    @Test
    public void swipePinAndMacGoThroughTheSdkOnTheLoadedKeys() throws Exception {
        SimulatedTY.reset();
        Application app = RuntimeEnvironment.getApplication();
        ITYSmartPosApi api = ITYSmartPosApi.get(app);
        // The main key goes in clear, checked against its own check value.
        String mkKcv = GPMethods.bytesToHexString(des(Cipher.ENCRYPT_MODE, MAIN_KEY, new byte[8])).substring(0, 8);
        assertEquals(0, api.updateMainKey(MAIN_KEY, mkKcv));
        // The first item of each pair is the key slot passed to updateWorkKey, and each load must
        // return 0.
        for (String[] k : new String[][]{{"2", PIN_KEY}, {"0", MAC_KEY}, {"1", TRACK_KEY}}) {
            String[] loaded = loadUnderMainKey(k[1]).split(",");
            assertEquals(0, api.updateWorkKey(Integer.parseInt(k[0]), loaded[0], loaded[1]));
        }
        // A check value that does not match makes updateWorkKey return 0x6A80 instead of 0.
        assertEquals(0x6A80, api.updateWorkKey(2, loadUnderMainKey(PIN_KEY).split(",")[0], "00000000"));

        SimulatedTY.card = SimCard.magnetic("6225880000000018", "3012");
        CardInfo card = api.readCard("100", "20240101120000", (byte) 0, (byte) 30, null);
        assertEquals("00", card.getResponseCode());
        assertEquals("6225880000000018", card.getCardNo());
        byte[] track2 = des(Cipher.DECRYPT_MODE, TRACK_KEY, GPMethods.str2bytes(card.getEncTrack2()));
        // Track 2 is the PAN, a d separator and the 3012 expiry given to SimCard.magnetic, filled
        // with f to three whole DES blocks.
        assertEquals("6225880000000018d30121010000000000ffffffffffffff", GPMethods.bytesToHexString(track2));

        Bundle pinConfig = new Bundle();
        pinConfig.putString("cardNum", card.getCardNo());
        api.startPinPad(pinConfig, new PinResultListener() {
            public void onKeyDown(int count) {
            }

            public void onGetPinResult(PinResult result) {
                pinResult = result;
            }
        });
        // startPinPad starts the keyboard activity, whose intent is taken from the shadow
        // application and checked by its action.
        Intent keyboard = shadowOf(app).getNextStartedActivity();
        assertEquals("com.cylalix.tysecuritypin.keyboard.main", keyboard.getAction());
        // Creating the keyboard runs the simulated entry, and idling the main looper then delivers
        // onGetPinResult.
        Robolectric.buildActivity(KeyboardActivity.class, keyboard).create();
        ShadowLooper.idleMainLooper();
        assertEquals(0, pinResult.getResultCode());
        byte[] clear = des(Cipher.DECRYPT_MODE, PIN_KEY, GPMethods.str2bytes(pinResult.getPinblock()));
        // This is an ISO 9564 format-0 block: digit 0, length 6, the PIN, then f padding.
        byte[] expected = GPMethods.str2bytes("06123456ffffffff");
        // The PAN field is 0000 followed by the 12 PAN digits before the check digit;
        // 6225880000000018 drops its final 8 and keeps 588000000001.
        byte[] pan = GPMethods.str2bytes("0000588000000001");
        for (int i = 0; i < 8; i++) expected[i] ^= pan[i];
        assertArrayEquals(expected, clear);

        byte[] message = "0200 test message for mac".getBytes();
        byte[] xor = new byte[8];
        // The 25-byte message is folded into 8 bytes by XOR, and its last block holds a single
        // byte, so the remaining positions count as zeros.
        for (int i = 0; i < message.length; i++) xor[i % 8] ^= message[i];
        // The fold becomes 16 upper-case hex characters, whose ASCII bytes form two 8-byte halves.
        byte[] hex = GPMethods.bytesToHexString(xor).toUpperCase().getBytes();
        // The left half is encrypted under the MAC key and then XORed with the right half.
        byte[] left = des(Cipher.ENCRYPT_MODE, MAC_KEY, java.util.Arrays.copyOf(hex, 8));
        for (int i = 0; i < 8; i++) left[i] ^= hex[8 + i];
        // That block is encrypted again, and its first 8 upper-case hex characters, taken as ASCII
        // bytes, are the MAC.
        byte[] mac = GPMethods.bytesToHexString(des(Cipher.ENCRYPT_MODE, MAC_KEY, left)).toUpperCase()
                .substring(0, 8).getBytes();
        // getData gives the MAC as the hex of those ASCII bytes, so the expected value is put in
        // the same form.
        assertEquals(GPMethods.bytesToHexString(mac), api.calculateMac(message, 0).getData());
    }

    /** the SDK on a fresh simulated terminal whose printer service binds */
    private static ITYSmartPosApi apiWithPrinter() {
        SimulatedTY.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Registering a binder for this action and package makes the SDK's bindService connect to
        // a local PrintService.
        Intent bind = new Intent(PrintService.ACTION).setPackage("com.cylalix.smartpos.typrintermanager");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, PrintService.COMPONENT,
                new PrintService().onBind(bind));
        return ITYSmartPosApi.get(app);
    }

    @Test
    public void textPrintsAsOneBitmapOnTheBoundPrinter() {
        ITYSmartPosApi api = apiWithPrinter();
        final boolean[] ready = new boolean[1];
        // initPrinter returns at once, and the success callback only arrives after the main looper
        // runs.
        assertTrue(api.initPrinter(success -> ready[0] = success));
        ShadowLooper.idleMainLooper();
        assertTrue(ready[0]);

        assertEquals(0, api.printText("CARDHOLDER COPY\nAMOUNT 1.00"));
        // Two lines of text come out as one bitmap.
        assertEquals(1, SimulatedTY.printedBitmaps.size());
        // With printer status 1 on the simulator, printText returns -2 and prints nothing more.
        SimulatedTY.printerStatus = 1;
        assertEquals(-2, api.printText("again"));
        api.releasePrinter();
    }

    /** A print script made into a template: each of two QR codes prints its own content, and images in two groups take two slots. */
    @Test
    public void eachQrCodeAndImageOfAScriptKeepsItsOwnContent() throws Exception {
        ITYSmartPosApi api = apiWithPrinter();
        assertTrue(api.initPrinter(success -> { }));
        ShadowLooper.idleMainLooper();
        // If a template's two QR codes shared one content, the first script would print second
        // twice and match the second script, so differing bitmaps show each code kept its own.
        for (String script : new String[] {"*qrcode c first\n*qrcode c second\n", "*qrcode c second\n*qrcode c second\n"}) {
            String xml = PrintUtils.convertCmdToTemplateFormat(script);
            // Each call on the singleton with its printerMap adds exactly one bitmap.
            PrinterDeviceImpl.getInstance().printCustomTemplate(PrinterDeviceImpl.printerMap, "QB_SALE", xml, 0, null);
        }
        assertEquals(2, SimulatedTY.printedBitmaps.size());
        assertFalse(SimulatedTY.printedBitmaps.get(0).sameAs(SimulatedTY.printedBitmaps.get(1)));
        api.releasePrinter();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the Base64 free of line breaks, so the image stays on one script line.
        String image = "*image l 8*8 png;" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\n";
        // The two images sit under different !hz lines, one per group.
        String xml = PrintUtils.convertCmdToTemplateFormat("!hz n\n" + image + "!hz l\n" + image);
        List<PrintLine> lines = XmlUtil.sax(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getPrintLineList();
        // The two images take separately numbered names instead of sharing one.
        assertEquals("Image1", lines.get(0).getName());
        assertEquals("Image2", lines.get(1).getName());
    }

    /** A custom print template as written by hand: indented, a line with text and one without. */
    @Test
    public void anIndentedTemplateGivesItsLinesWithTheirOwnText() throws Exception {
        // The indentation between elements must not end up as line text.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PrintTemplate name=\"QB_SALE\" version=\"1\">\n"
                + "  <PrintLine name=\"MerchantName\" title=\"商户名称:\" textsize=\"1\" align=\"0\" feedpaper=\"0\" gray=\"3\">测试商户</PrintLine>\n"
                + "  <PrintLine title=\"签名:\" textsize=\"1\" align=\"0\" feedpaper=\"0\"/>\n</PrintTemplate>\n";
        Template template = XmlUtil.sax(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals("QB_SALE", template.getName());
        List<PrintLine> lines = template.getPrintLineList();
        assertEquals(2, lines.size());
        assertEquals("测试商户", lines.get(0).getText());
        assertEquals(3, lines.get(0).getGray());
        // The self-closing line has no text, so getText is null rather than empty.
        assertNull(lines.get(1).getText());
    }

    /** A line whose text holds an entity: the parser hands it over in pieces, the line keeps them all. */
    @Test
    public void aLineWithAnEntityKeepsAllItsText() throws Exception {
        // A SAX parser may deliver the text around &amp; in several characters calls, and the
        // handler has to append them all.
        String xml = "<PrintTemplate name=\"QB_SALE\" version=\"1\"><PrintLine title=\"商户名称:\">Tom &amp; Jerry</PrintLine></PrintTemplate>";
        Template template = XmlUtil.sax(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals("Tom & Jerry", template.getPrintLineList().get(0).getText());
    }

    /** The EMV kernel asks for DES decryption (mode 1) of two blocks chained on its vector (CBC). */
    @Test
    public void theKernelsDesDecryptsOnTheVectorItGives() throws Exception {
        byte[] iv = GPMethods.str2bytes("0102030405060708");
        // The plaintext is 16 ASCII bytes, exactly two DES blocks.
        byte[] plain = "kernel data 16 b".getBytes(StandardCharsets.US_ASCII);
        byte[] data = new byte[16];
        // CBC is built by hand: each block is XORed with the previous cipher block, with the
        // vector used for the first, then encrypted under PIN_KEY.
        byte[] prev = iv;
        for (int b = 0; b < 16; b += 8) {
            byte[] block = Arrays.copyOfRange(plain, b, b + 8);
            for (int i = 0; i < 8; i++) block[i] ^= prev[i];
            prev = des(Cipher.ENCRYPT_MODE, PIN_KEY, block);
            System.arraycopy(prev, 0, data, b, 8);
        }
        EmvTerminalImpl terminal = new EmvTerminalImpl(null, null, RuntimeEnvironment.getApplication());
        // The call returns 0 and writes the plaintext back into data in place.
        assertEquals(0, terminal.emvAlgDes(iv, GPMethods.str2bytes(PIN_KEY), data, 1));
        assertArrayEquals(plain, data);
    }
}
