package ro.dalvetec.exml.editor.validate;

/**
 * Told about the IDs found by each validation of a document.
 */
public interface IdValuesListener {
  /**
   * @param idValues The IDs found.
   */
  void idValuesChanged(ValidationIdValues idValues);
}
