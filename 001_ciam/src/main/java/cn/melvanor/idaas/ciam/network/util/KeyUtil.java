/*
 * encode walks the DER input with an int[] cursor that readHeader and readValue advance in place,
 * expects the four elements in a fixed order and pads each coordinate to 32 bytes. decode slices a
 * C1C3C2 array at fixed offsets and rebuilds minimal DER. encode ignores any bytes after the
 * fourth element, and decode takes C3 to be exactly 32 bytes.
 */
package cn.melvanor.idaas.ciam.network.util;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * SM2密文格式转换：DER编码的SEQUENCE{x, y, C3, C2}与裸格式C1C3C2（04|x|y|C3|C2，坐标各32字节）互转
 */
public class KeyUtil {

    private static final int COORDINATE_LENGTH = 32;

    private static final int DIGEST_LENGTH = 32;

    /**
     * DER转C1C3C2
     */
    public static byte[] encode(byte[] der) {
        // A one-element array acts as a cursor shared with the helper calls; the SEQUENCE length
        // is checked against the input but not used after that.
        int[] position = {0};
        readHeader(der, position, 0x30);
        byte[] x = readValue(der, position, 0x02);
        byte[] y = readValue(der, position, 0x02);
        byte[] c3 = readValue(der, position, 0x04);
        byte[] c2 = readValue(der, position, 0x04);
        // The output is 65 + C3 + C2 bytes; for example, a 32-byte C3 and a 16-byte C2 give 113
        // bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x04);
        out.write(toCoordinate(x), 0, COORDINATE_LENGTH);
        out.write(toCoordinate(y), 0, COORDINATE_LENGTH);
        out.write(c3, 0, c3.length);
        out.write(c2, 0, c2.length);
        return out.toByteArray();
    }

    /**
     * C1C3C2转DER
     */
    public static byte[] decode(byte[] raw) {
        // c3Start is 65, one 0x04 byte plus two 32-byte coordinates; the check needs at least 97
        // bytes, so a 97-byte input yields an empty C2 OCTET STRING.
        int c3Start = 1 + 2 * COORDINATE_LENGTH;
        if (raw.length < c3Start + DIGEST_LENGTH || raw[0] != 0x04) {
            throw new IllegalArgumentException("not an SM2 C1C3C2 ciphertext");
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        writeValue(body, 0x02, toInteger(Arrays.copyOfRange(raw, 1, 1 + COORDINATE_LENGTH)));
        writeValue(body, 0x02, toInteger(Arrays.copyOfRange(raw, 1 + COORDINATE_LENGTH, c3Start)));
        writeValue(body, 0x04, Arrays.copyOfRange(raw, c3Start, c3Start + DIGEST_LENGTH));
        writeValue(body, 0x04, Arrays.copyOfRange(raw, c3Start + DIGEST_LENGTH, raw.length));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The body is built first so that its total length is known before the SEQUENCE header is
        // written.
        writeValue(out, 0x30, body.toByteArray());
        return out.toByteArray();
    }

    /** Reads a tag and its length at position, leaves position at the content and returns the length. */
    private static int readHeader(byte[] der, int[] position, int tag) {
        if (position[0] + 2 > der.length || (der[position[0]] & 0xff) != tag) {
            throw new IllegalArgumentException("unexpected DER element");
        }
        // The short form keeps the length in one byte; with the high bit set, the low seven bits
        // count the length bytes that follow, so 0x81 0xC8 means 200. At most three length bytes
        // are accepted.
        int length = der[position[0] + 1] & 0xff;
        position[0] += 2;
        if ((length & 0x80) != 0) {
            int count = length & 0x7f;
            if (count > 3 || position[0] + count > der.length) {
                throw new IllegalArgumentException("unsupported DER length");
            }
            length = 0;
            for (int i = 0; i < count; i++) {
                length = (length << 8) | (der[position[0]++] & 0xff);
            }
        }
        if (position[0] + length > der.length) {
            throw new IllegalArgumentException("truncated DER element");
        }
        return length;
    }

    private static byte[] readValue(byte[] der, int[] position, int tag) {
        int length = readHeader(der, position, tag);
        byte[] value = Arrays.copyOfRange(der, position[0], position[0] + length);
        position[0] += length;
        return value;
    }

    /** A DER INTEGER's content as an unsigned coordinate of exactly 32 bytes. */
    private static byte[] toCoordinate(byte[] integer) {
        int start = 0;
        // Leading zero bytes are dropped but at least one byte is kept, so a 33-byte INTEGER with
        // a 0x00 sign byte becomes 32 bytes, and a 31-byte one is left-padded with one zero.
        while (start < integer.length - 1 && integer[start] == 0) {
            start++;
        }
        int length = integer.length - start;
        if (length > COORDINATE_LENGTH) {
            throw new IllegalArgumentException("coordinate longer than 32 bytes");
        }
        byte[] coordinate = new byte[COORDINATE_LENGTH];
        System.arraycopy(integer, start, coordinate, COORDINATE_LENGTH - length, length);
        return coordinate;
    }

    /** An unsigned coordinate as the content of a minimal, positive DER INTEGER. */
    private static byte[] toInteger(byte[] coordinate) {
        int start = 0;
        while (start < coordinate.length - 1 && coordinate[start] == 0) {
            start++;
        }
        byte[] trimmed = Arrays.copyOfRange(coordinate, start, coordinate.length);
        // DER would read a first byte with its high bit set as negative, so a 0x00 is prepended;
        // for example, a coordinate starting 0x9A gives 33 content bytes.
        if ((trimmed[0] & 0x80) == 0) {
            return trimmed;
        }
        byte[] positive = new byte[trimmed.length + 1];
        System.arraycopy(trimmed, 0, positive, 1, trimmed.length);
        return positive;
    }

    private static void writeValue(ByteArrayOutputStream out, int tag, byte[] value) {
        out.write(tag);
        // Lengths below 128 use one byte, lengths below 256 use the 0x81 form, and anything longer
        // uses 0x82 with two big-endian bytes.
        if (value.length < 0x80) {
            out.write(value.length);
        } else if (value.length < 0x100) {
            out.write(0x81);
            out.write(value.length);
        } else {
            out.write(0x82);
            out.write(value.length >> 8);
            out.write(value.length);
        }
        out.write(value, 0, value.length);
    }
}
