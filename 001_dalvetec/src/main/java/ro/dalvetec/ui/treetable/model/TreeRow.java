package ro.dalvetec.ui.treetable.model;

/**
 * A row of named fields.
 */
public interface TreeRow {

  /**
   * @param name The name of a field (null for the field of no name).
   * @return Its value, null if none.
   */
  Object getField(String name);
}
