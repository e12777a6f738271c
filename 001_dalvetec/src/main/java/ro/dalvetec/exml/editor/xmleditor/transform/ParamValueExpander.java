package ro.dalvetec.exml.editor.xmleditor.transform;

import java.util.List;

/**
 * The param value expander.
 */
public interface ParamValueExpander {

  /**
   * Expands.
   */
  public static String expand(String out, Object object, boolean flag) {
    return null;
  }

  /**
   * Expands.
   */
  public static String expand(String text, String text2, boolean flag, List<String> list) {
    return null;
  }

  /**
   * Expands.
   */
  public static void expand(String text, String text2, boolean flag) {
  }

  /**
   * Expands the param value.
   */
  public static String expandParamValue(String value, String name, String scenarioInstanceID) {
    return null;
  }

  /**
   * Expands the params.
   */
  public static String expandParams(String insertString, String systemId, boolean extendedCTabChar) {
    return null;
  }

  /**
   * Expands the value.
   */
  public static String expandValue(String fileName, Object object, boolean flag) {
    return null;
  }

  /**
   * Expands the value.
   */
  public static String expandValue(String content, String templateLoc, boolean flag) {
    return null;
  }
}
