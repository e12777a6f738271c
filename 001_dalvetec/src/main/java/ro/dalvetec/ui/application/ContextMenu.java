package ro.dalvetec.ui.application;

/**
 * The contextual menu of a view (see {@link PopupMenu}).
 */
public class ContextMenu extends PopupMenu {

  /**
   * Constructor.
   *
   * @param menuTagPath The path of tags, or <code>null</code>.
   */
  public ContextMenu(String[] menuTagPath) {
    super(menuTagPath);
  }
}
