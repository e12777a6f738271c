package ro.dalvetec.exml.editor;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import ro.dalvetec.exml.workspace.api.editor.page.author.actions.ActionPerformedListener;
import ro.dalvetec.ui.ActionIdResolver;

/**
 * The actions of the application as the plug-ins reach them: their identifiers, running them, and
 * the listeners the plug-ins add to them.
 */
public class EditorActions {

  /**
   * The listeners added to each action.
   */
  private final Map<Object, List<ActionPerformedListener>> listeners = new IdentityHashMap<>();

  /**
   * Returns the identifier of an action.
   *
   * @param action The action.
   * @return The identifier ("category/tag", the tag or the name of a Swing action), or
   *         <code>null</code> when the action is no Swing action or has none.
   */
  public String getActionID(Object action) {
    return action instanceof Action ? ActionIdResolver.getActionID((Action) action) : null;
  }

  /**
   * Runs an action, as if the user chose it.
   *
   * @param action The action; only a Swing action can be run.
   */
  public void invokeAction(Object action) {
    if (action instanceof Action) {
      Action swingAction = (Action) action;
      if (swingAction.isEnabled()) {
        swingAction.actionPerformed(new ActionEvent(swingAction, ActionEvent.ACTION_PERFORMED,
            getActionID(swingAction)));
      }
    }
  }

  /**
   * Keeps a listener of an action.
   *
   * @param action The action.
   * @param listener The listener.
   */
  public synchronized void addActionPerformedListener(Object action, ActionPerformedListener listener) {
    listeners.computeIfAbsent(action, key -> new ArrayList<>()).add(listener);
  }

  /**
   * Drops a listener of an action.
   *
   * @param action The action.
   * @param listener The listener.
   */
  public synchronized void removeActionPerformedListener(Object action, ActionPerformedListener listener) {
    List<ActionPerformedListener> actionListeners = listeners.get(action);
    if (actionListeners != null) {
      actionListeners.remove(listener);
      if (actionListeners.isEmpty()) {
        listeners.remove(action);
      }
    }
  }
}
