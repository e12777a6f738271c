package ro.dalvetec.exml.addons;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Completes, at start, the add-on installs of the last session: each add-on waiting in the
 * pending folder of the {@link ExtensionStorage} replaces the installed one of the same id.
 */
public class ExtensionsSynchronizer {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ExtensionsSynchronizer.class.getName());

  /**
   * The single instance.
   */
  private static final ExtensionsSynchronizer INSTANCE = new ExtensionsSynchronizer(new ExtensionStorage());

  /**
   * Where the add-ons are installed.
   */
  private final ExtensionStorage storage;

  /**
   * @param storage Where the add-ons are installed.
   */
  ExtensionsSynchronizer(ExtensionStorage storage) {
    this.storage = storage;
  }

  /**
   * @return The single instance.
   */
  public static ExtensionsSynchronizer getInstance() {
    return INSTANCE;
  }

  /**
   * Moves the pending add-ons in place. An add-on that cannot be moved stays pending and is
   * logged.
   */
  public void processOperations() {
    File pending = storage.getPendingDir();
    for (ExtensionInfo.ExtensionType type : ExtensionInfo.ExtensionType.values()) {
      File[] addons = new File(pending, ExtensionStorage.typeFolderName(type)).listFiles(File::isDirectory);
      if (addons == null) {
        continue;
      }
      File targetTypeDir = new File(pending.getParentFile(), ExtensionStorage.typeFolderName(type));
      for (File addon : addons) {
        File target = new File(targetTypeDir, addon.getName());
        try {
          deleteRecursively(target.toPath());
          Files.createDirectories(targetTypeDir.toPath());
          Files.move(addon.toPath(), target.toPath());
        } catch (IOException e) {
          logger.error("Cannot install the add-on " + addon.getName() + ": " + e.getMessage(), e);
        }
      }
    }
  }

  /**
   * @param path A file or folder to delete with all it holds; nothing when it does not exist.
   * @throws IOException When something cannot be deleted.
   */
  public static void deleteRecursively(Path path) throws IOException {
    if (!Files.exists(path)) {
      return;
    }
    try (Stream<Path> all = Files.walk(path)) {
      for (Path p : (Iterable<Path>) all.sorted(Comparator.reverseOrder())::iterator) {
        Files.delete(p);
      }
    }
  }
}
