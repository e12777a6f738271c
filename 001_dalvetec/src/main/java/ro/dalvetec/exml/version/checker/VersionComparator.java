/*
 * Orders version strings such as those held by ReleaseVersion, reading the first ten characters as
 * four digits of year, then two each of month, day and build number. The fields are compared
 * numerically in that order, and the first field that differs decides the result. A field that
 * cannot be parsed is logged as a warning and replaced by a default value. The comparator keeps no
 * state, so a single shared instance can be used.
 */
package ro.dalvetec.exml.version.checker;

import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.NumberParserUtil;

public final class VersionComparator implements Comparator<String> {
  
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(VersionComparator.class.getName());


  @Override
  public int compare(String o1, String o2) {
    int result = 0;
    // If either string is null or shorter than ten characters after trimming, the pair compares as
    // equal (0), so such versions keep no order between them.
    if (o1 != null && o1.trim().length() >= 10 && o2 != null && o2.trim().length() >= 10) {
      if (!Equaler.verifyEquals(o1, o2)) {
        // Unparseable years default to 1930 and the other fields to 1, so a broken field is
        // compared as if it held that value.
        int y1 = 1930;
        int y2 = 1930;
        try {
          y1 = NumberParserUtil.parseInt(o1.substring(0, 4));
        } catch (ro.dalvetec.basic.util.NumberFormatException e) {
          LOG.warn(e.getMessage(), e);
        }
        try {
          y2 = NumberParserUtil.parseInt(o2.substring(0, 4));
        } catch (ro.dalvetec.basic.util.NumberFormatException e) {
          LOG.warn(e.getMessage(), e);
        }
        // Example: "2023051201" against "2023051203" ties on year 2023, month 05 and day 12, then
        // build 1 < 3 gives -1.
        if (y1 < y2) {
          result = -1;
        } else if (y1 > y2) {
          result = 1;
        } else {
          int m1 = 1;
          int m2 = 1;
          try {
            m1 = NumberParserUtil.parseInt(o1.substring(4, 6));
          } catch (ro.dalvetec.basic.util.NumberFormatException e) {
            LOG.warn(e.getMessage(), e);
          }
          try {
            m2 = NumberParserUtil.parseInt(o2.substring(4, 6));
          } catch (ro.dalvetec.basic.util.NumberFormatException e) {
            LOG.warn(e.getMessage(), e);
          }
          if (m1 < m2) {
            result = -1;
          } else if (m1 > m2) {
            result = 1;
          } else {
            int d1 = 1;
            int d2 = 1;
            try {
              d1 = NumberParserUtil.parseInt(o1.substring(6, 8));
            } catch (ro.dalvetec.basic.util.NumberFormatException e) {
              LOG.warn(e.getMessage(), e);
            }
            try {
              d2 = NumberParserUtil.parseInt(o2.substring(6, 8));
            } catch (ro.dalvetec.basic.util.NumberFormatException e) {
              LOG.warn(e.getMessage(), e);
            }
            if (d1 < d2) {
              result = -1;
            } else if (d1 > d2) {
              result = 1;
            } else {
              // Characters 8 to 9 are the build number within the day, so characters after the
              // tenth never affect the order.
              int b1 = 1;
              int b2 = 1;
              try {
                b1 = NumberParserUtil.parseInt(o1.substring(8, 10));
              } catch (ro.dalvetec.basic.util.NumberFormatException e) {
                LOG.warn(e.getMessage(), e);
              }
              try {
                b2 = NumberParserUtil.parseInt(o2.substring(8, 10));
              } catch (ro.dalvetec.basic.util.NumberFormatException e) {
                LOG.warn(e.getMessage(), e);
              }
              if (b1 < b2) {
                result = -1;
              }
              else if (b1 > b2) {
                result = 1;
              }
            }
          }
        }
      }
    }
    return result;
  }
}
