package ro.dalvetec.ecss.extensions.api.component;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * The key generator.
 */
public class KeyGenerator {
  /**
   * Gets the private key.
   */
  public PrivateKey getPrivateKey() {
    return null;
  }

  /**
   * Gets the public key.
   */
  public PublicKey getPublicKey() {
    return null;
  }
}
