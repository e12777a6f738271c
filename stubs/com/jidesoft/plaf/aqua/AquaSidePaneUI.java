package com.jidesoft.plaf.aqua;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

import com.jidesoft.plaf.SidePaneUI;
import com.jidesoft.swing.SidePane;
import com.jidesoft.swing.SidePaneGroup;
import com.jidesoft.swing.SidePaneItem;

/**
 * Stand-in for the Mac look of JIDE's side panes (not served by any registry): the items of the
 * groups of a side pane, one cell each, along the side the pane is attached to, painted shaded
 * unless a subclass says otherwise.
 */
public class AquaSidePaneUI extends SidePaneUI {

  /**
   * The size of a cell across the side.
   */
  private static final int THICKNESS = 22;

  /**
   * The gap between cells.
   */
  private static final int GAP = 4;

  /**
   * The side pane painted.
   */
  private SidePane sidePane;

  /**
   * Creates the look of a side pane.
   *
   * @param c The side pane.
   * @return The look.
   */
  public static ComponentUI createUI(JComponent c) {
    return new AquaSidePaneUI();
  }

  @Override
  public void installUI(JComponent c) {
    sidePane = (SidePane) c;
  }

  @Override
  public void uninstallUI(JComponent c) {
    sidePane = null;
  }

  /**
   * @return <code>true</code> to paint the cells with a shade.
   */
  protected boolean isShaded() {
    return true;
  }

  /**
   * @return The items, group after group.
   */
  private List<SidePaneItem> items() {
    List<SidePaneItem> all = new ArrayList<>();
    if (sidePane != null) {
      for (SidePaneGroup g : sidePane.getGroups()) {
        all.addAll(g);
      }
    }
    return all;
  }

  /**
   * @return <code>true</code> when the pane is attached to the north or south side.
   */
  private boolean horizontal() {
    int side = sidePane.getAttachedSide();
    return side == SwingConstants.NORTH || side == SwingConstants.SOUTH;
  }

  /**
   * Computes the bounds of the cells.
   */
  private List<Rectangle> cells(FontMetrics fm) {
    List<Rectangle> cells = new ArrayList<>();
    int pos = 0;
    for (SidePaneItem item : items()) {
      int length = fm.stringWidth(item.getTitle() == null ? "" : item.getTitle()) + 8
          + (item.getIcon() != null ? item.getIcon().getIconWidth() + 4 : 0);
      cells.add(horizontal() ? new Rectangle(pos, 0, length, THICKNESS)
          : new Rectangle(0, pos, THICKNESS, length));
      pos += length + GAP;
    }
    return cells;
  }

  @Override
  public Dimension getPreferredSize(JComponent c) {
    List<Rectangle> cells = cells(c.getFontMetrics(c.getFont()));
    Rectangle all = new Rectangle();
    for (Rectangle r : cells) {
      all = all.union(r);
    }
    return new Dimension(Math.max(all.width, THICKNESS), Math.max(all.height, THICKNESS));
  }

  @Override
  public void paint(Graphics g, JComponent c) {
    FontMetrics fm = c.getFontMetrics(c.getFont());
    List<SidePaneItem> items = items();
    List<Rectangle> cells = cells(fm);
    Color base = UIManager.getColor("Panel.background");
    if (base == null) {
      base = Color.LIGHT_GRAY;
    }
    Graphics2D g2 = (Graphics2D) g.create();
    for (int i = 0; i < cells.size(); i++) {
      Rectangle r = cells.get(i);
      g2.setPaint(isShaded() ? new GradientPaint(r.x, r.y, base.brighter(), r.x, r.y + r.height, base.darker())
          : base);
      g2.fill(r);
      g2.setColor(Color.GRAY);
      g2.drawRect(r.x, r.y, r.width - 1, r.height - 1);
      SidePaneItem item = items.get(i);
      g2.setColor(c.getForeground());
      Icon icon = item.getIcon();
      int x = r.x + 4;
      if (icon != null && horizontal()) {
        icon.paintIcon(c, g2, x, r.y + (r.height - icon.getIconHeight()) / 2);
        x += icon.getIconWidth() + 4;
      }
      if (horizontal()) {
        g2.drawString(item.getTitle() == null ? "" : item.getTitle(), x, r.y + (r.height + fm.getAscent()) / 2 - 2);
      } else {
        Graphics2D rotated = (Graphics2D) g2.create();
        rotated.translate(r.x + (r.width + fm.getAscent()) / 2 - 2, r.y + 4);
        rotated.rotate(Math.PI / 2);
        rotated.drawString(item.getTitle() == null ? "" : item.getTitle(), 0, 0);
        rotated.dispose();
      }
    }
    g2.dispose();
  }

  @Override
  public int getSelectedItemIndex(Point p) {
    List<Rectangle> cells = cells(sidePane.getFontMetrics(sidePane.getFont()));
    for (int i = 0; i < cells.size(); i++) {
      if (cells.get(i).contains(p)) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public SidePaneGroup getGroupForIndex(int index) {
    int i = index;
    for (SidePaneGroup g : sidePane.getGroups()) {
      if (i < g.size()) {
        return g;
      }
      i -= g.size();
    }
    return null;
  }

  @Override
  public SidePaneItem getItemForIndex(int index) {
    List<SidePaneItem> items = items();
    return index >= 0 && index < items.size() ? items.get(index) : null;
  }
}
