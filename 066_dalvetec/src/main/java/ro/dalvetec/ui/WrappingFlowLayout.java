package ro.dalvetec.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A flow layout whose preferred size wraps the components to the width of the container (so
 * that a panel of it grows in height instead of in width).
 */
public class WrappingFlowLayout extends FlowLayout {

  /**
   * @param align The alignment.
   * @param hgap  The horizontal gap.
   * @param vgap  The vertical gap.
   */
  public WrappingFlowLayout(int align, int hgap, int vgap) {
    super(align, hgap, vgap);
  }

  @Override
  public Dimension preferredLayoutSize(Container target) {
    return layoutSize(target, true);
  }

  @Override
  public Dimension minimumLayoutSize(Container target) {
    Dimension d = layoutSize(target, false);
    d.width -= getHgap() + 1;
    return d;
  }

  /**
   * @param target    The container.
   * @param preferred <code>true</code> for the preferred sizes of the components.
   * @return The size of the wrapped rows.
   */
  private Dimension layoutSize(Container target, boolean preferred) {
    synchronized (target.getTreeLock()) {
      int targetWidth = target.getSize().width;
      Container c = target;
      while (c.getSize().width == 0 && c.getParent() != null) {
        c = c.getParent();
      }
      targetWidth = c.getSize().width;
      if (targetWidth == 0) {
        targetWidth = Integer.MAX_VALUE;
      }
      int hgap = getHgap();
      int vgap = getVgap();
      Insets insets = target.getInsets();
      int maxWidth = targetWidth - (insets.left + insets.right + hgap * 2);
      Dimension dim = new Dimension(0, 0);
      int rowWidth = 0;
      int rowHeight = 0;
      for (int i = 0; i < target.getComponentCount(); i++) {
        Component m = target.getComponent(i);
        if (!m.isVisible()) {
          continue;
        }
        Dimension d = preferred ? m.getPreferredSize() : m.getMinimumSize();
        if (rowWidth + d.width > maxWidth) {
          dim.width = Math.max(dim.width, rowWidth);
          dim.height += rowHeight + vgap;
          rowWidth = 0;
          rowHeight = 0;
        }
        if (rowWidth != 0) {
          rowWidth += hgap;
        }
        rowWidth += d.width;
        rowHeight = Math.max(rowHeight, d.height);
      }
      dim.width = Math.max(dim.width, rowWidth);
      dim.height += rowHeight;
      dim.width += insets.left + insets.right + hgap * 2;
      dim.height += insets.top + insets.bottom + vgap * 2;
      Container scroll = SwingUtilities.getAncestorOfClass(JScrollPane.class, target);
      if (scroll != null && target.isValid()) {
        dim.width -= hgap + 1;
      }
      return dim;
    }
  }
}
