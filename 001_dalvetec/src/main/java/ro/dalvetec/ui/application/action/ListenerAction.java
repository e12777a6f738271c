package ro.dalvetec.ui.application.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;

import ro.dalvetec.i18n.Translator;

/**
 * An action that does its work through a listener it is given (subclasses may override
 * {@link #performAction(ActionEvent)} instead).
 */
public class ListenerAction extends UIAction {

  /**
   * The listener told when the action runs, or <code>null</code>.
   */
  private ActionListener listener;

  /**
   * The listeners added after construction, told after {@link #listener}.
   */
  private final List<ActionListener> addedListeners = new CopyOnWriteArrayList<>();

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
  public ListenerAction(Translator translator, String key, Icon largeIcon, Icon smallIcon,
      String category, ActionListener listener) {
    this(translator, key, largeIcon, smallIcon, category, false, listener);
  }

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
  public ListenerAction(Translator translator, String key, Icon largeIcon, Icon smallIcon,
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
    for (ActionListener l : addedListeners) {
      l.actionPerformed(e);
    }
  }

  /**
   * @param listener The listener told when the action runs, in place of the one given at
   * construction; <code>null</code> for none.
   */
  public void setActionListener(ActionListener listener) {
    this.listener = listener;
  }

  /**
   * @param l A listener told when the action runs, after the one given at construction.
   */
  public void addActionListener(ActionListener l) {
    if (l != null) {
      addedListeners.add(l);
    }
  }

  /**
   * @param l A listener added with {@link #addActionListener(ActionListener)}.
   */
  public void removeActionListener(ActionListener l) {
    addedListeners.remove(l);
  }
}
