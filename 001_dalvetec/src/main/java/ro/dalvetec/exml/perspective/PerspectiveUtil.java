package ro.dalvetec.exml.perspective;

import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;

import java.util.Map;

/**
 * Perspective ids and names.
 */
public class PerspectiveUtil  {

  /**
   * Map of perspective ids.
   */
  public static final Map<String, Integer> PERSPECTIVE_IDS = new ImmutableBiMap.Builder<String, Integer>()
      .put("EditorPerspective", 0)
      .put("JSONEditorPerspective", 5)
      .put("DITAPerspective", 1)
      .put("XSLTDebuggerPerspective", 2)
      .put("XQueryDebuggerPerspective", 3)
      .put("DatabasePerspective", 4)
      .build();

  /**
   * Map of perspective names.
   */
  public static final Map<Integer, String> PERSPECTIVE_NAMES = ((BiMap<String, Integer>) PERSPECTIVE_IDS).inverse();

  /**
   * Checks if the id is a debugger id.
   *
   * @param id Id to be checked.
   *
   * @return {@code true} if it is a debugger id.
   */
  public static boolean isDebuggerId(int id) {
    // Must match the XSLT and XQuery debugger entries in PERSPECTIVE_IDS and the ids those classes
    // return.
    return id == 2 || id == 3;
  }

  /**
   * Checks if the id is a dita perspective id.
   *
   * @param id Id to be checked.
   *
   * @return {@code true} if it is a dita id.
   */
  public static boolean isDitaId(int id) {
    // Must match the DITAPerspective entry in PERSPECTIVE_IDS.
    return id == 1;
  }
}
