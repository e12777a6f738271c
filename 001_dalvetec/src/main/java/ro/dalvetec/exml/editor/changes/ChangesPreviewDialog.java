package ro.dalvetec.exml.editor.changes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ro.dalvetec.exml.resource.ChangeEntry;

/**
 * Previews the changes of an operation on several documents (a replace in files): the changed
 * documents are listed with their differences, and the user keeps those to change with the OK
 * (OK2) button.
 */
public class ChangesPreviewDialog extends ChangesDialog {

  /**
   * <code>true</code> to keep every change without asking the user.
   */
  private boolean autoApply;

  /**
   * Creates the dialog.
   */
  private ChangesPreviewDialog() {
    super(true, OK2 | CANCEL);
    init();
  }

  /**
   * @return A new dialog.
   */
  public static ChangesPreviewDialog createDialog() {
    return new ChangesPreviewDialog();
  }

  /**
   * @param autoApply <code>true</code> to keep every change without showing the dialog.
   */
  public void setAutoApply(boolean autoApply) {
    this.autoApply = autoApply;
  }

  /**
   * @return The code of the button that keeps the checked changes.
   */
  @Override
  public byte getOkResultCode() {
    return OK2;
  }

  /**
   * Lets the user keep some of the changes; with auto apply, all are kept and nothing is shown.
   */
  @Override
  public <T extends ChangeEntry> List<T> selectChanges(List<T> chgs, ContentLoader loader,
      boolean readUnaltered, Map<String, List<ChangeEntry>> editableKeys) {
    if (autoApply) {
      return new ArrayList<T>(chgs);
    }
    return super.selectChanges(chgs, loader, readUnaltered, editableKeys);
  }
}
