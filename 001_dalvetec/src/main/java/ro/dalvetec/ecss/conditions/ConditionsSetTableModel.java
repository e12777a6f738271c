package ro.dalvetec.ecss.conditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Table model for a list of condition sets.
 *
 */
class ConditionsSetTableModel extends ConditionsTableModel {
  /**
   * This list contains all the condition sets.
   */
  private List<ProfileConditionsSetInfoPO> allSets;
  
  /**
   * The filtered set of the conditions as marked by the filter expression.
   */
  private List<ProfileConditionsSetInfoPO> filteredSets;
  
  /**
   * @see javax.swing.table.TableModel#getRowCount()
   */
  @Override
  public int getRowCount() {
    // Needs setSets with a non-null list first; until then filteredSets is null.
    return filteredSets.size();
  }

  /**
   * @see javax.swing.table.TableModel#getColumnCount()
   */
  @Override
  public int getColumnCount() {
    return 1;
  }

  /**
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    return filteredSets.get(rowIndex);
  }
  
  /**
   * @see ro.dalvetec.ecss.conditions.ConditionsTableModel#getColumnClass(int)
   */
  @Override
  public Class<?> getColumnClass(int columnIndex) {
    return ProfileConditionsSetInfoPO.class;
  }
  
  /**
   * @see ro.dalvetec.ecss.conditions.ConditionsTableModel#isAllowed(java.lang.String)
   */
  @Override
  public boolean isAllowed(String expression) {
    if (filteredSets != null) {
      filteredSets.clear();
    }
    // Case-insensitive substring match on the set name, refilling the cleared list in place. A
    // null or blank expression shows every set. Returns true when at least one row remains.
    if (expression != null && expression.trim().length() != 0) {
      if (allSets != null) {
        for (ProfileConditionsSetInfoPO profileConditionsSetInfoPO : allSets) {
          if (profileConditionsSetInfoPO.getConditionSetName().toLowerCase().contains(expression.toLowerCase())) {
            filteredSets.add(profileConditionsSetInfoPO);
          }
        }
      }
    } else {
      // accept everything
      filteredSets = allSets != null
          ? (List<ProfileConditionsSetInfoPO>)((ArrayList<ProfileConditionsSetInfoPO>)allSets).clone()
          : new ArrayList<ProfileConditionsSetInfoPO>();
    }
    fireTableDataChanged();
    return !filteredSets.isEmpty();
  }
    
 
  /**
   * @see ro.dalvetec.ecss.conditions.ConditionsTableModel#refresh()
   */
  @Override
  public void refresh() {
    // Clears the list given to setSets, which is shared with the caller.
    allSets.clear();
    filteredSets.clear();
  }
  
  
  /**
   * Set the content to be used.
   * 
   * @param sets The conditions sets.
   */
  public void setSets(List<ProfileConditionsSetInfoPO> sets) {
    this.allSets = sets;
    if (sets != null) {
      // Filtering clears and refills a shallow copy, leaving the caller's list intact; the cast
      // needs an ArrayList. A null argument keeps the previous filtered rows.
      filteredSets = (List<ProfileConditionsSetInfoPO>)((ArrayList<ProfileConditionsSetInfoPO>)sets).clone(); 
    }
    fireTableDataChanged();
  }
}
