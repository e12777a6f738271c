package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * Where the boxes of the layout are, and how their nodes flow.
 */
public class LayoutGeometry {
  /**
   * No instances.
   */
  private LayoutGeometry() {
  }

  /**
   * @param box A laid out box, whose X and Y are relative to its parent box.
   * @return The X and the Y of the box in the view: its place summed over its parent boxes.
   */
  public static int[] getLocation(CalloutBox box) {
    int x = 0;
    int y = 0;
    for (CalloutBox b = box; b != null; b = b.getParentBox()) {
      x += b.getX();
      y += b.getY();
    }
    return new int[] {x, y};
  }

  /**
   * @param node A node.
   * @param styles The styles of the document (a {@link CssStyleTree}), may be <code>null</code>.
   * @return <code>true</code> when the styles lay the node out inline, as
   *         {@link LayoutUtil#isInline(ContainerNode, CssStyleTree)} tells.
   */
  public static boolean isInline(ContainerNode node, Object styles) {
    return LayoutUtil.isInline(node, styles instanceof CssStyleTree ? (CssStyleTree) styles : null);
  }
}
