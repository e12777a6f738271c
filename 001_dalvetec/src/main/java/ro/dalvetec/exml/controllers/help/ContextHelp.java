package ro.dalvetec.exml.controllers.help;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import ro.dalvetec.ui.application.HelpTopics;
import ro.dalvetec.ui.application.action.UIAction;

/**
 * Context sensitive help of the menu actions: F1 pressed while the menu item of a registered
 * action is armed opens the help topic of the action (its identifier as topic name: lower case,
 * words joined by '-').
 */
public class ContextHelp {
  /** The help topics of the registered actions. */
  private static final Map<Action, String> topics = new ConcurrentHashMap<>();
  /** <code>true</code> once F1 is listened for. */
  private static boolean installed;

  /**
   * Private constructor, static access only.
   */
  private ContextHelp() {
  }

  /**
   * Register.
   * @param newAction The action whose help topic F1 opens from its menu item.
   */
  public static synchronized void register(UIAction newAction) {
    if (newAction == null || newAction.getActionId() == null) {
      return;
    }
    topics.put(newAction, newAction.getActionId().trim().toLowerCase(Locale.ENGLISH).replaceAll("[\\s_.]+", "-"));
    if (!installed) {
      installed = true;
      KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(e -> {
        if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_F1) {
          String topic = getArmedTopic();
          if (topic != null) {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            HelpTopics.showHelp(topic);
            return true;
          }
        }
        return false;
      });
    }
  }

  /**
   * @return The help topic of the armed menu item when its action is registered, else
   *     <code>null</code>.
   */
  static String getArmedTopic() {
    MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
    if (path.length > 0 && path[path.length - 1] instanceof JMenuItem) {
      Action action = ((JMenuItem) path[path.length - 1]).getAction();
      return action != null ? topics.get(action) : null;
    }
    return null;
  }
}
