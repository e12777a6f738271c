package ro.dalvetec.ui.ranges;

import java.util.Collection;

/**
 * Told of the changes of a list of ranges.
 */
public interface RangeListener {

  /**
   * The ranges of some types changed.
   *
   * @param types The types.
   */
  void onRangesChanged(Collection<RangeType> types);

  /**
   * All the ranges were removed.
   */
  void reset();
}
