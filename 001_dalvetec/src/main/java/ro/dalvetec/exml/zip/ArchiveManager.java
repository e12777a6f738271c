package ro.dalvetec.exml.zip;

import java.io.File;
import java.net.URL;

/**
 * The archive manager.
 */
public class ArchiveManager {
  /** The instance. */
  private URL instance;

  /**
   * Get instance.
   * @return The instance.
   */
  public URL getInstance() {
    return instance;
  }

  /**
   * Is archive entry.
   * @param editorFile The editor file.
   * @return The archive entry.
   */
  public boolean isArchiveEntry(File editorFile) {
    // W6 TODO
    return false;
  }
}
