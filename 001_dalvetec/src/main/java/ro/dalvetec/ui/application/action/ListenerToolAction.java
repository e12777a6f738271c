package ro.dalvetec.ui.application.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;

import ro.dalvetec.i18n.Translator;

/**
 * A tool action that does its work through a listener it is given.
 */
public class ListenerToolAction extends ToolAction {

  /**
   * The listener told when the action runs, or <code>null</code>.
   */
  private final ActionListener listener;

  /**
   * Constructor.
   *
   * @param translator The translator of the name.
   * @param key The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   * @param opensDialog <code>true</code> when the action opens a dialog (its name ends with "...").
   * @param listener The listener told when the action runs, or <code>null</code>.
   */
  public ListenerToolAction(Translator translator, String key, Icon largeIcon, Icon smallIcon,
      String category, boolean opensDialog, ActionListener listener) {
    super(translator, key, largeIcon, smallIcon, category, opensDialog);
    this.listener = listener;
  }

  /**
   * Tells the listener.
   *
   * @param e The event.
   */
  @Override
  protected void performAction(ActionEvent e) {
    if (listener != null) {
      listener.actionPerformed(e);
    }
  }
}
