package ro.dalvetec.ui;

import com.jidesoft.docking.DockableFrame;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.application.ActionButtonBase;
import ro.dalvetec.ui.application.HistoryButton;
import ro.dalvetec.ui.application.action.ContextAction;
import ro.dalvetec.ui.application.action.ShortcutBinding;
import ro.dalvetec.ui.toolbar.ToolBarButton;

/**
 * Builds a command ID on the given action and the given (original) ActionEvent.
 */
public class CommandIdBuilder {
  private static final Logger logger = LoggerFactory.getLogger(CommandIdBuilder.class.getName());
  
  /**
   * Builds a command ID on the given action and the given (original) ActionEvent.
   * 
   * @param action The command.
   * @param actionEvent The original call event.
   * 
   * @return The command ID.
   */
  public static String buildCommandId(Action action, ActionEvent actionEvent) {
    // Stays "UNKNOWN/" when there is no event, or when the source is not one of the recognised
    // kinds.
    String commandId = null;
    String command = "UNKNOWN/";
    
    try {
      // The id is a ContextAction's tag, prefixed by its category for shortcut bindings. Otherwise
      // it is the first non-null of name, short description and long description. With none of
      // these the method returns null.
      if (action instanceof ContextAction) {
        commandId = ((ContextAction)action).getTag();
        if (action instanceof ShortcutBinding &&
            commandId != null) {
          commandId = ((ShortcutBinding) action).getCategory() + "/" + commandId;                    
        }
      }
      if (commandId == null) {
        commandId = toStringOrNull(action.getValue(Action.NAME));
      }
      if (commandId == null) {
        commandId = toStringOrNull(action.getValue(Action.SHORT_DESCRIPTION));
      }
      if (commandId == null) {
        commandId = toStringOrNull(action.getValue(Action.LONG_DESCRIPTION));
      }
      if (commandId == null) {
        return null;
      }
      
      // The result has the shape "COMMAND_CALL/[frameKey/]KIND/id", for example
      // "COMMAND_CALL/MENU/Save".
      if (actionEvent != null) {
        int mask = actionEvent.getModifiers();
        // An event without the left mouse button is taken as a keyboard shortcut, except on macOS,
        // where only the source decides.
        if (PlatformDetector.isMacOS() || (mask & InputEvent.BUTTON1_MASK) != 0) {
          if (actionEvent.getSource() instanceof ToolBarButton) {
            command = "TOOLBAR/";
          }
          else if (actionEvent.getSource() instanceof HistoryButton ||
              actionEvent.getSource() instanceof ActionButtonBase) {
            command = "BUTTON/";
          }
          else if (actionEvent.getSource() instanceof JMenuItem) {
            Component comp = (Component)actionEvent.getSource();
            comp = findPopupOrMenuBar(comp);
            if (comp instanceof JPopupMenu) {
              command = "POP_UP_MENU/";
            } else {
              command = "MENU/";
            }
          }
        } else {
          command = "SHORTCUT/";
        }
        
        // Add the name of the containing docking frame (if available).
        if (actionEvent.getSource() instanceof Component) {
          String dockFrameKey = findDockableFrameKey((Component)actionEvent.getSource());          
          if (dockFrameKey != null) {
            command = dockFrameKey + "/" + command;
          }
        }
      }
    } catch (Exception e) {
      // Errors are logged, and the parts built so far are still returned.
      logger.error(e.getMessage(), e);
    }
    
    return "COMMAND_CALL/" + command + commandId;
  }

  /**
   * Find the popup or the menu bar component.
   * 
   * @param comp Usually a JMenuItem component.
   * 
   * @return The popup or the menu bar component.
   */
  private static Component findPopupOrMenuBar(Component comp){
    Component toReturn = null;
    // Climbs parents up to the menu bar, or to the topmost component. A popup opened from a menu
    // or popup continues from its invoker's parent; any other popup is returned.
    while (comp != null) {
      toReturn = comp;
      if(comp instanceof JPopupMenu) {
        Component invoker = ((JPopupMenu)comp).getInvoker();
        if(invoker instanceof JPopupMenu || invoker instanceof JMenu) {
          comp = invoker;
        } else {
          return toReturn;
        }
      } else if(comp instanceof JMenuBar) {
        return toReturn;
      }
      comp = comp.getParent();
    }
    return toReturn;
  }

  /**
   * Find the dockable frame key.
   * 
   * @param comp The component.
   * 
   * @return The dockable frame key.
   */
  private static String findDockableFrameKey(Component comp) {
    String result = null;
    while (comp != null) {
      if (isDockableFrame(comp.getClass())) {
        try {
          // Classes are matched by name, so the cast may fail. Any Throwable just leaves no key.
          String key = ((DockableFrame)comp).getKey();
          if (I18nSupport.getTranslator().hasKey(key)) {
            result = key;
          }
        } catch (Throwable t) {
        }
        // Stops at the first dockable frame even when its key has no translation, so outer frames
        // are not tried.
        break;
      }
      // A popup menu is not inside the frame's component tree, and following its invoker leads
      // back into it.
      if (comp instanceof JPopupMenu) {
        comp = ((JPopupMenu)comp).getInvoker();
      } else {
        comp = comp.getParent();
      }
    }    
    return result;
  }
  
  /**
   * Test if the given class is a docking frame.
   * 
   * @param clazz Class to test.
   * 
   * @return <code>true</code> if it is a docking frame.
   */
  private static boolean isDockableFrame(Class clazz) {
    boolean isDockfram = false;
    for (Class current = clazz; current != null; current = current.getSuperclass()) {
      // Matches by name along the superclass chain, so subclasses of a matching class count even
      // when their own name does not match.
      if (current.getName().contains("DockableFrame")) {
        isDockfram = true;
        break;
      }
    }    
    return isDockfram;
  }
  
  /**
   * Converts an object to a string or returns {@code null} in case the received object is {@code null}.
   *
   * @param object The object.
   * @return The string obtained from calling {@link Object#toString()} on the received object or {@code null}
    *        if the object is {@code null}.
   */
  private static String toStringOrNull(Object object) {
    if (object == null) {
      return null;
    } else {
      return object.toString();
    }
  }
}
