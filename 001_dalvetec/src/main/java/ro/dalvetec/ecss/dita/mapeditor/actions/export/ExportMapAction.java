package ro.dalvetec.ecss.dita.mapeditor.actions.export;

import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The export map action.
 */
public class ExportMapAction extends ToolbarAction {
  /**
   * Constructor.
   */
  public ExportMapAction(Translator translator, String actionId, String category) {
    super(translator, actionId, category);
  }
}
