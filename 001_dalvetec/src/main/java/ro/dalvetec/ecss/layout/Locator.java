package ro.dalvetec.ecss.layout;

/**
 * The locator.
 */
public interface Locator {
  /** The height. */
  Object height = null;

  /** The x. */
  Object x = null;

  /** The y. */
  Object y = null;

  /**
   * Adjust to box.
   */
  void adjustToBox(InlineElementBox inlineElementBox, Object value);

  /**
   * Tells if at boundary.
   */
  boolean isAtBoundary();
}
