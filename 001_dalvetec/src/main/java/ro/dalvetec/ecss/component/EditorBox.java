package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.layout.LayoutNode;

/**
 * Where an in-place editor stands in the view: the layout node that holds it and the location of
 * that node in the view.
 */
public class EditorBox {
  /** The layout node that holds the editor. */
  public final LayoutNode element;

  /** The x of the node in the view. */
  public final int x;

  /** The y of the node in the view. */
  public final int y;

  /**
   * Constructor.
   *
   * @param element The layout node that holds the editor.
   * @param x The x of the node in the view.
   * @param y The y of the node in the view.
   */
  public EditorBox(LayoutNode element, int x, int y) {
    this.element = element;
    this.x = x;
    this.y = y;
  }
}
