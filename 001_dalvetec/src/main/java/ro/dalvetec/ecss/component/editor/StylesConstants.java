package ro.dalvetec.ecss.component.editor;

/**
 * Common constants used.
 */
public interface StylesConstants {
  /**
   * The "styles" name.
   */
  public static final String STYLES_ATTRIBUTE = "styles";
}
