package ro.dalvetec.io.temp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * A temporary file, whose content may be encrypted with a key that lives only in this process.
 */
public class TempFile {

  /**
   * The key of the encrypted temporary files of this process.
   */
  private static SecretKey processKey;

  /**
   * The file.
   */
  private final File file;

  /**
   * The initialization vector, <code>null</code> for a file that is not encrypted.
   */
  private final byte[] iv;

  /**
   * Constructor.
   *
   * @param file The file.
   * @param encrypted <code>true</code> to encrypt the content.
   */
  public TempFile(File file, boolean encrypted) {
    this.file = file;
    if (encrypted) {
      iv = new byte[16];
      new SecureRandom().nextBytes(iv);
    } else {
      iv = null;
    }
  }

  /**
   * @return A stream that writes the content, from the start.
   * @throws IOException If the file cannot be written.
   */
  public OutputStream openOutputStream() throws IOException {
    OutputStream out = Files.newOutputStream(file.toPath());
    return iv == null ? out : new CipherOutputStream(out, cipher(Cipher.ENCRYPT_MODE));
  }

  /**
   * @return A stream that reads the content.
   * @throws IOException If the file cannot be read.
   */
  public InputStream openInputStream() throws IOException {
    InputStream in = Files.newInputStream(file.toPath());
    return iv == null ? in : new CipherInputStream(in, cipher(Cipher.DECRYPT_MODE));
  }

  /**
   * Deletes the file.
   *
   * @throws IOException If it cannot be deleted, {@link java.nio.file.NoSuchFileException} if it is gone.
   */
  public void delete() throws IOException {
    Files.delete(file.toPath());
  }

  /**
   * @param mode The cipher mode.
   * @return A cipher for the content.
   * @throws IOException If the platform offers no AES.
   */
  private Cipher cipher(int mode) throws IOException {
    try {
      Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
      cipher.init(mode, getProcessKey(), new IvParameterSpec(iv));
      return cipher;
    } catch (GeneralSecurityException e) {
      throw new IOException(e);
    }
  }

  /**
   * @return The key of this process, made on first use.
   * @throws GeneralSecurityException If the platform offers no AES.
   */
  private static synchronized SecretKey getProcessKey() throws GeneralSecurityException {
    if (processKey == null) {
      KeyGenerator generator = KeyGenerator.getInstance("AES");
      generator.init(128);
      processKey = generator.generateKey();
    }
    return processKey;
  }
}
