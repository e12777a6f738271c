package ro.dalvetec.util;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Facts of the platform that change how data is laid out.
 */
public final class PlatformUtil {

  /** The length over which a formatted date and time needs a wider column. */
  private static final int WIDE_DATE_LENGTH = 16;

  private PlatformUtil() {
  }

  /**
   * @return <code>true</code> if a short date and time of the default locale is long (a four digit
   *         year, an AM/PM marker...), so the columns that show dates must be wider.
   */
  public static boolean usesWideDateFormat() {
    Calendar sample = new GregorianCalendar(2000, Calendar.DECEMBER, 28, 23, 59);
    String formatted = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(sample.getTime());
    return formatted.length() > WIDE_DATE_LENGTH;
  }
}
