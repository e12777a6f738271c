package ro.dalvetec.diff.ui.files;

/**
 * A comparison dialog whose content is a {@link DiffContainer}.
 */
public abstract class ComparisonDialogBase extends ComparisonDialog {

  /**
   * Creates the comparison content of the dialog.
   * 
   * @return The content.
   */
  protected abstract DiffContainer createContent();

  /**
   * @see ro.dalvetec.diff.ui.files.ComparisonDialog#createPanel()
   */
  @Override
  protected ComparisonPanel createPanel() {
    return createContent();
  }
}
