package ro.dalvetec.exml.editor.xmleditor.transform.ant.parameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.application.ApplicationTable;
import ro.dalvetec.ui.ExtendedTableModel;

/**
 * Rows are always kept in sortComparator order. addParameter's binary search needs this, so every
 * other change must sort again.
 */
public class ANTParameterTableModel extends AbstractTableModel implements ExtendedTableModel {

  /**
   * The list with the params.
   */
  private final List<ANTParameter> parameters = new ArrayList<ANTParameter>();
  /**
   * The param comparator used to sort the table model.
   */
  private static final ANTParameterComparator sortComparator = new ANTParameterComparator();
  
  /**
   * @see javax.swing.table.TableModel#getColumnCount()
   */
  @Override
  public int getColumnCount() {
    return 3;
  }

  /**
   * @see javax.swing.table.TableModel#getColumnName(int)
   */
  @Override
  public String getColumnName(int columnIndex) {
    String column = "";
    switch(columnIndex){
    case 0:
      column = I18nSupport.getInstance().getString("Name");
      break;
    case 1:
      column = I18nSupport.getInstance().getString("Value");
      break; 
    case 2:
      column = I18nSupport.getInstance().getString("Description");
      break;
    default:
    }
    return column;
  }

  /**
   * @see javax.swing.table.TableModel#getColumnClass(int)
   */
  @Override
  public Class getColumnClass(int columnIndex) {
    return String.class;
  }

  /**
   * @see javax.swing.table.TableModel#getRowCount()
   */
  @Override
  public int getRowCount() {
    return parameters.size();
  }

  /**
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    ANTParameter buildParam = parameters.get(rowIndex);
    
    Object value = null;
    switch(columnIndex){
    case 0:
      value = buildParam.getName();
      break; 
    case 1:
      value = buildParam.getValue();
      // Without a value, the default value is shown. Template values are not considered here.
      if (value == null) {
        value = buildParam.getDefaultValue();
      }
      break; 
    case 2:
      value = buildParam.getDescription();
      break;
    default:
    }
    return value;
  }
  
  /**
   * Insert the parameter into the table. Keep the order of the parameters.
   * 
   * @param param Parameter to be inserted.
   *  
   * @return The index where the parameter was added or -1 when the element exists.
   */
  public int addParameter(ANTParameter param) {
    // Keep the table sorted.
    int index = Collections.binarySearch(parameters, param, sortComparator);
    // binarySearch returns -(insertion point) - 1 when the key is absent. For example, -3 means
    // insert at 2. When the key is found, nothing is added, no event fires and -1 is returned.
    if (index < 0 && findByName(param.getName()) == null) {
      // Parameter don't exists. Add it.
      index = -index - 1;
      parameters.add(index, param);
      fireTableRowsInserted(index, index);
    } else {
      // Parameter exists.
      index = -1;
    }
    return index;
  }
  
  /**
   * Remove the specified param from the table and add the new param.
   * 
   * @param oldRow The old params row.
   * @param newParam The new param.
   * 
   * @return The index where the new param was added or -1.
   */
  public int replaceParameter(int oldRow, ANTParameter newParam) {
    // If the new parameter collides with another listed name, the old row stays removed and -1 is
    // returned.
    removeRow(oldRow);
    return addParameter(newParam);
  }

  /**
   * Remove the selected parameter.
   * 
   * @param row The row of the parameter to be removed.
   */
  void removeRow(int row) {
    parameters.remove(row);
    fireTableRowsDeleted(row, row);
  }
  
  /**
   * Clear the value of the parameter from the table.
   * 
   * @param table The table.
   * @param row The row to be cleared.
   */
  void clearValue(ApplicationTable table, int row) {
    ANTParameter param = parameters.get(row);
    if (param != null) {
      // Clear the value and sort the table again.
      param.setValue(null);
      // Sort
      Collections.sort(parameters, sortComparator);
      fireTableDataChanged();

      // The model index is converted so the selection and scrolling match the view row.
      row = table.convertRowIndexToView(parameters.indexOf(param));
      
      // Select and make visible the parameter
      table.getSelectionModel().setSelectionInterval(row, row);
      // Scroll to the parameter
      table.scrollRectToVisible(table.getCellRect(row, 0, true));
    }
  }

  /**
   * Retrieve the ANT param with the specified name.
   * 
   * @param antParamName The ANT param with the specified name.
   *
   * @return The found parameter or <code>null</code>.
   */
  public ANTParameter findByName(String antParamName) {
    ANTParameter result = null;
    for (int i = 0, symbolCount = parameters.size(); i < symbolCount; i++) {
      ANTParameter currentBuildParam = parameters.get(i);
      // Names are compared exactly and the first match is returned. Every stored name must be
      // non-null.
      if (currentBuildParam.getName().equals(antParamName)) {
        result = currentBuildParam;
        break;
      }
    }
    return result;
  }

  /**
   * @see ro.dalvetec.ui.ExtendedTableModel#getColumnType(int)
   */
  @Override
  public int getColumnType(int column) {
    return 0;
  }

  /**
   * Remove all parameters.
   */
  public void clearParameters() {
    parameters.clear();
    fireTableDataChanged();
  }

  /**
   * 
   * @return All the parameters in the model.
   */
  public List getParameters() {
    // This is the live list, not a copy. A caller that sorts or changes it must fire a table event
    // itself, as the panel does.
    return parameters;
  }

 }
