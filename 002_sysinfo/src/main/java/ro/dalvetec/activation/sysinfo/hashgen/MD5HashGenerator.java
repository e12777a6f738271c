package ro.dalvetec.activation.sysinfo.hashgen;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Class used for generate MD5 hash.
 * */
public final class MD5HashGenerator {

    /**
     * Private constructor - this class cannot be instantiated.
     */
    private MD5HashGenerator() {
        throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
    }

    /**
     * The method that generates hash.
     * @param sysid The sysid.
     * @return Generated hash
     * @throws NoSuchAlgorithmException
     */
    public static String generateHash(final String sysid) throws NoSuchAlgorithmException {
        // A new digest is created per call, so no MessageDigest state is shared between threads.
        final MessageDigest md = MessageDigest.getInstance("MD5"); //$NON-NLS-1$
        final byte[] sysidBytes = sysid.getBytes(StandardCharsets.UTF_8);
        final byte[] thedigest = md.digest(sysidBytes);
        // 16 MD5 bytes always encode to 24 Base64 characters ending in "==".
        final byte[] encodedBytes = Base64.getEncoder().encode(thedigest);
        return new String(encodedBytes, StandardCharsets.US_ASCII);
    }
}
