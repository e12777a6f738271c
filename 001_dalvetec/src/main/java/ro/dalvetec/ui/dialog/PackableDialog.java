package ro.dalvetec.ui.dialog;

/**
 * A wizard whose pages are added in {@link #initDialog()} (see
 * {@link ro.dalvetec.ui.wizard.PackableDialog}).
 */
public class PackableDialog extends ro.dalvetec.ui.wizard.PackableDialog {

  /**
   * Constructor of a modal wizard.
   */
  public PackableDialog() {
    super(true);
  }

  /**
   * Constructor.
   *
   * @param modal <code>true</code> for a modal wizard.
   */
  public PackableDialog(boolean modal) {
    super(modal);
  }

  /**
   * Adds the pages, by {@link #initDialog()}.
   */
  @Override
  protected void createPages() {
    initDialog();
  }

  /**
   * Adds the pages of the wizard. Adds none by default.
   */
  protected void initDialog() {
    // Written by subclasses.
  }
}
