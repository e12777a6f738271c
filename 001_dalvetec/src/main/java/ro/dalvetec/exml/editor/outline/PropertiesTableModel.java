package ro.dalvetec.exml.editor.outline;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * A read only table of properties: a name and a value on each row, in the order of the map.
 */
public class PropertiesTableModel extends AbstractTableModel {
  /**
   * Translator of the column names.
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * The rows: name and value.
   */
  private final List<Object[]> rows = new ArrayList<>();

  /**
   * Shows the properties of a map.
   *
   * @param properties The properties, or <code>null</code> for none.
   */
  public void setProperties(Map<?, ?> properties) {
    rows.clear();
    if (properties != null) {
      for (Map.Entry<?, ?> entry : properties.entrySet()) {
        rows.add(new Object[] {entry.getKey(), entry.getValue()});
      }
    }
    fireTableDataChanged();
  }

  /**
   * Shows the properties of a map.
   *
   * @param properties The properties, or <code>null</code> for none.
   */
  public void setData(Map<?, ?> properties) {
    setProperties(properties);
  }

  /**
   * @see javax.swing.table.TableModel#getRowCount()
   */
  @Override
  public int getRowCount() {
    return rows.size();
  }

  /**
   * @see javax.swing.table.TableModel#getColumnCount()
   */
  @Override
  public int getColumnCount() {
    return 2;
  }

  /**
   * @see javax.swing.table.AbstractTableModel#getColumnName(int)
   */
  @Override
  public String getColumnName(int column) {
    return messages.getString(column == 0 ? "Name" : "Value");
  }

  /**
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    return rows.get(rowIndex)[columnIndex];
  }
}
