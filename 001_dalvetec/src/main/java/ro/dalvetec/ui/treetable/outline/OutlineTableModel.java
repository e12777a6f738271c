package ro.dalvetec.ui.treetable.outline;

/**
 * The data of a components outline (the components of a document).
 */
public interface OutlineTableModel {

  /**
   * Reads the components again. Does nothing by default.
   */
  default void reload() {
    // Nothing to read by default.
  }
}
