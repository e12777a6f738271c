package ro.dalvetec.ecss.document;

/**
 * The attribute edit.
 */
public interface AttributeEdit {
  /**
   * Gets the attribute name.
   */
  static var getAttributeName() {
    return null;
  }
}
