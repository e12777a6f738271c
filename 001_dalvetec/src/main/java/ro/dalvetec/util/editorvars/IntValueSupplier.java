package ro.dalvetec.util.editorvars;

/**
 * Supplies an int value.
 */
public interface IntValueSupplier {
  /**
   * Returns a primitive, so there is no null to signal absence.
   */
  int getValue();
}
