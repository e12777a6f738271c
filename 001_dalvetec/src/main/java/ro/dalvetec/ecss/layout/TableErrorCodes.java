package ro.dalvetec.ecss.layout;

/**
 * The table error codes.
 */
public interface TableErrorCodes {
  /** The no rows. */
  int NO_ROWS = 0;
}
