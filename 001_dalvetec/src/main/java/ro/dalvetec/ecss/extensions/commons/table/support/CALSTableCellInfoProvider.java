package ro.dalvetec.ecss.extensions.commons.table.support;

import java.util.Set;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.commons.table.support.errorscanner.TableLayoutErrorsListener;

/**
 * The cals table cell info provider.
 */
public class CALSTableCellInfoProvider {
  /**
   * Gets the col span interval.
   */
  public int[] getColSpanInterval(AuthorElement authorElement) {
    return null;
  }

  /**
   * Gets the col spec.
   */
  public CALSColSpec getColSpec(String text) {
    return null;
  }

  /**
   * Gets the col spec element.
   */
  public AuthorElement getColSpecElement(CALSColSpec cALSColSpec) {
    return null;
  }

  /**
   * Gets the col specs.
   */
  public Set<CALSColSpec> getColSpecs() {
    return null;
  }

  /**
   * Init.
   */
  public void init(AuthorElement authorElement) {
  }

  /** The errors listener. */
  private TableLayoutErrorsListener errorsListener;

  /**
   * Sets the errors listener.
   */
  public void setErrorsListener(TableLayoutErrorsListener tableLayoutErrorsListener) {
    this.errorsListener = tableLayoutErrorsListener;
  }
}
