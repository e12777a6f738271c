package ro.dalvetec.ecss.dita.mapeditor.path;

import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The path action.
 */
public class PathAction extends ToolbarAction {
  /**
   * Constructor.
   */
  public PathAction(Translator translator, String actionId, String category) {
    super(translator, actionId, category);
  }

  /**
   * Update state.
   */
  public void updateState() {
  }
}
