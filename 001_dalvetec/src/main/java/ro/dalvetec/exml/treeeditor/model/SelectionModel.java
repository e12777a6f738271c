package ro.dalvetec.exml.treeeditor.model;

import java.util.Set;

/**
 * The selection of the tree editor: the selections the user made in it.
 */
public interface SelectionModel {
  /**
   * @return The current selections, empty when nothing is selected.
   */
  Set<EditorSelection> getSelections();
}
