package ro.dalvetec.ui.application.action;

import ro.dalvetec.i18n.Translator;

/**
 * A menu item's action whose name is the translation of its key; subclasses do the work in
 * {@link #performAction(java.awt.event.ActionEvent)}.
 */
public abstract class TranslatedMenuAction extends ToolbarAction {

  /**
   * Constructor.
   *
   * @param translator The translator of the name.
   * @param key The key of the action.
   * @param category The category of the action.
   */
  protected TranslatedMenuAction(Translator translator, String key, String category) {
    super(translator, key, category);
  }

  /**
   * Constructor.
   *
   * @param translator The translator of the name.
   * @param key The key of the action.
   * @param category The category of the action.
   * @param enabled The enabled state the action starts with.
   */
  protected TranslatedMenuAction(Translator translator, String key, String category, boolean enabled) {
    super(translator, key, category, enabled);
  }
}
