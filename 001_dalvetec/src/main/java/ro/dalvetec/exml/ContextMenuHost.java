package ro.dalvetec.exml;

/**
 * A component that has a context menu the keyboard can open (with the context menu key or
 * Shift+F10), shown next to its current selection.
 */
public interface ContextMenuHost {

  /**
   * Shows the context menu for the current selection; nothing happens when there is none.
   */
  void showContextMenu();
}
