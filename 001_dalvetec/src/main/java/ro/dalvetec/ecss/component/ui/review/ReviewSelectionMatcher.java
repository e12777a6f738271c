package ro.dalvetec.ecss.component.ui.review;

import java.util.List;

import ro.dalvetec.ecss.highlights.Range;

/**
 * For determining if a selection list contains given highlights.
 */
public interface ReviewSelectionMatcher {

  /**
   * Check if the given highlight matches.
   * 
   * @param h A highlight
   * @return true if the highlight matches
   */
  boolean matches(Range h);

  /**
   * Check if the child highlight is within the given selection.
   * 
   * @param child The highlight to check
   * @param selHighlights The selected highlights
   * @return true if the child highlight is within the selection
   */
  boolean matchesWithin(Range child, List<Range> selHighlights);
  
}
