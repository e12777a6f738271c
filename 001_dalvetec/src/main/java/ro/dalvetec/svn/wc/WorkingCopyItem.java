package ro.dalvetec.svn.wc;

import java.io.File;

import ro.dalvetec.options.PersistentObject;

/**
 * A working copy the SVN client knows, kept in the options.
 */
public class WorkingCopyItem implements PersistentObject {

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

  @Override
  public void checkValid() {
    // Every field may be empty.
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
