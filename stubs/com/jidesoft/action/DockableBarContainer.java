package com.jidesoft.action;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Stand-in for the JIDE action framework (not served by any registry): the area of a side of the
 * window that holds dockable bars in rows, each row in the order of the bars' starts.
 */
public class DockableBarContainer extends JPanel {

  /**
   * The client property of a bar that holds its start in the row.
   */
  private static final String START = "DockableBarContainer.start";

  /**
   * The side of the window.
   */
  private final int side;

  /**
   * The rows.
   */
  private final List<JPanel> rows = new ArrayList<>();

  /**
   * Constructor.
   *
   * @param side The side of the window (1 north, 2 south, 4 east, 8 west).
   */
  public DockableBarContainer(int side) {
    this.side = side;
    boolean horizontal = side == 1 || side == 2;
    setLayout(new BoxLayout(this, horizontal ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
  }

  /**
   * @return The side of the window.
   */
  public int getSide() {
    return side;
  }

  /**
   * Adds a bar.
   *
   * @param bar The bar.
   * @param row The row, created with the rows before it when missing.
   * @param newRow <code>true</code> to insert a new row at that index instead.
   * @param start The order of the bar in the row.
   */
  public void addDockableBar(DockableBar bar, int row, boolean newRow, int start) {
    removeDockableBar(bar);
    if (newRow) {
      JPanel r = createRow();
      int index = Math.max(0, Math.min(row, rows.size()));
      rows.add(index, r);
      add(r, index);
    }
    while (rows.size() <= row) {
      JPanel r = createRow();
      rows.add(r);
      add(r);
    }
    JPanel r = rows.get(Math.max(0, row));
    bar.putClientProperty(START, start);
    int at = 0;
    for (Component c : r.getComponents()) {
      Object s = c instanceof JComponent ? ((JComponent) c).getClientProperty(START) : null;
      if (s instanceof Integer && (Integer) s > start) {
        break;
      }
      at++;
    }
    r.add(bar, at);
    bar.getContext().setCurrentSide(side);
    revalidate();
  }

  /**
   * Removes a bar, if it is here.
   *
   * @param bar The bar.
   */
  public void removeDockableBar(DockableBar bar) {
    for (JPanel r : rows) {
      r.remove(bar);
    }
    revalidate();
  }

  /**
   * @return The bars, row after row.
   */
  public List<DockableBar> getDockableBars() {
    List<DockableBar> bars = new ArrayList<>();
    for (JPanel r : rows) {
      for (Component c : r.getComponents()) {
        if (c instanceof DockableBar) {
          bars.add((DockableBar) c);
        }
      }
    }
    return bars;
  }

  /**
   * Creates an empty row.
   */
  private JPanel createRow() {
    JPanel r = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    r.setOpaque(false);
    return r;
  }
}
