package ro.dalvetec.ecss.component.ui.editor.review.actions.callouts;

import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.ecss.highlights.Range;

/**
 * The comment action.
 */
public class CommentAction {
  /** The range. */
  private Range range;

  /** The i author viewport. */
  private IAuthorViewport iAuthorViewport;

  /**
   * Constructor.
   */
  public CommentAction(Range range, IAuthorViewport iAuthorViewport) {
    this.range = range;
    this.iAuthorViewport = iAuthorViewport;
  }
}
