package ro.dalvetec.ecss.component.ui.frame.review;

/**
 * The add to review action.
 */
public class AddToReviewAction {
  /** The text. */
  private String text;

  /**
   * Constructor.
   */
  public AddToReviewAction(String text) {
    this.text = text;
  }
}
