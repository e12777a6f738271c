package ro.dalvetec.ui;

/**
 * Checks a text typed in an input dialog.
 */
public interface StringTransformer {

  /**
   * @param text The text.
   * @return Why the text cannot be used, <code>null</code> when it can.
   */
  String transform(String text);
}
