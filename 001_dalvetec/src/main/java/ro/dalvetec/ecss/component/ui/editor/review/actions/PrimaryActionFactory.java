package ro.dalvetec.ecss.component.ui.editor.review.actions;

import javax.swing.AbstractAction;
import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.ecss.highlights.Range;

/**
 * The primary action factory.
 */
public class PrimaryActionFactory {
  /**
   * Create.
   */
  public static AbstractAction create(Range range, IAuthorViewport iAuthorViewport, Object value) {
    return null;
  }
}
