package ro.dalvetec.ecss.extensions.commons.table.support;

import java.util.Set;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.commons.table.support.errorscanner.TableLayoutErrorsListener;

/**
 * The cals table cell info provider.
 */
public interface CALSTableCellInfoProvider {
  /**
   * Gets the col span interval.
   */
  int[] getColSpanInterval(AuthorElement authorElement);

  /**
   * Gets the col spec.
   */
  CALSColSpec getColSpec(String text);

  /**
   * Gets the col spec element.
   */
  AuthorElement getColSpecElement(CALSColSpec cALSColSpec);

  /**
   * Gets the col specs.
   */
  Set<CALSColSpec> getColSpecs();

  /**
   * Init.
   */
  void init(AuthorElement authorElement);

  /**
   * Sets the errors listener.
   */
  void setErrorsListener(TableLayoutErrorsListener tableLayoutErrorsListener);
}
