package ro.dalvetec.ecss.i.rowselection;

import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.ecss.layout.TableLayoutModel;

/**
 * Base of the handlers of the table controls of a viewport (the row selection beside the cells):
 * keeps the table whose hovered row is highlighted.
 */
public class AbstractViewportHandler {
  /** The table whose hovered row is highlighted, <code>null</code> for none. */
  public TableLayoutModel highlightedTable;

  /**
   * Tells if the table controls react in a viewport: it shows a document and no in-place editor
   * has the input.
   *
   * @param viewport The viewport.
   * @return <code>true</code> if the handler works in the viewport.
   */
  public boolean isActive(IAuthorViewport viewport) {
    return viewport != null && !viewport.isEditingInplace();
  }
}
