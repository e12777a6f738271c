package ro.dalvetec.ecss.dita.reference.keyref;

/**
 * The key references table.
 */
public interface KeyReferencesTable {
  /**
   * Gets the column support.
   */
  Object getColumnSupport();
}
