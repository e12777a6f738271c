package ro.dalvetec.exml.zip.actions.operations;

/**
 * The properties operation.
 */
public interface PropertiesOperation {
  /**
   * Perform.
   */
  void perform();
}
