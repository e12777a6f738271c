package ro.dalvetec.exml.project;

import java.io.File;

/**
 * The project item.
 */
public interface ProjectItem {
  /**
   * Get file.
   * @return The file.
   */
  File getFile();
}
