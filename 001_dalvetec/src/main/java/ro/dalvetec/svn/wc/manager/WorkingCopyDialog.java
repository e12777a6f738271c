package ro.dalvetec.svn.wc.manager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import ro.dalvetec.svn.wc.WorkingCopyItem;

/**
 * Edits the list of the working copies and chooses the one shown.
 */
public class WorkingCopyDialog extends ro.dalvetec.svn.ui.dialogs.BaseDialog {

  /**
   * The dialog.
   */
  private static WorkingCopyDialog instance;

  /**
   * The working copies.
   */
  private List<WorkingCopyItem> workingCopies = new ArrayList<>();

  /**
   * The working copy shown.
   */
  private WorkingCopyItem selectedWorkingCopy;

  /**
   * Constructor.
   */
  private WorkingCopyDialog() {
    super(true, false);
  }

  /**
   * @return The dialog.
   */
  public static WorkingCopyDialog getInstance() {
    if (instance == null) {
      instance = new WorkingCopyDialog();
    }
    return instance;
  }

  /**
   * Shows the dialog; getResult then tells whether the user confirmed.
   *
   * @param items The working copies.
   * @param selected The working copy shown, may be null.
   */
  public void showDialog(List<WorkingCopyItem> items, WorkingCopyItem selected) {
    StringBuilder text = new StringBuilder();
    for (WorkingCopyItem item : items) {
      text.append(item.getPath()).append('\n');
    }
    JTextArea area = new JTextArea(text.toString(), 8, 40);
    JComboBox<WorkingCopyItem> shown = new JComboBox<>(items.toArray(new WorkingCopyItem[0]));
    shown.setSelectedItem(selected);
    if (ask(null, "Working copies", form("Folders, one a line:", new JScrollPane(area), "Shown:", shown))) {
      workingCopies = new ArrayList<>();
      for (String line : area.getText().split("\n")) {
        if (!line.trim().isEmpty()) {
          workingCopies.add(new WorkingCopyItem(line.trim()));
        }
      }
      WorkingCopyItem s = (WorkingCopyItem) shown.getSelectedItem();
      selectedWorkingCopy = s != null && workingCopies.contains(s) ? s
          : (workingCopies.isEmpty() ? null : workingCopies.get(0));
    }
  }

  /**
   * @return The working copies.
   */
  public List<WorkingCopyItem> getWorkingCopies() {
    return workingCopies;
  }

  /**
   * @return The working copy shown.
   */
  public WorkingCopyItem getSelectedWorkingCopy() {
    return selectedWorkingCopy;
  }
}
