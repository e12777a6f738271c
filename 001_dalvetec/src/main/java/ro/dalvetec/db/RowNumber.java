package ro.dalvetec.db;

/**
 * The class of the first column of a result table, which shows the row numbers.
 */
public final class RowNumber {

  private RowNumber() {
  }
}
