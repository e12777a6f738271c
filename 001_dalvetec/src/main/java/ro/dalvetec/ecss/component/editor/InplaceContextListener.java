package ro.dalvetec.ecss.component.editor;

import ro.dalvetec.ecss.layout.LayoutItem;

/**
 * Listens for changes related to the context of an inplace operation.
 */
public interface InplaceContextListener {
  /**
   * Notified with a layout item.
   * @param previousItem The layout item.
   */
  public void onSelectionChanged(LayoutItem previousItem);
}
