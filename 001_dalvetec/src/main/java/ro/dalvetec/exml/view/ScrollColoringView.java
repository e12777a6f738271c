package ro.dalvetec.exml.view;

/**
 * A view that colors its scroll bars while the mouse is over it.
 */
public interface ScrollColoringView {

  /**
   * Keeps the scroll bars colored, as when the mouse moves from the view to a widget over it.
   */
  void keepScrollColoring();
}
