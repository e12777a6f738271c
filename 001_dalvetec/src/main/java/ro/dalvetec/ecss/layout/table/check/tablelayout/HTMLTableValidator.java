package ro.dalvetec.ecss.layout.table.check.tablelayout;

import ro.dalvetec.ecss.css.ScenarioException;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.commons.table.support.HTMLTableCellInfoProvider;
import ro.dalvetec.ecss.extensions.commons.table.support.errorscanner.TableLayoutErrorsListener;

/**
 * The html table validator.
 */
public class HTMLTableValidator {
  /**
   * Validate table.
   */
  public static void validateTable(AuthorElement authorElement, TableLayoutErrorsListener tableLayoutErrorsListener, ScenarioException scenarioException, HTMLTableCellInfoProvider hTMLTableCellInfoProvider) {
  }
}
