package ro.dalvetec.exml.editor.changes;

/**
 * Told how many changes are selected in the changes dialog.
 */
public interface ChangeCountListener {
  /**
   * @param count The number of selected changes.
   */
  void countChanged(int count);
}
