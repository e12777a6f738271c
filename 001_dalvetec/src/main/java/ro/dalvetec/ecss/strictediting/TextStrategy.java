package ro.dalvetec.ecss.strictediting;

import ro.dalvetec.ecss.css.StyleSheetProvider;
import ro.dalvetec.ecss.edit.EditController;

/**
 * The text strategy.
 */
public class TextStrategy {
  /** The edit controller. */
  private EditController editController;

  /** The style sheet provider. */
  private StyleSheetProvider styleSheetProvider;

  /**
   * Constructor.
   */
  public TextStrategy(EditController editController, StyleSheetProvider styleSheetProvider) {
    this.editController = editController;
    this.styleSheetProvider = styleSheetProvider;
  }
}
