package ro.dalvetec.ecss.component;

import java.util.List;
import ro.dalvetec.ecss.extensions.api.ContentInterval;

/**
 * The selection intervals util.
 */
public class SelectionIntervalsUtil {
  /**
   * To interval arrays.
   */
  public static List<int[]> toIntervalArrays(List<ContentInterval> list) {
    return null;
  }
}
