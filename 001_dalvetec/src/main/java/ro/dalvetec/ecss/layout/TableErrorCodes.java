package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.extensions.commons.table.support.errorscanner.CALSAndHTMLTableLayoutProblem;

/**
 * The layout problems of the tables that are not specific to a table model.
 */
public interface TableErrorCodes {
  /** A table or a group of rows has no rows. */
  CALSAndHTMLTableLayoutProblem NO_ROWS = CALSAndHTMLTableLayoutProblem.NO_ROWS;
}
