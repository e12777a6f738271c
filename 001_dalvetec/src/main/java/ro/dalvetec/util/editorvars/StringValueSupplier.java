package ro.dalvetec.util.editorvars;

/**
 * Supplies a String value.
 */
public interface StringValueSupplier {
  /**
   * The value is a reference, so callers may receive null.
   */
  String getStringValue();
}
