package ro.dalvetec.ecss.extensions.api;

/**
 * The selection interpretation mode.
 */
public interface SelectionInterpretationMode {
  /** The table row. */
  int TABLE_ROW = 0;
}
