package ro.dalvetec.ecss.component.callouts.view;

import ro.dalvetec.ecss.highlights.Highlight;
import ro.dalvetec.ecss.layout.LayoutContext;

/**
 * Finds the callouts laid out beside the document.
 */
public interface CalloutsRenderer {
  /**
   * @param highlight A highlight.
   * @param renderingContext The context the callouts were laid out in.
   * @return The callout that shows the highlight, <code>null</code> for none.
   */
  CalloutView getCallout(Highlight highlight, LayoutContext renderingContext);
}
