package ro.dalvetec.ecss.extensions.commons.table.support.errorscanner;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Receives the layout problems found in a table, such as rows with too many cells.
 */
public interface TableLayoutErrorsListener {
  /**
   * A problem was found.
   *
   * @param element The node where the problem is.
   * @param table The table.
   * @param problem The kind of problem.
   * @param arguments The values that the message of the problem shows.
   */
  void add(AuthorNode element, AuthorNode table, CALSAndHTMLTableLayoutProblem problem,
      Object... arguments);
}
