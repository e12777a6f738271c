package ro.dalvetec.exml.zip;

import java.util.List;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * The archive filters.
 */
public class ArchiveFilters {
  /**
   * Get filters.
   * @return The filters.
   */
  public static List<SimpleFileFilter> getFilters() {
    // W6 TODO
    return null;
  }
}
