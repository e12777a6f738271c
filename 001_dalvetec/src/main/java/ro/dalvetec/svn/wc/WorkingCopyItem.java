package ro.dalvetec.svn.wc;

import java.io.File;

/**
 * A working copy the SVN client knows, kept in the options.
 */
public class WorkingCopyItem {

  /**
   * The root folder of the working copy.
   */
  private String path;

  /**
   * Constructor for the options storage.
   */
  public WorkingCopyItem() {
  }

  /**
   * Constructor.
   *
   * @param path The root folder of the working copy.
   */
  public WorkingCopyItem(String path) {
    this.path = path;
  }

  /**
   * @return The root folder of the working copy.
   */
  public String getPath() {
    return path;
  }

  /**
   * @return The root folder of the working copy.
   */
  public File getFile() {
    return path == null ? null : new File(path);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof WorkingCopyItem && String.valueOf(path).equals(String.valueOf(((WorkingCopyItem) obj).path));
  }

  @Override
  public int hashCode() {
    return String.valueOf(path).hashCode();
  }

  @Override
  public String toString() {
    return path;
  }
}
