package ro.dalvetec.ecss.document;

/**
 * The attribute edit.
 */
public interface AttributeEdit {
  /**
   * Gets the attribute name.
   */
  String getAttributeName();
}
