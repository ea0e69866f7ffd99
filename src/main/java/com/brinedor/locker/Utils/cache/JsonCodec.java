/*
 * Converts JSON text to UTF-8 bytes for storage and back; the codec holds no state, and each call
 * returns a new array or string.
 */
package com.brinedor.locker.Utils.cache;

import java.nio.charset.Charset;

/**
 * Turns a JSON text into the bytes DiskCache stores, and back, in UTF-8.
 */
public class JsonCodec {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public byte[] encode(String json) {
        return json.getBytes(UTF_8);
    }

    public String decode(byte[] data) {
        return new String(data, UTF_8);
    }
}
