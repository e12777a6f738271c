package ro.dalvetec.exml.options.documenttyperules;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * The document types (frameworks) the application knows, as a table: whether each is enabled,
 * its name, its priority and where it is stored. The user switches types on and off here; the
 * types are shown by decreasing priority, then by name.
 */
public class DocumentTypesPanel extends JPanel {

  /** Column of the enabled flag. */
  static final int ENABLED_COLUMN = 0;
  /** Column of the name. */
  static final int NAME_COLUMN = 1;
  /** Column of the priority. */
  static final int PRIORITY_COLUMN = 2;
  /** Column of the storage location. */
  static final int STORAGE_COLUMN = 3;

  /** The column names. */
  private static final String[] COLUMN_NAMES = {"", "Name", "Priority", "Storage"};

  /** Shows the document types. */
  private final DocumentTypesModel model = new DocumentTypesModel();
  /** The table. */
  private final JTable table = new JTable(model);

  /**
   * Builds an empty panel.
   */
  public DocumentTypesPanel() {
    super(new BorderLayout());
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getColumnModel().getColumn(ENABLED_COLUMN).setMaxWidth(30);
    table.setAutoCreateRowSorter(true);
    add(new JScrollPane(table), BorderLayout.CENTER);
  }

  /**
   * @param types The document types to show, null for none. The panel keeps the given objects
   *          and changes their enabled flag when the user does.
   */
  public void setDocumentTypes(DocumentTypePO[] types) {
    List<DocumentTypePO> sorted = new ArrayList<>();
    if (types != null) {
      sorted.addAll(Arrays.asList(types));
    }
    sorted.sort(Comparator.comparingInt(DocumentTypePO::getPriority).reversed()
        .thenComparing(t -> t.getName() != null ? t.getName() : ""));
    model.setTypes(sorted);
  }

  /**
   * @return The document types shown, with the enabled flags the user chose.
   */
  public DocumentTypePO[] getDocumentTypes() {
    return model.types.toArray(new DocumentTypePO[0]);
  }

  /**
   * @return The table.
   */
  JTable getTable() {
    return table;
  }

  /**
   * The table model over the document types.
   */
  static class DocumentTypesModel extends AbstractTableModel {

    /** The types, in display order. */
    private List<DocumentTypePO> types = new ArrayList<>();

    /**
     * @param newTypes The types, in display order.
     */
    void setTypes(List<DocumentTypePO> newTypes) {
      types = newTypes;
      fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
      return types.size();
    }

    @Override
    public int getColumnCount() {
      return COLUMN_NAMES.length;
    }

    @Override
    public String getColumnName(int column) {
      return COLUMN_NAMES[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
      switch (column) {
        case ENABLED_COLUMN:
          return Boolean.class;
        case PRIORITY_COLUMN:
          return Integer.class;
        default:
          return String.class;
      }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
      return column == ENABLED_COLUMN;
    }

    @Override
    public Object getValueAt(int row, int column) {
      DocumentTypePO type = types.get(row);
      switch (column) {
        case ENABLED_COLUMN:
          return type.isEnabled();
        case NAME_COLUMN:
          return type.getName();
        case PRIORITY_COLUMN:
          return type.getPriority();
        default:
          return type.getStoreLocation();
      }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
      if (column == ENABLED_COLUMN && value instanceof Boolean) {
        types.get(row).setEnabled((Boolean) value);
        fireTableCellUpdated(row, column);
      }
    }
  }
}
