/*
 * XORs each byte with the next key byte, cycling through the key. The position is kept between
 * calls, so encrypting and then decrypting return the original bytes only when both sides use the
 * same key and process the same bytes from the start.
 */
package ro.dalvetec.licensing.client;

import java.util.Arrays;

/**
 * A simple XOR cipher.
 */
class XorCipher {

    /**
     * A key that can be used by default.
     */
    private final static byte[] DEFAULT_KEY = new byte[] { 0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11 };
    /**
     * The key.
     */
    private final byte[] key;
    /**
     * The current position in the key.
     */
    private int cur;

    /**
     * Create a XOR encryption which uses the default key
     */
    XorCipher() {
        // Each instance gets its own copy of the default key.
        key = Arrays.copyOf(DEFAULT_KEY, DEFAULT_KEY.length);
    }

    /**
     * Creates a XOR encryption which uses a custom key
     * @param key the key, must not be null
     */
    XorCipher(byte[] key) {
        if(key == null) {
            throw new IllegalArgumentException();
        }
        // Copied so that later changes to the caller's array do not alter the key.
        this.key = Arrays.copyOf(key, key.length);
    }

    /**
     * Encrypt a byte using XOR.
     * @param b the byte to encrypt
     * @return the encrypted byte
     */
    byte xor (byte b) {
        // Example: with a 3-byte key, cur takes the values 0, 1, 2, 0, 1, and so on as the modulo
        // wraps it around.
        byte r = (byte) (b ^ key[cur]);
        cur ++;
        cur %= key.length;
        return r;
    }
}
