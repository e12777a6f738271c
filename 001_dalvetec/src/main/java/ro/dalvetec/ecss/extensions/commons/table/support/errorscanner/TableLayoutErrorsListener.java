package ro.dalvetec.ecss.extensions.commons.table.support.errorscanner;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The table layout errors listener.
 */
public interface TableLayoutErrorsListener {
  /**
   * Add.
   */
  void add(AuthorElement authorElement, AuthorElement authorElement2, CALSAndHTMLTableLayoutProblem cALSAndHTMLTableLayoutProblem);
}
