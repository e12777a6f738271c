package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The cut copy action.
 */
public class CutCopyAction extends ToolbarAction {
  /**
   * Constructor.
   */
  public CutCopyAction(Translator translator, String actionId, String category) {
    super(translator, actionId, category);
  }

  /**
   * Update cut copy state.
   */
  public void updateCutCopyState() {
  }
}
