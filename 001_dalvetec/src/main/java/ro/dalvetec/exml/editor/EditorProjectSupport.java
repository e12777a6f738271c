package ro.dalvetec.exml.editor;

import ro.dalvetec.ui.action.ActionSupport;

import javax.swing.AbstractAction;

/**
 * The editor project support.
 */
public interface EditorProjectSupport {

  /**
   * Returns an action of the editor.
   *
   * @param category The category of the action.
   * @param name The name of the action.
   * @return The action, <code>null</code> when there is none.
   */
  AbstractAction getAction(String category, String name);

  /**
   * Returns the action support.
   */
  ActionSupport getActionSupport();
}
