package ro.dalvetec.ecss.component.ui.editor.review.actions;

import javax.swing.AbstractAction;
import ro.dalvetec.ecss.highlights.Range;

/**
 * The action creator.
 */
public interface ActionCreator {
  /**
   * Create action.
   */
  AbstractAction createAction(Range range);
}
