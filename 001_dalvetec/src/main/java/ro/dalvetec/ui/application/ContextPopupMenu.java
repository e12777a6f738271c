package ro.dalvetec.ui.application;

/**
 * The contextual menu of a comparison (see {@link PopupMenu}).
 */
public class ContextPopupMenu extends PopupMenu {

  /**
   * Constructor.
   *
   * @param menuTagPath The path of tags, or <code>null</code>.
   */
  public ContextPopupMenu(String[] menuTagPath) {
    super(menuTagPath);
  }
}
