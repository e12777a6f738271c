package ro.dalvetec.ui.application;

/**
 * A dialog with OK and Cancel buttons (see {@link BaseDialog} for the button flags).
 */
public class OkCancelDialog extends BaseDialog {

  /**
   * Constructor.
   *
   * @param modal <code>true</code> for a modal dialog.
   * @param buttons The buttons shown, flags of {@link BaseDialog#OK}, {@link BaseDialog#CANCEL}...
   */
  public OkCancelDialog(boolean modal, int buttons) {
    super(modal, buttons);
  }
}
