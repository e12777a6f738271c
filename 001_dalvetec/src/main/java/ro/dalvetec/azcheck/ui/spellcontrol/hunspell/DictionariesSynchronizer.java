package ro.dalvetec.azcheck.ui.spellcontrol.hunspell;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Copies the dictionaries shipped with the application to the folder they are used from,
 * when they are missing there or older.
 */
public abstract class DictionariesSynchronizer {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(DictionariesSynchronizer.class.getName());

  /**
   * @param fileName A file name.
   * @return <code>true</code> if the file is copied.
   */
  protected abstract boolean acceptsFile(String fileName);

  /**
   * @return The name of the system property that can give another source folder.
   */
  protected abstract String getPackageProperty();

  /**
   * @return The folder the dictionaries are used from.
   */
  protected abstract File getTargetFolder();

  /**
   * @return The folder of the shipped dictionaries.
   */
  protected abstract File getSourceFolder();

  /**
   * Copies the accepted files of the source folder (or of the folder that the package property
   * names) that are missing or older in the target folder.
   *
   * @return The target folder.
   */
  public File synchronize() {
    File target = getTargetFolder();
    String packageFolder = System.getProperty(getPackageProperty());
    File source = packageFolder != null ? new File(packageFolder) : getSourceFolder();
    File[] files = source.listFiles();
    if (files != null) {
      for (File file : files) {
        File copy = new File(target, file.getName());
        if (file.isFile() && acceptsFile(file.getName())
            && (!copy.exists() || copy.lastModified() < file.lastModified())) {
          try {
            Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.COPY_ATTRIBUTES);
          } catch (IOException e) {
            logger.warn(e.getMessage(), e);
          }
        }
      }
    }
    return target;
  }
}
