package ro.dalvetec.svn.wc.manager;

import java.io.File;
import java.util.List;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.svn.wc.WorkingCopyItem;

/**
 * The list of the working copies of the SVN client and the one shown, kept in the options.
 */
public class WorkingCopyManager {

  /**
   * The option of the list.
   */
  private static final String ITEMS_OPTION = "version-control.svn.working-copies.items";

  /**
   * The option of the working copy shown.
   */
  private static final String SELECTED_OPTION = "version-control.svn.working-copies.selected";

  /**
   * @return The working copies.
   */
  public WorkingCopyItem[] getWorkingCopies() {
    Object[] items = Options.getInstance().getObjectArrayProperty(ITEMS_OPTION, WorkingCopyItem.class);
    WorkingCopyItem[] result = new WorkingCopyItem[items == null ? 0 : items.length];
    for (int i = 0; i < result.length; i++) {
      result[i] = (WorkingCopyItem) items[i];
    }
    return result;
  }

  /**
   * @return The working copy shown, null when none.
   */
  public WorkingCopyItem getSelectedWorkingCopy() {
    String path = Options.getInstance().getStringProperty(SELECTED_OPTION);
    return path == null || path.isEmpty() ? null : new WorkingCopyItem(path);
  }

  /**
   * Saves the list and the working copy shown.
   *
   * @param items The working copies.
   * @param selected The one shown, may be null.
   */
  public void setWorkingCopies(List<WorkingCopyItem> items, WorkingCopyItem selected) {
    Options.getInstance().setObjectArrayProperty(ITEMS_OPTION, items.toArray(new WorkingCopyItem[0]));
    Options.getInstance().setStringProperty(SELECTED_OPTION, selected != null ? selected.getPath() : null);
  }

  /**
   * @param items The working copies.
   * @param file A file.
   * @return The working copy the file is in, null when none.
   */
  public static WorkingCopyItem findItem(List<WorkingCopyItem> items, File file) {
    String path = file.getAbsolutePath();
    for (WorkingCopyItem item : items) {
      File root = item.getFile();
      if (root != null && (path.equals(root.getAbsolutePath())
          || path.startsWith(root.getAbsolutePath() + File.separator))) {
        return item;
      }
    }
    return null;
  }
}
