package ro.dalvetec.ecss.layout;

import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * The place of a document offset in the layout: the caret shape there (its x, y and height in
 * the view), as the layout boxes find it.
 */
public abstract class Locator extends Rectangle {
  /**
   * Adjusts the place to the box that holds the offset.
   *
   * @param inlineElementBox The box.
   * @param value The styles provider of the layout.
   */
  public abstract void adjustToBox(InlineElementBox inlineElementBox, Object value);
}
