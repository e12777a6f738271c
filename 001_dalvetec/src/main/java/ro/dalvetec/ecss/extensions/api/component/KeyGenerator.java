package ro.dalvetec.ecss.extensions.api.component;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * The RSA key pair of the editor component factory: the public key is handed to the host
 * application, the private key reads the licence value the host gives back.
 */
public class KeyGenerator {
  /**
   * The key pair, made with the generator.
   */
  private final KeyPair keyPair;

  /**
   * Constructor: makes a new 2048-bit RSA key pair.
   *
   * @throws AuthorComponentException If RSA keys cannot be made.
   */
  public KeyGenerator() throws AuthorComponentException {
    try {
      KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
      generator.initialize(2048);
      keyPair = generator.generateKeyPair();
    } catch (NoSuchAlgorithmException e) {
      throw new AuthorComponentException(e);
    }
  }

  /**
   * @return The private key.
   */
  public PrivateKey getPrivateKey() {
    return keyPair.getPrivate();
  }

  /**
   * @return The public key.
   */
  public PublicKey getPublicKey() {
    return keyPair.getPublic();
  }
}
