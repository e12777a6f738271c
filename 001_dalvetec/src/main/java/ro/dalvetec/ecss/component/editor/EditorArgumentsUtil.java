package ro.dalvetec.ecss.component.editor;

import java.util.Map;

/**
 * The editor arguments util.
 */
public class EditorArgumentsUtil {
  /**
   * Tells if schema aware.
   */
  public static boolean isSchemaAware(Map<String,Object> map) {
    return false;
  }
}
