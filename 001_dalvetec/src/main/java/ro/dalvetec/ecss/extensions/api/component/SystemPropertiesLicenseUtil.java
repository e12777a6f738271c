package ro.dalvetec.ecss.extensions.api.component;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * The utility for checking the external license provided by system properties.
 */
public final class SystemPropertiesLicenseUtil {

  /**
   * The list of accepted decrypted values of the accepted system properties.
   */
  private static final List<String> acceptedSystemPropertiesValues = List.of("intellij.plugin.diagram.editor.accepter");

  /**
   * The list of accepted system properties which will be checked.
   */
  private static final List<String> acceptedSystemProperties = List.of("external.license.plugin.diagram.editor");

  /**
   * Private constructor for the utility class.
   */
  private SystemPropertiesLicenseUtil() {
  }

  /**
   * Check the system properties license.
   * 
   * @param keyGenerator Key pair generator.
   * @return {@code true} if the license is valid.
   * @throws AuthorComponentException If the system property value cannot be decrypted.
   */
  public static boolean checkExternalLicense(KeyGenerator keyGenerator) throws AuthorComponentException {
    String allowedSystemProperty = getAllowedSystemProperty();

    // No listed property is set, so the license is rejected without any decryption.
    if ("".equals(allowedSystemProperty)) {
      return false;
    }

    return checkIfSystemPropertyIsAccepted(allowedSystemProperty, keyGenerator);
  }

  /**
   * Obtain the allowed system property.
   * 
   * @return Accepted system property or empty string if not found.
   */
  private static String getAllowedSystemProperty() {
    // Returns the first listed property name that has a value. The list order decides which one
    // wins, and the value itself is read later in decryptData.
    return acceptedSystemProperties.stream()
        .filter(sp -> System.getProperty(sp) != null)
        .findFirst()
        .orElse("");
  }

  /**
   * Check if the system property is accepted.
   * 
   * @param systemProperty Accepted system property.
   * @param keyGenerator Key pair generator.
   * @return {@code true} if the system property is accepted.
   * @throws AuthorComponentException If the system property value cannot be decrypted.
   */
  private static boolean checkIfSystemPropertyIsAccepted(String systemProperty, KeyGenerator keyGenerator)
      throws AuthorComponentException {
    String decryptedValue = decodeSystemProperty(systemProperty, keyGenerator);

    // The decrypted text must equal one of the listed values exactly.
    return acceptedSystemPropertiesValues.contains(decryptedValue);
  }

  /**
   * Get the decrypted value of the associated system property.
   * 
   * @param systemProperty Accepted system property.
   * @param keyGenerator Key pair generator.
   * @return The decrypted value.
   * @throws AuthorComponentException If the system property value cannot be decrypted.
   */
  private static String decodeSystemProperty(String systemProperty, KeyGenerator keyGenerator)
      throws AuthorComponentException {
    byte[] decryptedData = decryptData(systemProperty, keyGenerator);

    // The decrypted bytes are read as UTF-8.
    return new String(decryptedData, StandardCharsets.UTF_8);
  }

  /**
   * Get the unencrypted data.
   * 
   * @param systemProperty Accepted system property.
   * @param keyGenerator Key pair generator.
   * @return The unencrypted data bytes.
   * @throws AuthorComponentException If the system property value cannot be decrypted.
   */
  private static byte[] decryptData(String systemProperty, KeyGenerator keyGenerator)
      throws AuthorComponentException {
    // Uses the generator passed by the factory. A null generator throws NullPointerException here.
    PrivateKey privateKey = keyGenerator.getPrivateKey();

    try {
      // RSA with OAEP padding using SHA-256. The property value must be the Base64 form of a
      // ciphertext made with the matching public key.
      Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWITHSHA-256ANDMGF1PADDING");
      cipher.init(Cipher.DECRYPT_MODE, privateKey);
      String encryptedData = System.getProperty(systemProperty);

      // Invalid Base64 makes the decoder throw IllegalArgumentException. It is not caught below,
      // so it is not wrapped in AuthorComponentException.
      return cipher.doFinal(Base64.getDecoder().decode(encryptedData));
    } catch (NoSuchAlgorithmException
        | NoSuchPaddingException
        | InvalidKeyException
        | IllegalBlockSizeException
        | BadPaddingException e) {
      // Cipher failures, including a wrong key or altered ciphertext, surface as
      // AuthorComponentException rather than a false result.
      throw new AuthorComponentException(e);
    }
  }
}
