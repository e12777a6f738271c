package ro.dalvetec.ecss.dita.mapeditor.actions.favorites;

import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The favorites action.
 */
public class FavoritesAction extends ToolbarAction {
  /**
   * Constructor.
   */
  public FavoritesAction(Translator translator, String actionId, String category) {
    super(translator, actionId, category);
  }
}
