package ro.dalvetec.ecss.dita.reference.mediatab;

/**
 * The order in which the media gallery lists its items by date.
 */
public enum AntNameUtil {
  /** The newest items first. */
  NEWEST_TO_OLDEST,
  /** The oldest items first. */
  OLDEST_TO_NEWEST;

  /** The order in use. */
  private static volatile AntNameUtil sortOrder = NEWEST_TO_OLDEST;

  /**
   * @return The order in use, the newest items first unless another was chosen.
   */
  public static AntNameUtil getSortOrder() {
    return sortOrder;
  }

  /**
   * @param order The order to use; <code>null</code> keeps the current one.
   */
  public static void setSortOrder(AntNameUtil order) {
    if (order != null) {
      sortOrder = order;
    }
  }
}
