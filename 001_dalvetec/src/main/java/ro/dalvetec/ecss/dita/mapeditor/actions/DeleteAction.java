package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The delete action.
 */
public class DeleteAction extends ToolbarAction {
  /** The map tree. */
  private MapTree mapTree;

  /**
   * Constructor.
   */
  public DeleteAction(MapTree mapTree) {
    super((Translator) null, (String) null, (String) null);
    this.mapTree = mapTree;
  }

  /**
   * Tells if enabled.
   */
  public boolean isEnabled() {
    return false;
  }
}
