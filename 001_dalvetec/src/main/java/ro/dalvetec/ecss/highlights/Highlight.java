package ro.dalvetec.ecss.highlights;

/**
 * A highlight shown in the Author view, as its callout presents it.
 */
public interface Highlight {
  /**
   * @return The colour the highlight is painted with, <code>null</code> for the view's default.
   */
  ro.dalvetec.exml.view.graphics.Color getColor();
}
