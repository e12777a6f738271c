package ro.dalvetec.io;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.RAFDescriptor;

/**
 * Hands out temporary files and deletes them when they are disposed, or when the application
 * exits for those still held.
 */
public final class TempFileManager {
  private static final Logger logger = LoggerFactory.getLogger(TempFileManager.class.getName());

  /**
   * The only instance.
   */
  private static final TempFileManager instance = new TempFileManager();

  /**
   * The files handed out and not disposed yet.
   */
  private final Set<File> held = ConcurrentHashMap.newKeySet();

  /**
   * No other instances.
   */
  private TempFileManager() {
    try {
      Runtime.getRuntime().addShutdownHook(new Thread(() -> {
        for (File file : held) {
          file.delete();
        }
      }, "Temporary files cleanup"));
    } catch (SecurityException | IllegalStateException e) {
      logger.debug(e.getMessage(), e);
    }
  }

  /**
   * @return The only instance.
   */
  public static TempFileManager getInstance() {
    return instance;
  }

  /**
   * Creates a temporary file.
   *
   * @param keep <code>true</code> to keep the file after it is disposed.
   * @return Its descriptor.
   * @throws IOException If it cannot be created.
   */
  public RAFDescriptor createDescriptor(boolean keep) throws IOException {
    File file = TemporaryFilesFactory.createTempFile("buffer", ".tmp");
    if (!keep) {
      held.add(file);
    }
    return new RAFDescriptor(file);
  }

  /**
   * Releases a temporary file: it is deleted unless it was created to be kept.
   *
   * @param descriptor The descriptor.
   */
  public void dispose(RAFDescriptor descriptor) {
    if (descriptor != null && held.remove(descriptor.file) && !descriptor.file.delete() && descriptor.file.exists()) {
      logger.debug("Cannot delete the temporary file " + descriptor.file);
    }
  }
}
