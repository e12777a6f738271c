/*
 * Encrypts bytes on their way to a wrapped stream by XOR-ing each one with the next byte of a
 * cycling key from this stream's own XorCipher. The key position advances with every byte, so the
 * matching EncryptedInputStream must use the same key and read the bytes in the same order from
 * the start.
 */
package ro.dalvetec.licensing.client;

import java.io.OutputStream;

import ro.dalvetec.basic.io.crypt.CryptedOutputStream;

/**
 * An output stream which encrypts written bytes using the XOR cipher.
 *
 * The encryption part is delegated to the underlying {@link XorCipher} instance.
 */
public class EncryptedOutputStream extends CryptedOutputStream {
    /**
     * The cipher.
     */
    private final XorCipher c;

    /**
     * Builds an {@link EncryptedOutputStream} writing bytes on the provided underlying {@link OutputStream}, and
     * encrypting using a key
     * @param out   the underlying the output stream
     * @param key   the key
     */
    public EncryptedOutputStream(OutputStream out, byte[] key) {
        super(out);
        c = new XorCipher(key);
    }

    /**
     * Builds an {@link EncryptedOutputStream} over an underlying output stream, which uses the default key
     * of the XOR cipher
     * @param out   the underlying output stream
     */
    public EncryptedOutputStream(OutputStream out) {
        super(out);
        // Streams built with the default key on both sides work together without sharing a key.
        c = new XorCipher();
    }

    /**
     * Encrypts a single byte.
     *
     * @return The encrypted byte.
     */
    protected byte encrypt(byte c) {
        // Each call uses up one key position, so encrypting the same byte twice can give different
        // results.
        return this.c.xor(c);
    }
}
