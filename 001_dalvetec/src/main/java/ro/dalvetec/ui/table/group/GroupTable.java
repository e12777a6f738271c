package ro.dalvetec.ui.table.group;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.table.group.actions.GroupByColumnAction;
import ro.dalvetec.ui.table.group.actions.ShowColumnAction;
import ro.dalvetec.ui.treetable.sorting.TreeTableRowSorter;

/**
 * A table whose rows are grouped by columns: the rows of a group are kept together (sorted by
 * the grouping columns first, then by the column the user sorts), the first row of a group is
 * rendered as the start of the group; its columns can be hidden and shown.
 *
 * @param <T> The settings of the columns.
 */
public class GroupTable<T extends GroupTableColumnModelInfo> extends JTable
    implements ColumnGroupingModel {

  /**
   * The translator of the tables' messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();


  /** The menu of the header: show columns, group by columns, regroup. */
  protected final JPopupMenu popupMenu = new JPopupMenu();

  /** The model. */
  private GroupModel groupModel;
  /** The settings of the columns. */
  private T columnModelInfo;
  /** <code>true</code> to let the user sort the rows. */
  private final boolean sortable;
  /** The renderers of the groups, by class of values. */
  private final Map<Class<?>, GroupColumnRenderer> groupRenderers = new HashMap<>();
  /** The columns removed from the view, by model column. */
  private final Map<Integer, TableColumn> hiddenColumns = new HashMap<>();
  /** The actions showing the columns. */
  private final List<ShowColumnAction> showColumnActions = new ArrayList<>();
  /** The actions grouping by the columns. */
  private final List<GroupByColumnAction> groupByColumnActions = new ArrayList<>();

  /**
   * @param sortable <code>true</code> to let the user sort the rows.
   */
  public GroupTable(boolean sortable) {
    this.sortable = sortable;
  }

  /**
   * Sets the model and the settings of the columns: the actions of the columns are made again.
   *
   * @param groupModel      The model.
   * @param columnModelInfo The settings of the columns (copied).
   */
  @SuppressWarnings("unchecked")
  public void setGroupModel(GroupModel groupModel, T columnModelInfo) {
    this.groupModel = groupModel;
    this.columnModelInfo = columnModelInfo == null ? null : (T) columnModelInfo.clone();
    hiddenColumns.clear();
    setModel(groupModel);
    TreeTableRowSorter<GroupModel> sorter = new TreeTableRowSorter<>(groupModel);
    setRowSorter(sorter);
    if (!sortable) {
      for (int c = 0; c < groupModel.getColumnCount(); c++) {
        sorter.setSortable(c, false);
      }
    }
    showColumnActions.clear();
    groupByColumnActions.clear();
    for (int c = 0; c < groupModel.getColumnCount(); c++) {
      String name = groupModel.getColumnName(c);
      showColumnActions.add(new ShowColumnAction(this, c, name));
      groupByColumnActions.add(new GroupByColumnAction(this, c, name));
    }
    if (this.columnModelInfo != null) {
      for (int c = 0; c < groupModel.getColumnCount(); c++) {
        GroupTableColumnInfo info = this.columnModelInfo.getColumnInfo(c);
        if (info.getWidth() > 0 && c < getColumnModel().getColumnCount()) {
          getColumnModel().getColumn(c).setPreferredWidth(info.getWidth());
        }
      }
      for (int c = groupModel.getColumnCount() - 1; c >= 0; c--) {
        if (this.columnModelInfo.isColumnHidden(c)) {
          removeFromView(c);
        }
      }
    }
  }

  /**
   * @return The model.
   */
  public GroupModel getGroupModel() {
    return groupModel;
  }

  /**
   * @return The settings of the columns (with the grouping and the hidden columns).
   */
  public T getColumnModelInfo() {
    return columnModelInfo;
  }

  /**
   * @return The model columns grouped by when the user regroups; none by default.
   */
  public int[] getDefaultGroupColumns() {
    return new int[0];
  }

  /**
   * @return The actions showing the columns.
   */
  public List<ShowColumnAction> getShowColumnActions() {
    return new ArrayList<>(showColumnActions);
  }

  /**
   * @return The actions grouping by the columns.
   */
  public List<GroupByColumnAction> getGroupByColumnActions() {
    return new ArrayList<>(groupByColumnActions);
  }

  /**
   * @return The action grouping by the default columns again.
   */
  public Action getRegroupAction() {
    return new AbstractAction("Regroup") {
      @Override
      public void actionPerformed(ActionEvent e) {
        List<Integer> cols = groupingColumns();
        cols.clear();
        for (int c : getDefaultGroupColumns()) {
          cols.add(c);
        }
        updateGrouping();
      }
    };
  }

  /**
   * @param valueClass  A class of values.
   * @param renderer    The renderer of the cells and groups of the class.
   */
  public void setGroupColumnRenderer(Class<?> valueClass, GroupColumnRenderer renderer) {
    groupRenderers.put(valueClass, renderer);
  }

  @Override
  public TableCellRenderer getCellRenderer(int row, int column) {
    if (groupModel != null) {
      Class<?> c = getColumnClass(column);
      GroupColumnRenderer r = groupRenderers.get(c);
      if (r == null) {
        r = groupRenderers.get(String.class);
      }
      if (r != null) {
        return r;
      }
    }
    return super.getCellRenderer(row, column);
  }

  /**
   * @param row A row of the view.
   * @return Its row in the model, -1 if none.
   */
  public int getModelIndexForRow(int row) {
    if (row < 0 || row >= getRowCount()) {
      return -1;
    }
    return convertRowIndexToModel(row);
  }

  /**
   * Same as {@link #getModelIndexForRow(int)}.
   *
   * @param row A row of the view.
   * @return Its row in the model, -1 if none.
   */
  public int getModelRow(int row) {
    return getModelIndexForRow(row);
  }

  /**
   * @param row A row of the view.
   * @return <code>true</code> if it starts a group (its grouped values differ from the previous
   *         row).
   */
  public boolean isGroupStart(int row) {
    List<Integer> cols = groupingColumns();
    if (cols.isEmpty() || row <= 0) {
      return !cols.isEmpty() && row == 0;
    }
    int m = getModelIndexForRow(row);
    int p = getModelIndexForRow(row - 1);
    for (int c : cols) {
      Object a = groupModel.getValueAt(m, c);
      Object b = groupModel.getValueAt(p, c);
      if (a == null ? b != null : !a.equals(b)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return The grouping columns (of the settings), a list of this table when there are no
   *         settings.
   */
  private List<Integer> groupingColumns() {
    if (columnModelInfo == null) {
      columnModelInfo = newInfo();
    }
    return columnModelInfo.getGroupingColumns();
  }

  /**
   * @return Empty settings, when none were given.
   */
  @SuppressWarnings("unchecked")
  private T newInfo() {
    return (T) new GroupTableColumnModelInfo();
  }

  /**
   * Sorts the rows by the grouping columns and tells the actions.
   */
  public void updateGrouping() {
    if (getRowSorter() instanceof TreeTableRowSorter) {
      ((TreeTableRowSorter<?>) getRowSorter()).setFixedColumns(groupingColumns());
    }
    updateGroupByActionsState();
    repaint();
  }

  /**
   * Selects the group by actions of the grouping columns.
   */
  protected void updateGroupByActionsState() {
    for (GroupByColumnAction a : groupByColumnActions) {
      a.updateSelected();
    }
  }

  @Override
  public boolean isGroupedBy(int column) {
    return groupingColumns().contains(column);
  }

  @Override
  public void groupBy(int column) {
    if (!isGroupedBy(column)) {
      groupingColumns().add(column);
      updateGrouping();
    }
  }

  @Override
  public void ungroup(int column) {
    if (groupingColumns().remove(Integer.valueOf(column))) {
      updateGrouping();
    }
  }

  @Override
  public void hideColumn(int column) {
    if (columnModelInfo != null) {
      columnModelInfo.setColumnHidden(column, true);
    }
    removeFromView(column);
    for (ShowColumnAction a : showColumnActions) {
      a.updateSelected();
    }
  }

  @Override
  public void showColumn(int column) {
    if (columnModelInfo != null) {
      columnModelInfo.setColumnHidden(column, false);
    }
    TableColumn tc = hiddenColumns.remove(column);
    if (tc != null) {
      addColumn(tc);
      // Put it back among the shown columns, in the order of the model.
      int to = 0;
      for (int i = 0; i < getColumnModel().getColumnCount() - 1; i++) {
        if (getColumnModel().getColumn(i).getModelIndex() < column) {
          to = i + 1;
        }
      }
      moveColumn(getColumnModel().getColumnCount() - 1, to);
    }
    for (ShowColumnAction a : showColumnActions) {
      a.updateSelected();
    }
  }

  @Override
  public boolean isColumnHidden(int column) {
    return hiddenColumns.containsKey(column);
  }

  /**
   * @param modelColumn A model column to take out of the view.
   */
  private void removeFromView(int modelColumn) {
    if (hiddenColumns.containsKey(modelColumn)) {
      return;
    }
    for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
      TableColumn tc = getColumnModel().getColumn(i);
      if (tc.getModelIndex() == modelColumn) {
        hiddenColumns.put(modelColumn, tc);
        removeColumn(tc);
        return;
      }
    }
  }

  @Override
  public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
    if (renderer instanceof GroupColumnRenderer && isGroupStart(row)) {
      return ((GroupColumnRenderer) renderer).getGroupCellRendererComponent(null,
          getValueAt(row, column), isRowSelected(row), true, false, row, false,
          convertColumnIndexToModel(column), false, 0);
    }
    return super.prepareRenderer(renderer, row, column);
  }
}
