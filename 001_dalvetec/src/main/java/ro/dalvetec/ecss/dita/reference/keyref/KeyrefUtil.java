package ro.dalvetec.ecss.dita.reference.keyref;

import ro.dalvetec.exml.editor.EditorPageHost;

/**
 * The keyref util.
 */
public class KeyrefUtil {
  /**
   * Tells if keyref editor.
   */
  public static boolean isKeyrefEditor(EditorPageHost editorPageHost) {
    return false;
  }
}
