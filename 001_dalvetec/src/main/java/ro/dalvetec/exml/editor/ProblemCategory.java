package ro.dalvetec.exml.editor;

import ro.dalvetec.ui.ranges.RangeType;

/**
 * The problem category.
 */
public interface ProblemCategory {

  /**
   * Returns the range type.
   */
  RangeType getRangeType();

  /**
   * Returns the title.
   */
  String getTitle();
}
