package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The delete action.
 */
public class DeleteAction extends ToolbarAction {
  /**
   * Constructor.
   */
  public DeleteAction(Translator translator, String actionId, String category) {
    super(translator, actionId, category);
  }

  /**
   * Tells if enabled.
   */
  public boolean isEnabled() {
    return false;
  }
}
