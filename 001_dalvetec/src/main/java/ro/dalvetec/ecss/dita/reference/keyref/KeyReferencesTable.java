package ro.dalvetec.ecss.dita.reference.keyref;

import java.util.Collections;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import ro.dalvetec.ecss.dita.reference.KeyReferencesModel;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The table of a key references list: one row per key, with its name, its target
 * (<code>href</code>) and its description (its navigation title, else its keyword).
 */
@SuppressWarnings("serial")
public class KeyReferencesTable extends JTable {
  /** The messages of the user interface. */
  private static final Translator messages = I18nSupport.getTranslator();

  /** The column names' keys. */
  private static final String[] COLUMNS = {"Key", "Href", "Navtitle"};

  /** The keys shown. */
  private final KeyReferencesModel model;

  /** Restores the saved columns. */
  private final ColumnSupport columnSupport = new ColumnSupport();

  /**
   * Constructor.
   *
   * @param model The keys shown.
   */
  public KeyReferencesTable(KeyReferencesModel model) {
    this.model = model;
    setModel(new AbstractTableModel() {
      @Override
      public int getRowCount() {
        return model.getKeyInfos().size();
      }

      @Override
      public int getColumnCount() {
        return COLUMNS.length;
      }

      @Override
      public String getColumnName(int column) {
        return messages.getString(COLUMNS[column]);
      }

      @Override
      public Object getValueAt(int row, int column) {
        KeyInfo info = model.getKeyInfos().get(row);
        return column == 0 ? info.getKeyName() : column == 1 ? info.getHrefValue() : info.getDescription();
      }
    });
    setAutoCreateRowSorter(true);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }

  /**
   * @return The key of the selected row, <code>null</code> when none is selected.
   */
  public KeyInfo getSelectedKeyInfo() {
    int row = getSelectedRow();
    return row < 0 ? null : model.getKeyInfos().get(convertRowIndexToModel(row));
  }

  /**
   * @return What restores the saved columns.
   */
  public ColumnSupport getColumnSupport() {
    return columnSupport;
  }

  /**
   * Restores the columns of the table as they were saved.
   */
  public class ColumnSupport {
    /**
     * Gives the columns their saved widths (a hidden column gets none) and sorts the rows by the
     * saved column and order.
     *
     * @param info The saved columns.
     */
    public void restoreColumns(KeyReferencesColumnModelInfo info) {
      int count = Math.min(info.getColumnCount(), getColumnModel().getColumnCount());
      for (int i = 0; i < count; i++) {
        TableColumn column = getColumnModel().getColumn(i);
        boolean hidden = info.isColumnHidden(i);
        int width = hidden ? 0 : info.getColumnInfo(i).getWidth();
        column.setMinWidth(hidden ? 0 : Math.min(15, width));
        column.setMaxWidth(hidden ? 0 : Integer.MAX_VALUE);
        column.setPreferredWidth(width);
      }
      int sorted = info.getSortedColumnIndex();
      if (getRowSorter() instanceof TableRowSorter && sorted >= 0 && sorted < getColumnCount()
          && info.getSortedOrder() != KeyReferencesColumnModelInfo.NO_SORTING) {
        getRowSorter().setSortKeys(Collections.singletonList(new RowSorter.SortKey(sorted,
            info.getSortedOrder() == KeyReferencesColumnModelInfo.ASCENDING_SORTING
            ? SortOrder.ASCENDING : SortOrder.DESCENDING)));
      }
    }
  }
}
