package ro.dalvetec.ecss.layout.table.grid;

import ro.dalvetec.azcheck.ui.ProblemHighlightSet;
import ro.dalvetec.ecss.css.ScenarioException;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The table access.
 */
public class TableAccess {
  /**
   * Gets the rows.
   */
  public static ProblemHighlightSet getRows(AuthorElement authorElement, ScenarioException scenarioException) {
    return null;
  }
}
