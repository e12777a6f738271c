package ro.dalvetec.ecss.extensions.commons.table.support.errorscanner;

/**
 * The cals and html table layout problem.
 */
public enum CALSAndHTMLTableLayoutProblem {
  /** Attribute value not integer. */
  ATTRIBUTE_VALUE_NOT_INTEGER,
  /** Cell overflow specified column count. */
  CELL_OVERFLOW_SPECIFIED_COLUMN_COUNT,
  /** Cell overlaps one or more previous cells. */
  CELL_OVERLAPS_ONE_OR_MORE_PREVIOUS_CELLS,
  /** Cell overlaps previous cell. */
  CELL_OVERLAPS_PREVIOUS_CELL,
  /** Colspecs different than columns. */
  COLSPECS_DIFFERENT_THAN_COLUMNS,
  /** Cols different than columns. */
  COLS_DIFFERENT_THAN_COLUMNS,
  /** Column name incorrect. */
  COLUMN_NAME_INCORRECT,
  /** Column numbering should begin from one. */
  COLUMN_NUMBERING_SHOULD_BEGIN_FROM_ONE,
  /** Column number is incorrect. */
  COLUMN_NUMBER_IS_INCORRECT,
  /** Duplicate colspec name. */
  DUPLICATE_COLSPEC_NAME,
  NO_ROWS,
  /** Row cell count overflow. */
  ROW_CELL_COUNT_OVERFLOW,
  /** Row cell count underflow. */
  ROW_CELL_COUNT_UNDERFLOW,
  /** Row has colname and namest or nameend. */
  ROW_HAS_COLNAME_AND_NAMEST_OR_NAMEEND;
}
