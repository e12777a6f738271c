package ro.dalvetec.find;

import java.io.File;

/**
 * The folder, or file, a find in a path starts from.
 */
public class FindFileLocation {

  /**
   * The folder or file.
   */
  private final File root;

  /**
   * @param root The folder or file to search.
   */
  public FindFileLocation(File root) {
    this.root = root;
  }

  /**
   * @return The folder or file to search.
   */
  public File getRoot() {
    return root;
  }
}
