package ro.dalvetec.licensemanager.base;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Checks a license key before its values are parsed: it has the values every license needs, and
 * its signature verifies over its other values against the verification key that the program
 * ships. A key that is not signed, or whose signature cannot be verified, is refused.
 */
final class BasicLicenseInformationValidator {

  /** The keys every license has. */
  private static final String[] REQUIRED_KEYS = {
      LicenseInformation.LI_CATEGORY,
      LicenseInformation.LI_COMPONENT,
      LicenseInformation.LI_VERSION,
      LicenseInformation.LI_START_DATE
  };

  /**
   * The public key (RSA, X.509 encoded, Base64) that verifies the signatures of license keys.
   * This build ships none, so no license key is accepted.
   */
  private static final String VERIFICATION_KEY = null;

  /** The signature algorithm of license keys. */
  private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

  /**
   * Utility class.
   */
  private BasicLicenseInformationValidator() {
  }

  /**
   * @param properties The properties of a license key.
   * @throws LicenseMalformedException A required value is missing or empty, or the key is refused
   *     because its signature does not verify.
   */
  static void checkLicenseInformation(Properties properties) throws LicenseMalformedException {
    for (String key : REQUIRED_KEYS) {
      String value = properties.getProperty(key);
      if (value == null || value.trim().isEmpty()) {
        throw new LicenseMalformedException("Missing license value: " + key);
      }
    }
    checkSignature(properties);
  }

  /**
   * Verifies the signature of a license key (its <code>SGN</code> value, hexadecimal) over its
   * other values, each as a <code>name=value</code> line, in the order of their names.
   *
   * @param properties The properties of a license key.
   * @throws LicenseMalformedException The key is refused.
   */
  private static void checkSignature(Properties properties) throws LicenseMalformedException {
    String signatureText = properties.getProperty(LicenseInformation.LI_SIGNATURE);
    if (signatureText == null || signatureText.trim().isEmpty()) {
      throw new LicenseMalformedException("License key refused: it is not signed.");
    }
    if (VERIFICATION_KEY == null) {
      throw new LicenseMalformedException(
          "License key refused: its signature cannot be verified, this build holds no verification key.");
    }
    StringBuilder signed = new StringBuilder();
    for (String name : new TreeSet<>(properties.stringPropertyNames())) {
      if (!LicenseInformation.LI_SIGNATURE.equals(name)) {
        signed.append(name).append('=').append(properties.getProperty(name).trim()).append('\n');
      }
    }
    boolean verified;
    try {
      PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
          new X509EncodedKeySpec(Base64.getDecoder().decode(VERIFICATION_KEY)));
      Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
      signature.initVerify(publicKey);
      signature.update(signed.toString().getBytes(StandardCharsets.UTF_8));
      verified = signature.verify(hexToBytes(signatureText.trim()));
    } catch (GeneralSecurityException | IllegalArgumentException e) {
      verified = false;
    }
    if (!verified) {
      throw new LicenseMalformedException("License key refused: its signature does not verify.");
    }
  }

  /**
   * @param hex Hexadecimal digits, two per byte.
   * @return The bytes.
   * @throws IllegalArgumentException The text is not hexadecimal.
   */
  private static byte[] hexToBytes(String hex) {
    if (hex.length() % 2 != 0) {
      throw new IllegalArgumentException("Odd number of digits");
    }
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    }
    return bytes;
  }
}
