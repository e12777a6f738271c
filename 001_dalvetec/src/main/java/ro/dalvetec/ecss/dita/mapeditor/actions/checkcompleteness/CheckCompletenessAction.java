package ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness;

import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The check completeness action.
 */
public class CheckCompletenessAction extends ToolbarAction {
  /**
   * Constructor.
   */
  public CheckCompletenessAction(Translator translator, String actionId, String category) {
    super(translator, actionId, category);
  }
}
