package ro.dalvetec.diff.ui.files.actions;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ro.dalvetec.diff.api.Difference;
import ro.dalvetec.diff.merge.api.DiffModel;
import ro.dalvetec.diff.merge.api.IntervalsPair;
import ro.dalvetec.diff.merge.api.IntervalsPair.Side;
import ro.dalvetec.diff.merge.api.MergeController;
import ro.dalvetec.diff.ui.files.actions.DiffModelImpl.IntervalsPairImpl;

/**
 * Utilities for diff.
 *
 */
public class DiffUtil {

  /**
   * @param diffModel The model with differences.
   * @param difference A difference.
   * 
   * @return <code>true</code> if the given difference position is in the model.
   */
  public static boolean containsDifference(DiffModel diffModel, Difference difference) {
    // Matches by the four offsets rather than by identity, because setEndPosition replaces pairs
    // in the model with new instances.
    IntervalsPairImpl intervalsPair = new IntervalsPairImpl(difference);
    for(IntervalsPair p : diffModel.getAllDiffs()) {
      if(samePosition(intervalsPair, p)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Remove redundant entries from the map.
   * 
   * @param resultsMap The results map.
   */
  public static void removeRedundantEntries(Map<Difference, MergeController.CopyResult> resultsMap) {
    // A key is dropped when another key's non-null result lists a pair at the same four offsets.
    // The outcome depends on iteration order. If A's result covers B and B's covers A, whichever
    // is visited first is removed, and the other stays because its only cover is gone.
    Iterator<Difference> it = resultsMap.keySet().iterator();
    while(it.hasNext()) {
      Difference diff = it.next();
      boolean redundant = false;
      IntervalsPairImpl intervalsPair = new IntervalsPairImpl(diff);
      for (Difference d : resultsMap.keySet()) {
        if( d != diff 
            && resultsMap.get(d) != null 
            && listContainsPair(resultsMap.get(d).diffs, intervalsPair)) {
          redundant = true;
          break;
        }
      }
      if(redundant) {
        // Removal goes through the iterator; removing from the map directly while iterating would
        // throw ConcurrentModificationException.
        it.remove();
      }
    }
  }

  /**
   * @param p1 Intervals pair.
   * @param p2 Intervals pair.
   * 
   * @return true if the positions of the two given intervals are the same.
   */
  private static boolean samePosition(IntervalsPairImpl p1, IntervalsPair p2) {
    // All four offsets must be exactly equal; overlapping or nested intervals do not count.
    return p2.getStart(Side.LEFT) == p1.getStart(Side.LEFT)
        && p2.getEnd(Side.LEFT) == p1.getEnd(Side.LEFT)
        && p2.getStart(Side.RIGHT) == p1.getStart(Side.RIGHT)
        && p2.getEnd(Side.RIGHT) == p1.getEnd(Side.RIGHT);
  }

  /**
   * @param list List of pairs.
   * @param pair The pair to find.
   * 
   * @return <code>true</code> if the list contains a pair representing the given diff.
   */
  private static boolean listContainsPair(List<IntervalsPair> list, IntervalsPairImpl pair) {
    for(IntervalsPair p : list) {
      if(samePosition(pair, p)) {
        return true;
      }
    }
    return false;
  }
}
