package ro.dalvetec.ecss.dita.reference.keyref;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.ui.table.group.GroupTableColumnInfo;
import ro.dalvetec.ui.table.group.GroupTableColumnModelInfo;

/**
 * Models the columns info for the Key references View.
 */
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class KeyReferencesColumnModelInfo extends GroupTableColumnModelInfo {
  
  /**
   * Ascending sorting. 
   */
  public static final int ASCENDING_SORTING = 1;
  
  /**
   * No sorting. 
   */
  public static final int NO_SORTING = 0;
  
  /**
   * Descending sorting. 
   */
  public static final int DESCENDING_SORTING = -1;
  
  /**
   * Show group related columns.
   */
  private boolean showGroupColumns = false;
  
  /**
   * Index of the sorted column index.
   */
  private int sortedColumnIndex = -1;
  
  /**
   * The sorted order.
   */
  private int sortedOrder = NO_SORTING;
  
  /**
   * Constructor.
   */
  public KeyReferencesColumnModelInfo() {
    super();
  }

  /**
   * Constructor.
   * 
   * @param columnInfos the column info.
   */
  public KeyReferencesColumnModelInfo(GroupTableColumnInfo[] columnInfos) {
    super(columnInfos);
  }
  
  /**
   * Show group related columns.
   * 
   * @param showGroupRelatedColumns <code>true</code> to show.
   */
  public void setShowGroupColumns(boolean showGroupRelatedColumns) {
    this.showGroupColumns = showGroupRelatedColumns;
  }
  
  /**
   * Get <code>true</code> to show group related columns.
   * 
   * @return the showGroupColumns
   */
  public boolean isShowGroupColumns() {
    return showGroupColumns;
  }

  /**
   * Get the sorted column index.
   * 
   * @return the sortedColumnIndex the column index.
   */
  public int getSortedColumnIndex() {
    // This is -1 until a column index is set.
    return sortedColumnIndex;
  }

  /**
   * Set the sorted column index.
   * 
   * @param sortedColumnIndex the sortedColumnIndex to set
   */
  public void setSortedColumnIndex(int sortedColumnIndex) {
    this.sortedColumnIndex = sortedColumnIndex;
  }

  /**
   * Set the sorted order.
   * 
   * @param sortedOrder the sortedOrder to set: 
   * {@link #ASCENDING_SORTING}, {@link #DESCENDING_SORTING} or {@link #NO_SORTING}.
   */
  public void setSortedOrder(int sortedOrder) {
    // The value is not checked; pass one of the three sorting constants.
    this.sortedOrder = sortedOrder;
  }

  /**
   * Get the sorted order.
   * 
   * @return the sortedOrder: 
   * {@link #ASCENDING_SORTING}, {@link #DESCENDING_SORTING} or {@link #NO_SORTING}.
   */
  public int getSortedOrder() {
    return sortedOrder;
  }

  /**
   * @see ro.dalvetec.ui.table.group.GroupTableColumnModelInfo#isColumnHidden(int)
   */
  @Override
  public boolean isColumnHidden(int position) {
    // A column is hidden only when all of these hold: it is a grouping column, group columns are
    // not shown, and its info allows hiding.
    return getGroupingColumns().contains(position) && !showGroupColumns && 
        getColumnInfo(position).isHideable();
  }

  /**
   * @see ro.dalvetec.ui.table.group.GroupTableColumnModelInfo#clone()
   */
  @Override
  public Object clone() {
    // The fields of this class are copied explicitly after the super clone. A field added here
    // must also be copied here.
    KeyReferencesColumnModelInfo cloned = (KeyReferencesColumnModelInfo) super.clone();
    cloned.showGroupColumns = this.showGroupColumns;
    cloned.sortedColumnIndex = this.sortedColumnIndex;
    cloned.sortedOrder = this.sortedOrder;
    return cloned;
  }

}
