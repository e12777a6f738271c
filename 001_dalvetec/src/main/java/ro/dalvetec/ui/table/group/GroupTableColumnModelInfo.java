package ro.dalvetec.ui.table.group;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.options.PersistentObject;

/**
 * The settings of the columns of a {@link GroupTable}: each column, and the columns the rows are
 * grouped by.
 */
public class GroupTableColumnModelInfo implements PersistentObject {

  /** For serialization. */
  private static final long serialVersionUID = 1L;

  /** The columns. */
  private GroupTableColumnInfo[] columnInfos;
  /** The model columns the rows are grouped by, in order. */
  private List<Integer> groupingColumns = new ArrayList<>();

  /**
   * Settings without columns.
   */
  public GroupTableColumnModelInfo() {
    this(new GroupTableColumnInfo[0]);
  }

  /**
   * @param columnInfos The columns.
   */
  public GroupTableColumnModelInfo(GroupTableColumnInfo[] columnInfos) {
    this.columnInfos = columnInfos == null ? new GroupTableColumnInfo[0] : columnInfos;
  }

  /**
   * @return The number of columns described.
   */
  public int getColumnCount() {
    return columnInfos.length;
  }

  /**
   * @param position A model column.
   * @return Its settings (new ones when the column is not described).
   */
  public GroupTableColumnInfo getColumnInfo(int position) {
    if (position < 0 || position >= columnInfos.length) {
      return new GroupTableColumnInfo();
    }
    return columnInfos[position];
  }

  /**
   * @return The model columns the rows are grouped by, in order (the list itself).
   */
  public List<Integer> getGroupingColumns() {
    return groupingColumns;
  }

  /**
   * @param columns The model columns the rows are grouped by, in order.
   */
  public void setGroupingColumns(List<Integer> columns) {
    this.groupingColumns = new ArrayList<>(columns);
  }

  /**
   * @param position A model column.
   * @return <code>true</code> if hidden.
   */
  public boolean isColumnHidden(int position) {
    return position >= 0 && position < columnInfos.length && columnInfos[position].isHidden();
  }

  /**
   * @param position A model column.
   * @param hidden   <code>true</code> to hide it.
   */
  public void setColumnHidden(int position, boolean hidden) {
    if (position >= 0 && position < columnInfos.length) {
      columnInfos[position].setHidden(hidden);
    }
  }

  /**
   * Any settings are valid: columns that are not described get default settings.
   */
  @Override
  public void checkValid() {
    // Nothing can be invalid.
  }

  /**
   * @return <code>null</code>: every field is kept.
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  @Override
  public Object clone() {
    try {
      GroupTableColumnModelInfo c = (GroupTableColumnModelInfo) super.clone();
      c.columnInfos = new GroupTableColumnInfo[columnInfos.length];
      for (int i = 0; i < columnInfos.length; i++) {
        c.columnInfos[i] = (GroupTableColumnInfo) columnInfos[i].clone();
      }
      c.groupingColumns = new ArrayList<>(groupingColumns);
      return c;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
