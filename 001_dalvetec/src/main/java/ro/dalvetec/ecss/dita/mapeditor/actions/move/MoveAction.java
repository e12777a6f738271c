package ro.dalvetec.ecss.dita.mapeditor.actions.move;

import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The move action.
 */
public class MoveAction extends ToolbarAction {
  /**
   * Constructor.
   */
  public MoveAction(Translator translator, String actionId, String category) {
    super(translator, actionId, category);
  }

  /**
   * Tells if enabled.
   */
  public boolean isEnabled() {
    return false;
  }
}
