package ro.dalvetec.ui.treetable.support;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the nodes of a components tree from what the subclasses tell of them.
 */
public abstract class NodeRenderer extends DefaultTreeCellRenderer {

  /**
   * What a node shows.
   */
  public static final class Look {
    /** The text. */
    public String text;
    /** The tool tip, may be null. */
    public String tooltip;
    /** The color of the text (a Color or an RGB int[]), may be null. */
    public Object foreground;
    /** The background (a Color or an RGB int[]), may be null. */
    public Object background;
    /** The icon, may be null. */
    public Object icon;
  }

  /**
   * @param node The node.
   * @return What it shows.
   */
  protected abstract Look describe(Object node);

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
      boolean expanded, boolean leaf, int row, boolean hasFocus) {
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    Look look = value == null ? null : describe(value);
    if (look != null) {
      setText(look.text);
      setToolTipText(look.tooltip);
      if (look.icon instanceof Icon) {
        setIcon((Icon) look.icon);
      }
      Color fg = toColor(look.foreground);
      if (fg != null && !sel) {
        setForeground(fg);
      }
      Color bg = toColor(look.background);
      setBackgroundNonSelectionColor(bg);
      setOpaque(bg != null && !sel);
      if (bg != null && !sel) {
        setBackground(bg);
      }
    }
    return this;
  }

  /**
   * @param c A Color, an RGB int[] or null.
   * @return The color, null if none.
   */
  public static Color toColor(Object c) {
    if (c instanceof Color) {
      return (Color) c;
    }
    if (c instanceof int[] && ((int[]) c).length >= 3) {
      int[] rgb = (int[]) c;
      return new Color(rgb[0], rgb[1], rgb[2]);
    }
    return null;
  }
}
