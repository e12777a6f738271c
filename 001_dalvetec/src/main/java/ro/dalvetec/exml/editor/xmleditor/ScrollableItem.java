package ro.dalvetec.exml.editor.xmleditor;

/**
 * The scrollable item.
 */
public interface ScrollableItem {

  /**
   * Repaints.
   */
  void repaint();

  /**
   * Sets the selected.
   */
  void setSelected(boolean flag);
}
