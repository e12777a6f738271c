package ro.dalvetec.exml.editor.xmleditor.operations;

/**
 * The qfattribute.
 */
public class QFAttribute {

  /**
   * Creates the qfattribute.
   */
  public QFAttribute(String text, Object object, String target) {
  }
}
