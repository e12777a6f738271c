package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The attributes action.
 */
public class AttributesAction extends ToolbarAction {
  /**
   * Constructor.
   */
  public AttributesAction(Translator translator, String actionId, String category) {
    super(translator, actionId, category);
  }
}
