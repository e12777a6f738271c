package ro.dalvetec.ui.application.action;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * An action of the application menus and toolbars that stands for the action of the same
 * category and key of the current editor: it runs the delegate it is given and is enabled with it.
 */
public class DelegatingAction extends UIAction {

  /**
   * The action run, <code>null</code> when the current editor has none.
   */
  private Action delegate;

  /**
   * Constructor.
   *
   * @param category The category of the action.
   * @param key The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   */
  public DelegatingAction(String category, String key, Icon largeIcon) {
    this(category, key, largeIcon, null, false);
  }

  /**
   * Constructor.
   *
   * @param category The category of the action.
   * @param key The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param opensDialog <code>true</code> when the action opens a dialog: its name ends with "...".
   */
  public DelegatingAction(String category, String key, Icon largeIcon, boolean opensDialog) {
    this(category, key, largeIcon, null, opensDialog);
  }

  /**
   * Constructor of an action disabled until it has a delegate.
   *
   * @param category The category of the action.
   * @param key The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param opensDialog <code>true</code> when the action opens a dialog: its name ends with "...".
   */
  public DelegatingAction(String category, String key, Icon largeIcon, Icon smallIcon, boolean opensDialog) {
    super(key, dialogName(translate(translator, key), opensDialog), largeIcon, smallIcon, category, false);
  }

  /**
   * Constructor, with the name translated by the translator given.
   *
   * @param translator The translator of the name.
   * @param key The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   * @param enabled The enabled state the action starts with.
   */
  protected DelegatingAction(ro.dalvetec.i18n.Translator translator, String key, Icon largeIcon,
      Icon smallIcon, String category, boolean enabled) {
    super(translator, key, largeIcon, smallIcon, category, enabled);
  }

  /**
   * Constructor, with the name already translated.
   *
   * @param actionId The key of the action.
   * @param name The name shown.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   * @param enabled The enabled state the action starts with.
   */
  protected DelegatingAction(String actionId, String name, Icon largeIcon, Icon smallIcon,
      String category, boolean enabled) {
    super(actionId, name, largeIcon, smallIcon, category, enabled);
  }

  /**
   * @return The category of the action, the class of actions the delegate is looked up in.
   */
  public String getActionClass() {
    return getCategory();
  }

  /**
   * Sets the action to run; the action is enabled when the delegate is.
   *
   * @param delegate The delegate, <code>null</code> for none.
   */
  public void setDelegate(Action delegate) {
    this.delegate = delegate;
    setEnabled(delegate != null && delegate.isEnabled());
  }

  /**
   * @return The action run, <code>null</code> when none.
   */
  public Action getDelegate() {
    return delegate;
  }

  /**
   * Runs the delegate.
   *
   * @param e The event.
   */
  @Override
  protected void performAction(ActionEvent e) {
    if (delegate != null && delegate.isEnabled()) {
      delegate.actionPerformed(e);
    }
  }
}
