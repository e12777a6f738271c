package ro.dalvetec.db.nxd.tamino;

/**
 * Holder of a cursor over database resources.
 */
public interface CursorHolder {
  
  /**
   * The separator used to separate the parts of a locator.
   */
  public static final String SEPARATOR = "/";

  /**
   * Close the underlining cursor.
   */
  void closeCursor();  
  
  /**
   * Cursor name.
   */
  String getCursorName();
}
