package ro.dalvetec.ui.application.action;

import java.awt.event.ActionListener;

import javax.swing.Icon;

import ro.dalvetec.i18n.Translator;

/**
 * An action of the application, that does its work through a listener or in a subclass.
 */
public class ApplicationAction extends ListenerAction {

  /**
   * Constructor of an action that does its work in a subclass.
   *
   * @param translator The translator of the name.
   * @param key The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   */
  public ApplicationAction(Translator translator, String key, Icon largeIcon, Icon smallIcon,
      String category) {
    this(translator, key, largeIcon, smallIcon, category, null);
  }

  /**
   * Constructor.
   *
   * @param translator The translator of the name.
   * @param key The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   * @param listener The listener told when the action runs, or <code>null</code>.
   */
  public ApplicationAction(Translator translator, String key, Icon largeIcon, Icon smallIcon,
      String category, ActionListener listener) {
    super(translator, key, largeIcon, smallIcon, category, listener);
  }

  /**
   * Constructor.
   *
   * @param translator The translator of the name.
   * @param key The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   * @param enabled The enabled state the action starts with.
   * @param listener The listener told when the action runs, or <code>null</code>.
   */
  public ApplicationAction(Translator translator, String key, Icon largeIcon, Icon smallIcon,
      String category, boolean enabled, ActionListener listener) {
    super(translator, key, largeIcon, smallIcon, category, enabled, listener);
  }

  /**
   * Constructor of an action with its name already translated, that does its work in a subclass.
   *
   * @param name The name shown.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param actionId The key of the action.
   */
  public ApplicationAction(String name, Icon smallIcon, Icon largeIcon, String actionId) {
    this(null, actionId, largeIcon, smallIcon, null, true, null);
    putValue(NAME, name);
  }

  /**
   * Binds the shortcut of the action to it when the focus is in a component (or under it).
   *
   * @param component The component.
   */
  public void registerOnComponent(javax.swing.JComponent component) {
    registerWith(component, javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }
}
