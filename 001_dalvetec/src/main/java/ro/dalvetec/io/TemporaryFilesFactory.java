package ro.dalvetec.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.statics.StaticComponentsRegistry;
import ro.dalvetec.io.temp.TempFile;
import ro.dalvetec.registry.ServiceKeys;

/**
 * Creates the temporary files and folders of the application, in its own temporary folder.
 * Confidential files (holding the user's content) are encrypted once
 * {@link #storeConfidentialFilesAsEncrypted()} was called, as on a server.
 */
public final class TemporaryFilesFactory {
  private static final Logger logger = LoggerFactory.getLogger(TemporaryFilesFactory.class.getName());

  /**
   * The name of the application's temporary folder, in the system's.
   */
  private static final String TEMP_DIR_NAME = "dalvetec-tmp";

  /**
   * <code>true</code> to encrypt the confidential temporary files.
   */
  private static volatile boolean encryptConfidentialFiles;

  /**
   * Thrown when a temporary file cannot be created.
   */
  public static class TempFileCreationException extends Exception {
    /**
     * Constructor.
     *
     * @param message The message.
     * @param cause The cause.
     */
    public TempFileCreationException(String message, Throwable cause) {
      super(message, cause);
    }
  }

  /**
   * No instances.
   */
  private TemporaryFilesFactory() {
  }

  /**
   * From now on, confidential temporary files are encrypted.
   */
  public static void storeConfidentialFilesAsEncrypted() {
    encryptConfidentialFiles = true;
  }

  /**
   * @return <code>true</code> if confidential content may be written to a temporary file as it is:
   *         encryption was not asked for, or it was disabled.
   */
  public static boolean isConfidentialNonEncryptedTempFileCreationAllowed() {
    return !encryptConfidentialFiles
        || Boolean.TRUE.equals(StaticComponentsRegistry.get(ServiceKeys.CONFIDENTIAL_FILES_ENCRYPTION_DISABLED));
  }

  /**
   * @return The application's temporary folder, created if needed.
   */
  public static File getOxygenTempDirectory() {
    File dir = new File(System.getProperty("java.io.tmpdir"), TEMP_DIR_NAME);
    if (!dir.exists() && !dir.mkdirs()) {
      logger.warn("Cannot create the temporary folder " + dir);
    }
    return dir;
  }

  /**
   * @param prefix The start of the name.
   * @param suffix The end of the name.
   * @return A name that no other temporary file has: the prefix, a unique part and the suffix.
   */
  public static String generateTemporaryFileName(String prefix, String suffix) {
    return (prefix == null ? "" : prefix) + UUID.randomUUID().toString().replace("-", "")
        + (suffix == null ? "" : suffix);
  }

  /**
   * Creates an empty temporary file in the application's temporary folder.
   *
   * @param prefix The start of the name.
   * @param suffix The end of the name, <code>null</code> for ".tmp".
   * @return The file.
   * @throws IOException If it cannot be created.
   */
  public static File createTempFile(String prefix, String suffix) throws IOException {
    return createNonConfidentialTempFile(prefix, suffix, null);
  }

  /**
   * Creates an empty temporary file that holds no confidential content.
   *
   * @param prefix The start of the name.
   * @param suffix The end of the name, <code>null</code> for ".tmp".
   * @param dir The folder, <code>null</code> for the application's temporary folder.
   * @return The file.
   * @throws IOException If it cannot be created.
   */
  public static File createNonConfidentialTempFile(String prefix, String suffix, File dir) throws IOException {
    String safePrefix = prefix == null ? "tmp" : prefix.replaceAll("[\\\\/:*?\"<>|]", "_");
    while (safePrefix.length() < 3) {
      safePrefix += "_";
    }
    return File.createTempFile(safePrefix, suffix, dir == null ? getOxygenTempDirectory() : dir);
  }

  /**
   * Creates a temporary file, in the application's temporary folder, else in the system's, else
   * in the user's home.
   *
   * @param prefix The start of the name.
   * @param suffix The end of the name.
   * @return The file, or <code>null</code> if none of the folders can hold it.
   */
  public static File createTempFileWithFallbacks(String prefix, String suffix) {
    File[] dirs = {null, new File(System.getProperty("java.io.tmpdir")), new File(System.getProperty("user.home"))};
    for (File dir : dirs) {
      try {
        return createNonConfidentialTempFile(prefix, suffix, dir);
      } catch (IOException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    logger.warn("Cannot create a temporary file: " + prefix + suffix);
    return null;
  }

  /**
   * Creates a temporary file for confidential content, encrypted if so asked.
   *
   * @param prefix The start of the name.
   * @param suffix The end of the name.
   * @return The file.
   * @throws TempFileCreationException If it cannot be created.
   */
  public static TempFile createConfidentialTempFile(String prefix, String suffix) throws TempFileCreationException {
    try {
      File file = createNonConfidentialTempFile(prefix, suffix, null);
      deleteOnExitOnDesktopApp(file);
      return new TempFile(file, !isConfidentialNonEncryptedTempFileCreationAllowed());
    } catch (IOException e) {
      throw new TempFileCreationException("Cannot create a temporary file: " + e.getMessage(), e);
    }
  }

  /**
   * Creates a new temporary folder in the application's temporary folder.
   *
   * @param prefix The start of the name.
   * @param suffix The end of the name.
   * @return The folder.
   * @throws IOException If it cannot be created.
   */
  public static File createTempDir(String prefix, String suffix) throws IOException {
    File dir = new File(getOxygenTempDirectory(), generateTemporaryFileName(prefix, suffix));
    Files.createDirectories(dir.toPath());
    return dir;
  }

  /**
   * Creates a new temporary folder, see {@link #createTempDir(String, String)}.
   *
   * @param prefix The start of the name.
   * @param suffix The end of the name.
   * @return The folder.
   * @throws IOException If it cannot be created.
   */
  public static File newTempDir(String prefix, String suffix) throws IOException {
    return createTempDir(prefix, suffix);
  }

  /**
   * Deletes the file when the application exits, unless it runs on a server (where the list of
   * files to delete would only grow).
   *
   * @param file The file.
   */
  public static void deleteOnExitOnDesktopApp(File file) {
    if (file != null && !Boolean.TRUE.equals(StaticComponentsRegistry.get(ServiceKeys.IS_WEBAUTHOR_COMPONENT))) {
      file.deleteOnExit();
    }
  }
}
