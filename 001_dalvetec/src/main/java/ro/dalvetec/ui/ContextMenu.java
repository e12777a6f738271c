package ro.dalvetec.ui;

/**
 * A contextual menu (see {@link ro.dalvetec.ui.application.PopupMenu}).
 */
public class ContextMenu extends ro.dalvetec.ui.application.PopupMenu {

  /**
   * Constructor.
   *
   * @param menuTagPath The path of tags, or <code>null</code>.
   */
  public ContextMenu(String[] menuTagPath) {
    super(menuTagPath);
  }
}
