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
  private static final String LAST_USED_OPTION = "versionControl.svn.lastUsedWC.item";

  /**
   * The working copies, as last read or set.
   */
  private WorkingCopyItem[] workingCopies = new WorkingCopyItem[0];

  /**
   * The working copy shown, null when none.
   */
  private WorkingCopyItem lastUsed;

  /**
   * Reads the working copies and the one shown from the options.
   */
  public void initialize() {
    Object[] items = Options.getInstance().getObjectArrayProperty(ITEMS_OPTION, WorkingCopyItem.class);
    workingCopies = new WorkingCopyItem[items == null ? 0 : items.length];
    for (int i = 0; i < workingCopies.length; i++) {
      workingCopies[i] = (WorkingCopyItem) items[i];
    }
    Object last = Options.getInstance().getObjectProperty(LAST_USED_OPTION);
    lastUsed = last instanceof WorkingCopyItem ? (WorkingCopyItem) last : null;
  }

  /**
   * @return The working copies.
   */
  public WorkingCopyItem[] getWorkingCopies() {
    return workingCopies.clone();
  }

  /**
   * @return The working copy shown, null when none.
   */
  public WorkingCopyItem getLastUsedWorkingCopy() {
    return lastUsed;
  }

  /**
   * Saves the list and the working copy shown.
   *
   * @param items The working copies.
   * @param selected The one shown, may be null.
   */
  public void setWorkingCopies(List<WorkingCopyItem> items, WorkingCopyItem selected) {
    workingCopies = items.toArray(new WorkingCopyItem[0]);
    lastUsed = selected;
    Options.getInstance().setObjectArrayProperty(ITEMS_OPTION, workingCopies);
    Options.getInstance().setObjectProperty(LAST_USED_OPTION, selected);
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
