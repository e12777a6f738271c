package ro.dalvetec.ecss.component.ui.editor.review.actions;

import javax.swing.AbstractAction;
import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.ecss.highlights.Range;

/**
 * Makes the primary action of a review callout: the action its creator makes for the highlight.
 */
public class PrimaryActionFactory {
  /**
   * @param range The comment or tracked change of the callout.
   * @param viewport The view that shows it.
   * @param creator The {@link ActionCreator} that makes the action for the highlight.
   * @return The primary action, <code>null</code> when no creator is given.
   */
  public static AbstractAction create(Range range, IAuthorViewport viewport, Object creator) {
    return creator instanceof ActionCreator ? ((ActionCreator) creator).createAction(range) : null;
  }
}
