package ro.dalvetec.exml.editor;

/**
 * The language type.
 */
public class LanguageType {

  /**
   * Creates the language type.
   */
  public LanguageType(String text) {
  }
}
