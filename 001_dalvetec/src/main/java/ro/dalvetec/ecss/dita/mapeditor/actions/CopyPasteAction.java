package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The copy paste action.
 */
public class CopyPasteAction extends ToolbarAction {
  /**
   * Constructor.
   */
  public CopyPasteAction(Translator translator, String actionId, String category) {
    super(translator, actionId, category);
  }
}
