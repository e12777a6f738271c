package ro.dalvetec.ecss.component;

import java.util.ArrayList;
import java.util.List;
import ro.dalvetec.ecss.extensions.api.ContentInterval;

/**
 * Converts the selection intervals of the author page.
 */
public class SelectionIntervalsUtil {
  /**
   * @param intervals The selection intervals; may be <code>null</code>.
   * @return Each interval as the array of its start and end offset, in the same order; empty
   * for no intervals.
   */
  public static List<int[]> toIntervalArrays(List<ContentInterval> intervals) {
    List<int[]> arrays = new ArrayList<>();
    if (intervals != null) {
      for (ContentInterval interval : intervals) {
        arrays.add(new int[] {interval.getStartOffset(), interval.getEndOffset()});
      }
    }
    return arrays;
  }
}
