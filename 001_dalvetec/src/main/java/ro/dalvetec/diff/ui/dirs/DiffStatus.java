package ro.dalvetec.diff.ui.dirs;

/**
 * Compair status of directory nodes
 */
public interface DiffStatus {
  /**
   * An important element is missing from one of the path.
   */
  public static final int MISSING = 0;
  
  /**
   * The elements of the path exists and with the same name but they are different 
   * (at least by the size) or newer one of them.
   */
  public static final int MODIFIED = 1;
  /**
   * The elements of the path are binary equal.
   */
  public static final int EQUAL = 2;
}
