package ro.dalvetec.ecss.layout.table.grid;

import ro.dalvetec.ecss.css.ScenarioException;
import ro.dalvetec.ecss.extensions.commons.table.support.CALSTableCellInfoProvider;

/**
 * The cell info lookup.
 */
public class CellInfoLookup {
  /** The scenario exception. */
  private ScenarioException scenarioException;

  /** The c als table cell info provider. */
  private CALSTableCellInfoProvider cALSTableCellInfoProvider;

  /**
   * Constructor.
   */
  public CellInfoLookup(ScenarioException scenarioException, CALSTableCellInfoProvider cALSTableCellInfoProvider) {
    this.scenarioException = scenarioException;
    this.cALSTableCellInfoProvider = cALSTableCellInfoProvider;
  }
}
