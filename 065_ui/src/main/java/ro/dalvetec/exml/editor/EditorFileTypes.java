package ro.dalvetec.exml.editor;

/**
 * The editor file types.
 */
public interface EditorFileTypes {

  /**
   * Tells whether known type.
   */
  public static boolean isKnownType(String fileName) {
    return false;
  }
}
