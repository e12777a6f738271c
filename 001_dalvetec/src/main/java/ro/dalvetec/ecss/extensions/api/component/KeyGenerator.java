package ro.dalvetec.ecss.extensions.api.component;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * The key generator.
 */
public interface KeyGenerator {
  /**
   * Gets the private key.
   */
  PrivateKey getPrivateKey();

  /**
   * Gets the public key.
   */
  PublicKey getPublicKey();
}
