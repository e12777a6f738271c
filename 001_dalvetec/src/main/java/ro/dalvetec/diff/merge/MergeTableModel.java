package ro.dalvetec.diff.merge;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The files of a directory merge, one row for each: the first column holds the
 * {@link MergeDifference}, the second its status (one of {@link MergeStatus}), which can be
 * edited to choose the merge action.
 */
public class MergeTableModel extends AbstractTableModel {

  /**
   * The column of the files.
   */
  public static final int FILE_COLUMN = 0;

  /**
   * The column of the statuses.
   */
  public static final int STATUS_COLUMN = 1;

  /**
   * Internationalized messages.
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * The files.
   */
  private List<MergeDifference> files = new ArrayList<MergeDifference>();

  /**
   * The encodings of the files, <code>null</code> if none.
   */
  private Map encodings;

  /**
   * @param files The files; the list is copied.
   */
  public void setFiles(List<MergeDifference> files) {
    this.files = new ArrayList<MergeDifference>(files);
    super.fireTableDataChanged();
  }

  /**
   * @return The files shown.
   */
  public List<MergeDifference> getFiles() {
    return Collections.unmodifiableList(files);
  }

  /**
   * @return All the files, also those a filter hides.
   */
  public List<MergeDifference> getAllFiles() {
    return Collections.unmodifiableList(files);
  }

  /**
   * @param url The URL of a local file.
   * @return The difference of that file, <code>null</code> if it is not in the table.
   */
  public MergeDifference findDifference(URL url) {
    if (url != null) {
      for (MergeDifference difference : files) {
        if (url.equals(difference.getFirstUrl())) {
          return difference;
        }
      }
    }
    return null;
  }

  /**
   * @param encodings The encodings of the files, <code>null</code> for none.
   */
  public void setEncodings(Map encodings) {
    this.encodings = encodings;
  }

  /**
   * @return The encodings of the files, <code>null</code> if none.
   */
  public Map getEncodings() {
    return encodings;
  }

  @Override
  public int getRowCount() {
    return files.size();
  }

  @Override
  public int getColumnCount() {
    return 2;
  }

  @Override
  public String getColumnName(int column) {
    return messages.getString(column == FILE_COLUMN ? "File" : "Status");
  }

  @Override
  public Class<?> getColumnClass(int column) {
    return column == FILE_COLUMN ? MergeDifference.class : Byte.class;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    return getCellValue(files.get(rowIndex), columnIndex);
  }

  /**
   * @param difference The difference of a row.
   * @param columnIndex A column.
   * @return The value of the cell.
   */
  protected Object getCellValue(MergeDifference difference, int columnIndex) {
    return columnIndex == FILE_COLUMN ? difference : Byte.valueOf(difference.getStatus());
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return columnIndex == STATUS_COLUMN;
  }

  @Override
  public void setValueAt(Object value, int rowIndex, int columnIndex) {
    if (columnIndex == STATUS_COLUMN && value instanceof Number) {
      MergeDifference difference = (MergeDifference) getValueAt(rowIndex, FILE_COLUMN);
      difference.setStatus(((Number) value).byteValue());
      fireTableRowsUpdated(rowIndex, rowIndex);
    }
  }
}
