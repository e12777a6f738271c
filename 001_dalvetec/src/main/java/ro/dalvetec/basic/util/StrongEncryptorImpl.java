package ro.dalvetec.basic.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encrypts texts with AES-GCM, with a key derived from the {@link EncryptionKey} of this user.
 * The result is the Base64 form of the initialization vector followed by the cipher text.
 */
public final class StrongEncryptorImpl implements StrongEncryptor {
  private static final Logger logger = LoggerFactory.getLogger(StrongEncryptorImpl.class.getName());

  /**
   * The length of the initialization vector.
   */
  private static final int IV_LENGTH = 12;

  /**
   * The only instance.
   */
  private static final StrongEncryptorImpl instance = new StrongEncryptorImpl();

  /**
   * No other instances.
   */
  private StrongEncryptorImpl() {
  }

  /**
   * @return The only instance.
   */
  public static StrongEncryptorImpl getInstance() {
    return instance;
  }

  /**
   * @return The AES key.
   * @throws GeneralSecurityException If SHA-256 is not available.
   */
  private static SecretKeySpec key() throws GeneralSecurityException {
    byte[] digest = MessageDigest.getInstance("SHA-256").digest(
        EncryptionKey.getInstance().getKey().getBytes(StandardCharsets.UTF_8));
    return new SecretKeySpec(digest, "AES");
  }

  /**
   * @see ro.dalvetec.basic.util.StrongEncryptor#encrypt(java.lang.String)
   */
  @Override
  public String encrypt(String plainText) {
    if (plainText == null) {
      return null;
    }
    try {
      byte[] iv = new byte[IV_LENGTH];
      new SecureRandom().nextBytes(iv);
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
      byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
      return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
    } catch (GeneralSecurityException e) {
      logger.error(e.getMessage(), e);
      return null;
    }
  }

  /**
   * @return The plain text, or <code>null</code> if the text was not encrypted with this key.
   * @see ro.dalvetec.basic.util.StrongEncryptor#decrypt(java.lang.String)
   */
  @Override
  public String decrypt(String encryptedText) {
    if (encryptedText == null) {
      return null;
    }
    try {
      byte[] all = Base64.getDecoder().decode(encryptedText);
      if (all.length <= IV_LENGTH) {
        return null;
      }
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, all, 0, IV_LENGTH));
      return new String(cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH), StandardCharsets.UTF_8);
    } catch (GeneralSecurityException | IllegalArgumentException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
  }
}
