package ro.dalvetec.svn.util;

import java.util.Comparator;
import java.util.Date;

/**
 * The comparators of the columns of the SVN views.
 */
public class ComparatorUtil {

  /**
   * Orders comparable values, nulls first.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public static final Comparator<Comparable> COMPARABLE_COMPARATOR =
      (a, b) -> a == b ? 0 : a == null ? -1 : b == null ? 1 : a.compareTo(b);

  /**
   * Orders dates, nulls first.
   */
  public static final Comparator<Date> DATE_COMPARATOR = Comparator.nullsFirst(Comparator.naturalOrder());

  /**
   * Utility class.
   */
  private ComparatorUtil() {
  }

  /**
   * Orders file names alphabetically, case aside, then by case.
   *
   * @return A negative number, zero or a positive number.
   */
  public static int compareNames(String name1, String name2) {
    int result = String.CASE_INSENSITIVE_ORDER.compare(name1, name2);
    return result != 0 ? result : name1.compareTo(name2);
  }
}
