package ro.dalvetec.ecss.dita.mapeditor.actions;

import javax.swing.Icon;

import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * An action of the DITA Maps Manager, named from a key of the translator and grouped under the
 * category of its actions.
 */
public abstract class MapContextAction extends ToolbarAction {

  /**
   * Constructor of an action named by the application translator.
   *
   * @param actionKey The key of the action, translated into its name.
   * @param actionGroupKey The category of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param icon The menu icon, or <code>null</code>.
   * @param errorKey The key of the error shown when the action fails, or <code>null</code>.
   * @param causesSelection <code>true</code> if the action selects nodes in the map tree.
   * @param context The map tree the action works on.
   */
  protected MapContextAction(String actionKey, String actionGroupKey, Icon largeIcon, Icon icon,
      String errorKey, boolean causesSelection, DitaActionContext context) {
    super(translator, actionKey, largeIcon, icon, actionGroupKey);
  }

  /**
   * Constructor.
   *
   * @param actionTranslator The translator of the name.
   * @param actionName The key of the action, translated into its name.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param icon The menu icon, or <code>null</code>.
   * @param actionGroupKey The category of the action.
   * @param causesSelection <code>true</code> if the action selects nodes in the map tree.
   * @param context The map tree the action works on.
   */
  protected MapContextAction(Translator actionTranslator, String actionName, Icon largeIcon, Icon icon,
      String actionGroupKey, boolean causesSelection, DitaActionContext context) {
    super(actionTranslator, actionName, largeIcon, icon, actionGroupKey);
  }
}
