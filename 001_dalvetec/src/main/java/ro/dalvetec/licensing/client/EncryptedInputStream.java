/*
 * Decrypts bytes read from a wrapped stream by XOR-ing each one with a repeating key held in this
 * stream's own XorCipher. The cipher keeps its key position between bytes, so this stream only
 * recovers data written by an EncryptedOutputStream with the same key, read from the first byte
 * on.
 */
package ro.dalvetec.licensing.client;

import java.io.InputStream;

import ro.dalvetec.basic.io.crypt.CryptedInputStream;

/**
 * An input stream which decrypts bytes received using the XOR cipher.
 *
 * The decryption part is delegated to the underlying {@link XorCipher} instance.
 */
public class EncryptedInputStream extends CryptedInputStream {
    /**
     * The cipher.
     */
    private final XorCipher c;

    /**
     * Builds an encrypted input stream reading bytes from the underlying input stream, and decrypting using
     * the provided key
     * @param in    the underlying input stream
     * @param key   the key
     */
    public EncryptedInputStream(InputStream in, byte[] key) {
        super(in);
        // The cipher copies the key, so later changes to the caller's array do not affect this
        // stream.
        this.c = new XorCipher(key);
    }

    /**
     * Uses the cipher's built-in default key, which matches EncryptedOutputStream(OutputStream).
     */
    public EncryptedInputStream(InputStream in) {
        super(in);
        this.c = new XorCipher();
    }

    /**
     * Decrypts a single byte.
     *
     * @return The decrypted byte. This is not the actual return of {@link InputStream#read()}.
     */
    protected byte decrypt(byte c) {
        // XOR is its own inverse: with the same key byte, b ^ k ^ k == b, so this undoes encrypt
        // as long as both sides are at the same key position.
        return this.c.xor(c);
    }
}
