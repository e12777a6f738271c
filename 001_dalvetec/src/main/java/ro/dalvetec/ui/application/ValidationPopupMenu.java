package ro.dalvetec.ui.application;

/**
 * The contextual menu of the validation results (see {@link PopupMenu}).
 */
public class ValidationPopupMenu extends PopupMenu {

  /**
   * Constructor.
   *
   * @param menuTagPath The path of tags, or <code>null</code>.
   */
  public ValidationPopupMenu(String[] menuTagPath) {
    super(menuTagPath);
  }
}
