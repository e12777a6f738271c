package ro.dalvetec.ecss.strictediting;

import ro.dalvetec.ecss.edit.EditController;

/**
 * The block paste strategy.
 */
public class BlockPasteStrategy {
  /** The edit controller. */
  private EditController editController;

  /**
   * Constructor.
   */
  public BlockPasteStrategy(EditController editController) {
    this.editController = editController;
  }
}
