package ro.dalvetec.diff.merge;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The table of the files of a directory merge. The current difference is the selected row; the
 * status column is edited with a combo box of the statuses, and each change of a status is told to
 * the status change listeners.
 */
public class FileTable extends JTable {

  /**
   * Internationalized messages.
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * The names of the statuses, by status.
   */
  private static final String[] STATUS_KEYS = {
      "Not_modified", "Modified_by_others", "Modified_by_you", "Modified_by_both",
      "Conflict_local", "Conflict_remote", "Conflict_resolved", "Modified_by_others_clean",
      "Modified_by_you_clean", "Conflict_pending", "Conflict_merged", "Conflict_unresolved",
      "Conflict_manual"};

  /**
   * Told when a status changes.
   */
  private final List<StatusChangeListener> statusListeners = new CopyOnWriteArrayList<StatusChangeListener>();

  /**
   * Constructor.
   * 
   * @param model The files.
   */
  public FileTable(MergeTableModel model) {
    super(model);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setAutoCreateRowSorter(true);
    setDefaultRenderer(MergeDifference.class, new DefaultTableCellRenderer() {
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
          boolean hasFocus, int row, int column) {
        JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        label.setText(value == null ? "" : ((MergeDifference) value).getDescription());
        return label;
      }
    });
    setDefaultRenderer(Byte.class, new DefaultTableCellRenderer() {
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
          boolean hasFocus, int row, int column) {
        return super.getTableCellRendererComponent(table, statusName(value), isSelected, hasFocus, row, column);
      }
    });
    JComboBox<Byte> statuses = new JComboBox<Byte>();
    for (byte status = 0; status < STATUS_KEYS.length; status++) {
      statuses.addItem(Byte.valueOf(status));
    }
    statuses.setRenderer(new javax.swing.DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(javax.swing.JList<?> list, Object value, int index,
          boolean isSelected, boolean cellHasFocus) {
        return super.getListCellRendererComponent(list, statusName(value), index, isSelected, cellHasFocus);
      }
    });
    setDefaultEditor(Byte.class, new DefaultCellEditor(statuses));
  }

  /**
   * @param value A status.
   * @return Its name.
   */
  static String statusName(Object value) {
    if (value instanceof Number) {
      int status = ((Number) value).intValue();
      if (status >= 0 && status < STATUS_KEYS.length) {
        return messages.getString(STATUS_KEYS[status]);
      }
    }
    return "";
  }

  /**
   * @param listener Told when a status changes.
   */
  public void addStatusChangeListener(StatusChangeListener listener) {
    statusListeners.add(listener);
  }

  /**
   * @param listener A listener added before.
   */
  public void removeStatusChangeListener(StatusChangeListener listener) {
    statusListeners.remove(listener);
  }

  /**
   * Sets a status and tells the listeners when it changed.
   */
  @Override
  public void setValueAt(Object value, int row, int column) {
    if (convertColumnIndexToModel(column) == MergeTableModel.STATUS_COLUMN) {
      MergeDifference difference = (MergeDifference) getModel().getValueAt(convertRowIndexToModel(row),
          MergeTableModel.FILE_COLUMN);
      byte oldStatus = difference.getStatus();
      super.setValueAt(value, row, column);
      byte newStatus = difference.getStatus();
      if (newStatus != oldStatus) {
        for (StatusChangeListener listener : statusListeners) {
          listener.onStatusChanged(difference, newStatus, oldStatus);
        }
      }
    } else {
      super.setValueAt(value, row, column);
    }
  }

  /**
   * @return The difference of the selected row, <code>null</code> if none is selected.
   */
  public MergeDifference getCurrentDifference() {
    int row = getSelectedRow();
    return row == -1 ? null
        : (MergeDifference) getModel().getValueAt(convertRowIndexToModel(row), MergeTableModel.FILE_COLUMN);
  }

  /**
   * Selects the row of a difference.
   * 
   * @param difference The difference, <code>null</code> to clear the selection.
   */
  public void setCurrentDifference(MergeDifference difference) {
    int row = indexOfDifference(difference);
    if (row == -1) {
      clearSelection();
    } else {
      getSelectionModel().setSelectionInterval(row, row);
      scrollRectToVisible(getCellRect(row, 0, true));
    }
  }

  /**
   * @param difference A difference.
   * @return The view row of the difference, -1 if it is not shown.
   */
  public int indexOfDifference(MergeDifference difference) {
    if (difference != null) {
      for (int row = 0; row < getRowCount(); row++) {
        if (getModel().getValueAt(convertRowIndexToModel(row), MergeTableModel.FILE_COLUMN) == difference) {
          return row;
        }
      }
    }
    return -1;
  }
}
