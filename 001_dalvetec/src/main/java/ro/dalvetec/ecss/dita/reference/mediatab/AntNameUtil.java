package ro.dalvetec.ecss.dita.reference.mediatab;

/**
 * The ant name util.
 */
public class AntNameUtil {
  /** The newest to oldest. */
  public static final int NEWEST_TO_OLDEST = 0;

  /** The oldest to newest. */
  public static final int OLDEST_TO_NEWEST = 1;

  /**
   * Gets the sort order.
   */
  public static AntNameUtil getSortOrder() {
    return null;
  }
}
