package com.britetor.rxjrj.utils;

import java.nio.charset.StandardCharsets;

/**
 * RC4 encryption of values sent to the server (the server decrypts with the same key): RC4 with
 * the key "rxjrj" over the UTF-8 bytes, result as lowercase hex.
 */
public class RC4Util {

    private static final String KEY = "rxjrj";

    /** 加密: encrypts a string, returns lowercase hex. */
    public static String RC4_JIAMI(String data) {
        byte[] out = rc4(data.getBytes(StandardCharsets.UTF_8), KEY.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(out.length * 2);
        for (byte b : out) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    private static byte[] rc4(byte[] input, byte[] key) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[input.length];
        int i = 0;
        j = 0;
        for (int n = 0; n < input.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (byte) (input[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}
