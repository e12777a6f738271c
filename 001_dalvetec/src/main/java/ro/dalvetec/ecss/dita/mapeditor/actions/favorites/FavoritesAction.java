package ro.dalvetec.ecss.dita.mapeditor.actions.favorites;

import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The favorites action.
 */
public class FavoritesAction extends ToolbarAction {
  /** The map tree. */
  private MapTree mapTree;

  /**
   * Constructor.
   */
  public FavoritesAction(MapTree mapTree) {
    super((Translator) null, (String) null, (String) null);
    this.mapTree = mapTree;
  }
}
