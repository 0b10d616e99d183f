/*
 * Packs a card sale with Iso8583Fields and reads it back two ways: through Iso8583Fields.unpack,
 * as the terminal does, and through the gateway's Iso8583 parser, as the host does. sale builds
 * the shared message and only flags field 64, so toBytes yields the MAC input before a MAC value
 * exists. The other tests corrupt a length prefix and build field 55 from a chip card's tag data.
 */
package android.support.v4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.qd.stub.gateway.Iso8583;

import devicesim.SimCard;
import devicesim.SimEmv;

import org.junit.Test;

import java.util.Arrays;

/** The channels' ISO 8583 message (Iso8583Fields on the app's field table) packed and read back. */
public class Iso8583FieldsTest {

    private static Iso8583Fields sale() throws Exception {
        Iso8583Fields m = new Iso8583Fields("0200");
        m.setField(2, "6222021234567890123");
        m.setField(3, "000000");
        m.setField(4, "000000001234");
        m.setField(11, "000123");
        m.setField(22, "021");
        m.setField(35, "6222021234567890123D2512101");
        m.setField(41, "10000001");
        m.setField(42, "898000000000001");
        m.setField(49, "156");
        m.setField(52, ByteUtil2.hexToBytes("0123456789ABCDEF"));
        m.setField(60, "22000001000500");
        // Flagged without a value, so toBytes stops short of the MAC.
        m.setField(64, true);
        return m;
    }

    @Test
    public void packedFieldsReadBackByTheTerminalAndByTheHost() throws Exception {
        Iso8583Fields m = sale();
        byte[] macInput = m.toBytes();
        m.setField(64, ByteUtil2.hexToBytes("1122334455667788"));
        // Packed once the 8-byte MAC value is in place.
        byte[] packed = m.pack();

        // the MAC covers the message up to field 64, which is flagged before its value is known
        assertArrayEquals(macInput, Arrays.copyOf(packed, packed.length - 8));

        Iso8583Fields back = new Iso8583Fields();
        back.unpack(packed);
        assertEquals("6222021234567890123", back.getField(2));
        assertEquals("000000001234", back.getField(4));
        // Set as 021, this field reads back as 0210, with the padding digit of its packed form.
        assertEquals("0210", back.getField(22));
        assertEquals("6222021234567890123D2512101", back.getField(35));
        assertEquals("898000000000001", back.getField(42));
        // Binary field 52 reads back as hex text.
        assertEquals("0123456789ABCDEF", back.getField(52));
        assertEquals("1122334455667788", back.getField(64));

        // The host-side parser has to agree with the terminal's packing.
        Iso8583 host = Iso8583.parse(packed);
        assertEquals("0200", host.type);
        assertEquals("6222021234567890123D2512101", host.get(35));
        assertEquals("10000001", host.get(41));
        assertEquals("22000001000500", host.get(60));
    }

    @Test
    public void aLengthPrefixLongerThanTheMessageIsRefused() throws Exception {
        byte[] packed = sale().toBytes();
        // field 60 is last before the MAC: a 2-byte BCD digit count, then its 7 bytes
        packed[packed.length - 9] = 0x09;
        // 0x09 0x99 announces 999 digits where field 60 holds 14 (7 bytes), so reading it would
        // run past the end.
        packed[packed.length - 8] = (byte) 0x99;
        try {
            new Iso8583Fields().unpack(packed);
            fail("a field running past the message end was read");
        } catch (Exception expected) {
            assertEquals("Invalid length for field 60", expected.getMessage());
        }
    }

    /** a chip sale's field 55, built from the card's data as the channel's sale does, when the card gives no CVM result (9F34) */
    @Test
    public void aChipSaleSendsTheCardsIcDataInField55AndLeavesOutATagTheCardLacks() throws Exception {
        SimEmv card = new SimEmv(SimCard.chip(SimCard.RF, "6222021234567890123", "2512"), 1234, 0, 0x00, null, null);
        // Removed before the TLV is built, so the card data lacks 9F34.
        card.tags.remove("9F34");
        String cardData = Iso8583.hex(card.tlv(card.tags.keySet().toArray(new String[0])));
        Iso8583Fields m = sale();
        // The card's TLV is parsed, and the bytes under the ICC data tag become field 55.
        m.setField(55, new TlvParser().parse(cardData).getTagBytes(TlvParser.ICC_DATA_TAG));
        m.setField(64, ByteUtil2.hexToBytes("1122334455667788"));

        // The host sees exactly these tags in this order, with 9F34 absent.
        assertEquals(Iso8583.hex(card.tlv("9F26", "9F37", "9F36", "82", "95", "9F33", "9F10", "9A", "9C", "9F02", "5F2A",
                "9F1A", "5F34")), Iso8583.parse(m.pack()).get(55));
    }
}
