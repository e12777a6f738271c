package ro.dalvetec.activation.sysinfo;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.activation.sysinfo.collector.JavaApiPhysicalAddresses;
import ro.dalvetec.activation.sysinfo.encryptor.Crypto;
import ro.dalvetec.activation.sysinfo.hashgen.MD5HashGenerator;

/**
 * Class containing the functions used by .java applications that must obtain their MAC hash.
 *
 */
public final class Guide {

    /**
     * Logger instance.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(Guide.class.getName());

    /**
     * Private constructor - this class cannot be instantiated.
     */
    private Guide() {
        throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
    }

    /**
     * Crypt and hash serverUrl.
     *
     * @param stringToHash The string to hash.
     * @param key The key used for encryption alg.
     *
     * @return The result hash in Base64 obtained out of server Url
     */
    public static String hash(
            final String stringToHash,
            final String key) {
        // Stays null for null or blank input, so callers get null rather than a hash of an empty
        // signature.
        String hashedString = null;
        if (stringToHash != null) {
            if (!stringToHash.trim().isEmpty()) {
                // The result depends on both input and key; the same signature with another key
                // yields a different hash.
                final String encryptedServerUrl = Crypto.crypt(key, stringToHash);
                try {
                    hashedString = MD5HashGenerator.generateHash(encryptedServerUrl);
                } catch (final NoSuchAlgorithmException e) {
                    // Every Java platform is required to provide MD5, so this is treated as a
                    // broken runtime rather than a recoverable case.
                    throw new IllegalStateException();
                }
            }
        }
        return hashedString;
    }

    /**
     * Allows to obtain the hardware signature from the optional PhysicalAddressesProviderOverride class, looked up
     * by reflection.
     *
     * @return The hardware address signature obtained from PhysicalAddressesProviderOverride, or null if it is not
     * available.
     */
    private static String getHardwareSignatureOverride() {
        // When the override class is present on the classpath, its value replaces the live
        // interface scan entirely.
        final Class<?> physicalAddressesProviderOverrideClass;
        try {
            physicalAddressesProviderOverrideClass =
                    Class.forName("ro.dalvetec.activation.sysinfo.collector.PhysicalAddressesProviderOverride");
        } catch (final ClassNotFoundException e) {
            LOGGER.debug("Class not found");
            return null;
        }

        final Object physicalAddressProvider;
        try {
            // Needs a public no-argument constructor; any failure here falls back to the interface
            // scan.
            physicalAddressProvider = physicalAddressesProviderOverrideClass.newInstance();
        } catch (final InstantiationException | IllegalAccessException e) {
            LOGGER.debug("Error creating instance of the class", e);
            return null;
        }

        try {
            final String addr = (String) physicalAddressesProviderOverrideClass.getMethod(
                    "collectPhysicalAddresses").invoke(physicalAddressProvider);
            // Upper-cased with a fixed locale so the signature, and therefore the hash, doesn't
            // change with the default locale. A null result from the override throws a
            // NullPointerException here, which is not caught.
            return addr.toUpperCase(Locale.US);
        } catch (final IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
            LOGGER.debug("Error invoking method", e);
            return null;
        }
    }

    /**
     * Allows to obtain the MAC hash signature from JavaApiPhysicalAddresses class.
     *
     * @param encryptionKey The encryption key used for generate the hash
     * @param includeTunnel If point to point interfaces and the tunnel address should be included
     * @return The MAC hash based on MAC address(es)
     *
     * @throws IOException
     */
    public static String getMacHash(String encryptionKey, boolean includeTunnel) throws IOException {
        // The override is tried first; the interface collector runs only when it yields null.
        String hardwareSignature = getHardwareSignatureOverride();

        if (hardwareSignature == null) {
            hardwareSignature = new JavaApiPhysicalAddresses().collectPhysicalAddresses(includeTunnel);
        }
        // Returns null if the collected signature is blank.
        return hash(hardwareSignature, encryptionKey);
    }
}
