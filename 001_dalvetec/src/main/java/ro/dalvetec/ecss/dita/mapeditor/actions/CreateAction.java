package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The create action.
 */
public class CreateAction extends ToolbarAction {
  /** The map tree. */
  private MapTree mapTree;

  /**
   * Constructor.
   */
  public CreateAction(MapTree mapTree) {
    super((Translator) null, (String) null, (String) null);
    this.mapTree = mapTree;
  }
}
