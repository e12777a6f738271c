package ro.dalvetec.ecss.i.rowselection;

import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.ecss.layout.TableLayoutModel;

/**
 * The abstract viewport handler.
 */
public class AbstractViewportHandler {
  /** The highlighted table. */
  public TableLayoutModel highlightedTable;

  /**
   * Tells if active.
   */
  public boolean isActive(IAuthorViewport iAuthorViewport) {
    return false;
  }
}
