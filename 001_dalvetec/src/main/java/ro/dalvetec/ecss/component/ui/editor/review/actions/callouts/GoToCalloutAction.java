package ro.dalvetec.ecss.component.ui.editor.review.actions.callouts;

import ro.dalvetec.ecss.highlights.Highlight;

/**
 * The go to callout action.
 */
public interface GoToCalloutAction {
  /**
   * On highlight ready.
   */
  void onHighlightReady(Highlight highlight);
}
