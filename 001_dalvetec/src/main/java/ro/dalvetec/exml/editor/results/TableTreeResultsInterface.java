package ro.dalvetec.exml.editor.results;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ui.application.PopupMenu;

/**
 * What the results view needs from the component that shows the results, a table or a tree.
 */
public interface TableTreeResultsInterface {
  /**
   * @return The selected results, never <code>null</code>.
   */
  DocumentPositionedInfo[] getSelectedDPIs();

  /**
   * @return The number of results.
   */
  int getModelSize();

  /**
   * @param row A row.
   * @return Its bounds.
   */
  Rectangle getRowBounds(int row);

  /**
   * Selects the row clicked on, unless it is in a selection of several rows.
   *
   * @param e The mouse event.
   */
  void synchronizeSelection(MouseEvent e);

  /**
   * @param row A row as shown.
   * @return Its result, or <code>null</code>.
   */
  DocumentPositionedInfo getDPIAt(int row);

  /**
   * @param popupMenu The contextual menu of the results.
   */
  void add(PopupMenu popupMenu);

  /**
   * Shows the contextual menu.
   *
   * @param x Where, horizontally.
   * @param y Where, vertically.
   */
  void showPopupMenu(int x, int y);

  /**
   * @return The columns whose values make the key of a result.
   */
  int[] getColumnIndexes();
}
