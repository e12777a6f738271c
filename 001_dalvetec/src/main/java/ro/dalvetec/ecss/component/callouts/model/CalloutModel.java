package ro.dalvetec.ecss.component.callouts.model;

import ro.dalvetec.ecss.highlights.Highlight;

/**
 * What a callout shows: the highlight it stands for, and whether it has a colour of its own.
 */
public interface CalloutModel {
  /**
   * @return <code>true</code> when the callout is painted in a fixed colour rather than its
   * highlight's.
   */
  boolean hasFixedColor();

  /**
   * @return The highlight the callout stands for.
   */
  Highlight getHighlight();
}
