/*
 * Converts between bytes and standard Base64 text with "=" padding. encode packs each three input
 * bytes into a 24-bit int and writes four alphabet characters per group. decode runs the text
 * through charToValue into a ByteArrayOutputStream and skips whitespace between groups, so it
 * accepts the spaces that encode inserts.
 */
package com.telvorix.lbt.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64 {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] input) {
        int insPerLine;
        insPerLine = 0;
        int dataLength = input.length;
        StringBuffer ret = new StringBuffer(input.length * 3 / 2);
        // Only full three-byte groups enter the loop. For 5 bytes, end is 2, so one group runs at
        // i = 0 and the two leftover bytes go to the padded tail.
        int end = dataLength - 3;
        int i = 0;
        while (i <= end) {
            int d = ((((int) input[i]) & 0x0ff) << 16)
                    | ((((int) input[i + 1]) & 0x0ff) << 8) | (((int) input[i + 2]) & 0x0ff);
            ret.append(ALPHABET[(d >> 18) & 0x3f]);
            ret.append(ALPHABET[(d >> 12) & 0x3f]);
            ret.append(ALPHABET[(d >> 6) & 0x3f]);
            ret.append(ALPHABET[d & 0x3f]);
            i += 3;
            // Because of the post-increment, the space follows every fifteenth group, which is
            // every 60 characters. An input of exactly 45 bytes therefore ends with a space.
            if (insPerLine++ >= 14) {
                ret.append(" ");
                insPerLine = 0;
            }
        }

        // Two leftover bytes give three characters and one "=". One leftover byte gives two
        // characters and "==".
        if (i == 0 + dataLength - 2) {
            int d = (((int) input[i]) & 0x0ff) << 16 | (((int) input[i + 1]) & 255) << 8;
            ret.append(ALPHABET[(d >> 18) & 0x3f]);
            ret.append(ALPHABET[(d >> 12) & 0x3f]);
            ret.append(ALPHABET[(d >> 6) & 0x3f]);
            ret.append("=");
        } else if (i == 0 + dataLength - 1) {
            int d = (((int) input[i]) & 0x0ff) << 16;
            ret.append(ALPHABET[(d >> 18) & 0x3f]);
            ret.append(ALPHABET[(d >> 12) & 0x3f]);
            ret.append("==");
        }
        return ret.toString();
    }

    private static int charToValue(char c) {
        if (c >= 'A' && c <= 'Z') {
            return c - 65;
        } else if (c >= 'a' && c <= 'z') {
            return c - 97 + 26;
        } else if (c >= '0' && c <= '9') {
            return c - 48 + 26 + 26;
        } else {
            switch (c) {
                case '+':
                    return 62;
                case '/':
                    return 63;
                case '=':
                    // '=' counts as zero so a padded group still forms a full 24-bit value.
                    // decodeTo stops on the '=' itself.
                    return 0;
            }
            throw new RuntimeException("unexpected code: " + c);
        }

    }

    public static byte[] decode(String s) {
        ByteArrayOutputStream ret = new ByteArrayOutputStream();
        try {
            decodeTo(s, ret);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        byte[] out = ret.toByteArray();
        try {
            ret.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }
        return out;
    }

    private static void decodeTo(String s, OutputStream out) throws IOException {
        int slen = s.length();
        for (int i = 0; i < slen; ) {
            // Whitespace is skipped only before a group, so each group must be four consecutive
            // non-whitespace characters.
            while (i < slen && s.charAt(i) <= ' ') {
                i++;
            }
            if (i == slen)
                break;
            int d = (charToValue(s.charAt(i++)) << 18) + (charToValue(s.charAt(i++)) << 12)
                    + (charToValue(s.charAt(i++)) << 6) + charToValue(s.charAt(i++));

            out.write((d >> 16) & 0xFF);
            // A third character of "=" means one byte was encoded, and a fourth means two. The
            // loop ends at the first padded group and ignores anything after it.
            if (s.charAt(i - 2) == '=')
                break;
            out.write((d >> 8) & 0xFF);
            if (s.charAt(i - 1) == '=')
                break;
            out.write(d & 0xFF);
        }

    }
}
