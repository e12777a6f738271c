package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The publish action.
 */
public class PublishAction extends ToolbarAction {
  /**
   * Constructor.
   */
  public PublishAction(Translator translator, String actionId, String category) {
    super(translator, actionId, category);
  }
}
