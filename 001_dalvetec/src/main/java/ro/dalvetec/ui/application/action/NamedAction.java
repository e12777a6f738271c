package ro.dalvetec.ui.application.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;

/**
 * An action made of a shown name (already translated), an icon and a key; it does its work
 * through a listener or in a subclass.
 */
public class NamedAction extends ImportAction {

  /**
   * The listener told when the action runs, or <code>null</code>.
   */
  private final ActionListener listener;

  /**
   * Constructor.
   *
   * @param name The name shown, also the key.
   */
  public NamedAction(String name) {
    this(name, null, name);
  }

  /**
   * Constructor of an action whose name is given later ({@link #setName}).
   */
  public NamedAction() {
    this((String) null);
  }

  /**
   * Constructor.
   *
   * @param listener The listener told when the action runs.
   * @param name The name shown, also the key.
   */
  public NamedAction(ActionListener listener, String name) {
    super(name, name, null, null, null, true);
    this.listener = listener;
  }

  /**
   * Constructor.
   *
   * @param name The name shown.
   * @param icon The icon, or <code>null</code>.
   * @param actionId The key of the action.
   */
  public NamedAction(String name, Icon icon, String actionId) {
    this(name, icon, null, actionId);
  }

  /**
   * Constructor.
   *
   * @param name The name shown.
   * @param icon The icon, or <code>null</code>.
   * @param disabledIcon The icon shown when disabled, or <code>null</code>.
   * @param actionId The key of the action.
   */
  public NamedAction(String name, Icon icon, Icon disabledIcon, String actionId) {
    super(actionId, name, null, icon, null, true);
    this.listener = null;
    if (disabledIcon != null) {
      putValue("DisabledIcon", disabledIcon);
    }
  }

  /**
   * Does the action: {@link #doAction(ActionEvent)}.
   *
   * @param e The event.
   */
  @Override
  protected void performAction(ActionEvent e) {
    doAction(e);
  }

  /**
   * Does the action: tells the listener by default.
   *
   * @param e The event.
   */
  protected void doAction(ActionEvent e) {
    if (listener != null) {
      listener.actionPerformed(e);
    }
  }
}
