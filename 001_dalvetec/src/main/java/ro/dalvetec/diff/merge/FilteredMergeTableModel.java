package ro.dalvetec.diff.merge;

import java.util.ArrayList;
import java.util.List;

/**
 * Extension of the merge table model meant to display only a class of files
 * (files changed by the user, by others etc.).
 *
 */
public class FilteredMergeTableModel extends MergeTableModel {


  
  /**
   * Store files that are displayed in at least one mode.
   */
  private List<MergeDifference> filteredFiles = null;



  /**
   * The filtering mode for files in the table.
   */
  private FileFilterMode filter =
    FileFilterMode.SHOW_ALL_FILES;


  /**
   * Set the desired filter.
   *
   * @param filterMode the selected filter mode.
   */
  public void setFilter(final FileFilterMode filterMode) {
    this.filter = filterMode;
    if (filter != FileFilterMode.SHOW_ALL_FILES) {
      // The filtered list is a snapshot of super.getFiles(). It is rebuilt on every call, which is
      // why fireTableDataChanged calls this method.
      filteredFiles = new ArrayList();
      List list = super.getFiles();
      for (int i = 0; i < list.size(); i++) {
        MergeDifference min = (MergeDifference)list.get(i);
        byte currentStatus = min.getStatus();
        switch (filter) {
        case SHOW_ONLY_FILES_MODIFIED_BY_OTHERS:
          if ((currentStatus != MergeStatus.MODIFIED_BY_OTHERS) &&
              (currentStatus != MergeStatus.MODIFIED_BY_BOTH) &&
              (currentStatus != MergeStatus.MODIFIED_BY_OTHERS_CLEAN) &&
              (currentStatus != MergeStatus.NOT_MODIFIED)) {
            filteredFiles.add(min);
          }
          break;
        case SHOW_ONLY_FILES_MODIFIED_BY_YOU_AND_OTHERS:
          // Keeps every row except NOT_MODIFIED ones.
          if (currentStatus != MergeStatus.NOT_MODIFIED) {
            filteredFiles.add(min);
          }
          break;
        case SHOW_ONLY_FILES_MODIFIED_BY_YOU:
          if ((currentStatus != MergeStatus.MODIFIED_BY_YOU) &&
              (currentStatus != MergeStatus.CONFLICT_LOCAL) &&
              (currentStatus != MergeStatus.MODIFIED_BY_YOU_CLEAN) &&
              (currentStatus != MergeStatus.NOT_MODIFIED)) {
            filteredFiles.add(min);
          }
          break;
        case SHOW_ONLY_CONFLICTING_FILES:
          if ((currentStatus == MergeStatus.CONFLICT_UNRESOLVED) ||
              (currentStatus == MergeStatus.CONFLICT_REMOTE) ||
              (currentStatus == MergeStatus.CONFLICT_RESOLVED) ||
              (currentStatus == MergeStatus.CONFLICT_PENDING) ||
              (currentStatus == MergeStatus.CONFLICT_MERGED) ||
              (currentStatus == MergeStatus.CONFLICT_MANUAL)) {
            filteredFiles.add(min);
          }
          break;
        default:
          break;
        }
      }
    } else {
      // reset
        filteredFiles = null;
        // With no filter, filteredFiles is null. Every accessor then has to go to the superclass
        // instead of reading it.
        filter = FileFilterMode.SHOW_ALL_FILES;
    }
  }


  /**
   * Gets the table cell value at the specified location.
   *
   * @param rowIndex The row index.
   * @param columnIndex The column index.
   *
   * @return the value of the desired cell.
   */
  @Override
  public Object getValueAt(final int rowIndex, final int columnIndex) {
    // In filtered mode, rowIndex indexes filteredFiles, not the superclass rows.
    return filter == FileFilterMode.SHOW_ALL_FILES ?
      super.getValueAt(rowIndex, columnIndex) :
      super.getCellValue(
          filteredFiles.get(rowIndex), columnIndex);
  }


  /**
   * Obtains the number of filtered rows.
   *
   * @return A row count.
   */
  @Override
  public int getRowCount() {
    return filter == FileFilterMode.SHOW_ALL_FILES ?
        super.getRowCount() : filteredFiles.size();
  }


  /**
   * Sets the contents of the table model.
   *
   * @param files The files to set.
   */
  @Override
  public void setFiles(List<MergeDifference> files) {
    super.setFiles(files);
    // Rebuilds the filtered list for the new files before listeners read the row count.
    fireTableDataChanged();
  }


  /**
   * Updates the filter when the table data changes.
   */
  @Override
  public void fireTableDataChanged() {
    // The filter must be recomputed before listeners are notified. Otherwise getRowCount would
    // report the old filtered size.
    setFilter(filter);
    super.fireTableDataChanged();
  }


  /**
   * Returns a copy of the list with the files.
   *
   * @return A list with the visible files.
   */
  @Override
  public List<MergeDifference> getFiles() {
    // Filtered mode returns a copy. With no filter, the superclass result is returned as is.
    return filter == FileFilterMode.SHOW_ALL_FILES ?
      super.getFiles() :
        new ArrayList<MergeDifference>(filteredFiles);
  }
}
