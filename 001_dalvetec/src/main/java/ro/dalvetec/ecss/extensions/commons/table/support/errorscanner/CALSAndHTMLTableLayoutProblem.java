package ro.dalvetec.ecss.extensions.commons.table.support.errorscanner;

/**
 * The cals and html table layout problem.
 */
public interface CALSAndHTMLTableLayoutProblem {
  /** The attribute value not integer. */
  int ATTRIBUTE_VALUE_NOT_INTEGER = 0;

  /** The cell overflow specified column count. */
  int CELL_OVERFLOW_SPECIFIED_COLUMN_COUNT = 1;

  /** The cell overlaps one or more previous cells. */
  CALSAndHTMLTableLayoutProblem CELL_OVERLAPS_ONE_OR_MORE_PREVIOUS_CELLS = null;

  /** The cell overlaps previous cell. */
  int CELL_OVERLAPS_PREVIOUS_CELL = 2;

  /** The colspecs different than columns. */
  int COLSPECS_DIFFERENT_THAN_COLUMNS = 3;

  /** The cols different than columns. */
  int COLS_DIFFERENT_THAN_COLUMNS = 4;

  /** The column name incorrect. */
  int COLUMN_NAME_INCORRECT = 5;

  /** The column numbering should begin from one. */
  int COLUMN_NUMBERING_SHOULD_BEGIN_FROM_ONE = 6;

  /** The column number is incorrect. */
  int COLUMN_NUMBER_IS_INCORRECT = 7;

  /** The duplicate colspec name. */
  int DUPLICATE_COLSPEC_NAME = 8;

  /** The row cell count overflow. */
  int ROW_CELL_COUNT_OVERFLOW = 9;

  /** The row cell count underflow. */
  int ROW_CELL_COUNT_UNDERFLOW = 10;

  /** The row has colname and namest or nameend. */
  int ROW_HAS_COLNAME_AND_NAMEST_OR_NAMEEND = 11;
}
