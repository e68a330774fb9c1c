package app.pay.net.codec;

import android.util.Base64;

/**
 * The storage encoding of saved orders: bytes to Base64 text bytes and back.
 */
public final class ByteCodec {

    private ByteCodec() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
