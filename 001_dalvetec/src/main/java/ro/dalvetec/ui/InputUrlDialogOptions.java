package ro.dalvetec.ui;

/**
 * The display options of an {@link InputUrlDialog}: the check box it shows, if any.
 */
public interface InputUrlDialogOptions {

  /**
   * @return The label of the check box, <code>null</code> for no check box.
   */
  String getCheckBoxLabel();

  /**
   * @return <code>true</code> to check the check box at first.
   */
  boolean isCheckBoxSelected();
}
