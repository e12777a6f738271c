package ro.dalvetec.ui;

/**
 * Handles text typed on a component that forwards it (a button that does not take text passes
 * the keys typed on it to a handler, a search field for example).
 */
public interface TextHandler {

  /**
   * A component that forwards the text typed on it to a handler.
   */
  interface HandlerHolder {

    /**
     * @return The handler, <code>null</code> when none.
     */
    TextHandler getHandler();

    /**
     * @param handler The handler.
     */
    void setHandler(TextHandler handler);

    /**
     * Passes text to the handler.
     *
     * @param text The text.
     */
    void forwardText(String text);
  }

  /**
   * Handles text.
   *
   * @param text The text.
   */
  void processText(String text);

  /**
   * Appends a separator, when the handler is a menu. Does nothing by default.
   */
  default void appendSeparator() {
    // Nothing to append to.
  }

  /**
   * Appends an item (an action or a menu item), when the handler is a menu. Does nothing by
   * default.
   *
   * @param item The item.
   */
  default void appendItem(Object item) {
    // Nothing to append to.
  }
}
