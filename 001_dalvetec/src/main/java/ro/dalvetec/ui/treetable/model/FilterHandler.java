package ro.dalvetec.ui.treetable.model;

/**
 * Filters the nodes of a components tree by a text.
 */
public interface FilterHandler {

  /**
   * @param filterText The text the names of the components shown contain.
   */
  void setFilterText(String filterText);
}
