package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.layout.LayoutElement;

/**
 * Where an in-place editor stands in the view: the layout box that holds it and the location of
 * that box in the view.
 */
public class EditorBox {
  /** The layout box that holds the editor. */
  public final LayoutElement element;

  /** The x of the box in the view. */
  public final int x;

  /** The y of the box in the view. */
  public final int y;

  /**
   * Constructor.
   *
   * @param element The layout box that holds the editor.
   * @param x The x of the box in the view.
   * @param y The y of the box in the view.
   */
  public EditorBox(LayoutElement element, int x, int y) {
    this.element = element;
    this.x = x;
    this.y = y;
  }
}
