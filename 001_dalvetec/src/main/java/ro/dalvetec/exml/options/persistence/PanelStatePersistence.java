package ro.dalvetec.exml.options.persistence;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import ro.dalvetec.options.NotifyableMap;

/**
 * Keeps the layout the user gave a panel between the times it is shown: the column widths of the
 * tables inside it, in the options, under keys named after the panel class.
 */
public final class PanelStatePersistence {

  /** The prefix of the keys. */
  static final String KEY_PREFIX = "panel.state.";

  /** Static access only. */
  private PanelStatePersistence() {
  }

  /**
   * Stores the column widths of the tables in the panel.
   *
   * @param panel The panel.
   * @param options Where to store them.
   */
  public static void saveState(Component panel, NotifyableMap options) {
    List<JTable> tables = findTables(panel);
    for (int i = 0; i < tables.size(); i++) {
      options.setIntArrayProperty(getWidthsKey(panel, i), getColumnWidths(tables.get(i)));
    }
  }

  /**
   * Gives the tables in the panel the column widths stored for them. A table whose column count
   * changed since keeps its own widths.
   *
   * @param panel The panel.
   * @param options Where they were stored.
   */
  public static void restoreState(Component panel, NotifyableMap options) {
    List<JTable> tables = findTables(panel);
    for (int i = 0; i < tables.size(); i++) {
      int[] widths = options.getIntArrayProperty(getWidthsKey(panel, i));
      if (widths != null) {
        setColumnWidths(tables.get(i), widths);
      }
    }
  }

  /**
   * @param panel The panel.
   * @param tableIndex The index of a table in it.
   * @return The key of the column widths of that table.
   */
  static String getWidthsKey(Component panel, int tableIndex) {
    Class<?> type = panel.getClass();
    // Anonymous subclasses are named after the class they extend, so the key stays stable.
    while (type.isAnonymousClass()) {
      type = type.getSuperclass();
    }
    return KEY_PREFIX + type.getName() + ".table" + tableIndex + ".widths";
  }

  /**
   * @param component A component.
   * @return The tables in it, in depth-first order.
   */
  static List<JTable> findTables(Component component) {
    List<JTable> tables = new ArrayList<>();
    collectTables(component, tables);
    return tables;
  }

  /**
   * @param component A component.
   * @param tables Where the tables found are added.
   */
  private static void collectTables(Component component, List<JTable> tables) {
    if (component instanceof JTable) {
      tables.add((JTable) component);
    } else if (component instanceof Container) {
      for (Component child : ((Container) component).getComponents()) {
        collectTables(child, tables);
      }
    }
  }

  /**
   * @param table A table.
   * @return The widths of its columns, in view order.
   */
  static int[] getColumnWidths(JTable table) {
    TableColumnModel columns = table.getColumnModel();
    int[] widths = new int[columns.getColumnCount()];
    for (int i = 0; i < widths.length; i++) {
      widths[i] = columns.getColumn(i).getPreferredWidth();
    }
    return widths;
  }

  /**
   * @param table A table.
   * @param widths The widths of its columns, in view order; ignored when the count differs.
   */
  static void setColumnWidths(JTable table, int[] widths) {
    TableColumnModel columns = table.getColumnModel();
    if (widths.length != columns.getColumnCount()) {
      return;
    }
    for (int i = 0; i < widths.length; i++) {
      if (widths[i] > 0) {
        columns.getColumn(i).setPreferredWidth(widths[i]);
      }
    }
  }
}
