package ro.dalvetec.ecss.i.rowselection;

import ro.dalvetec.ecss.component.IAuthorViewport;

/**
 * The abstract viewport handler.
 */
public class AbstractViewportHandler {
  /** The highlighted table. */
  public Object highlightedTable;

  /**
   * Tells if active.
   */
  public boolean isActive(IAuthorViewport iAuthorViewport) {
    return false;
  }
}
