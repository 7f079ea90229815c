/*
 * Tests KeyUtil's conversion, in both directions, between a DER SEQUENCE of two INTEGERs and two
 * OCTET STRINGs and the flat C1C3C2 layout: 04, a 32-byte x, a 32-byte y, then C3 and C2. It also
 * checks that malformed input is rejected with IllegalArgumentException.
 */
package cn.melvanor.idaas.ciam.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import cn.melvanor.idaas.ciam.network.util.KeyUtil;

import org.junit.Test;

public class KeyUtilTest {

    /**
     * Reads two hex digits per byte; a trailing odd digit is dropped.
     */
    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** x needs a leading zero byte in DER, y is one byte short of 32, and the SEQUENCE is 128 bytes long. */
    private static final String X = "80" + "11".repeat(31);
    private static final String Y = "7f" + "22".repeat(30);
    private static final String C3 = "33".repeat(32);
    private static final String C2 = "44".repeat(24);
    /**
     * The long length form 81 80 is needed because the content is 35 + 33 + 34 + 26 = 128 bytes,
     * which is more than 127.
     */
    private static final byte[] DER = hex("308180" + "022100" + X + "021f" + Y + "0420" + C3 + "0418" + C2);
    /**
     * In raw form each coordinate is exactly 32 bytes, so x loses DER's leading zero and y gets a
     * leading 00.
     */
    private static final byte[] RAW = hex("04" + X + "00" + Y + C3 + C2);

    @Test
    public void convertsBetweenDerAndC1C3C2() {
        assertArrayEquals(RAW, KeyUtil.encode(DER));
        assertArrayEquals(DER, KeyUtil.decode(RAW));

        // Two 32-byte integers with no sign byte and an 8-byte C2 give 34 + 34 + 34 + 10 = 112 =
        // 0x70 bytes, which fits the short length form.
        byte[] shortDer = hex("3070" + "0220" + "01".repeat(32) + "0220" + "02".repeat(32) + "0420" + C3 + "0408" + "55".repeat(8));
        byte[] shortRaw = hex("04" + "01".repeat(32) + "02".repeat(32) + C3 + "55".repeat(8));
        assertArrayEquals(shortRaw, KeyUtil.encode(shortDer));
        assertArrayEquals(shortDer, KeyUtil.decode(shortRaw));
    }

    @Test
    public void refusesMalformedInput() {
        // Raw input that starts with 05 instead of the 04 prefix.
        assertThrows(IllegalArgumentException.class, () -> KeyUtil.decode(hex("05" + X + "00" + Y + C3 + C2)));
        // Input that uses SET tag 31 where a SEQUENCE is expected.
        assertThrows(IllegalArgumentException.class, () -> KeyUtil.encode(hex("3106020101020101")));
        // A length byte of ff with only two bytes after it.
        assertThrows(IllegalArgumentException.class, () -> KeyUtil.encode(hex("30ff0201")));
    }
}
