package ro.dalvetec.exml.editor;

import ro.dalvetec.ui.action.ActionSupport;

import javax.swing.AbstractAction;

/**
 * The editor project support.
 */
public interface EditorProjectSupport {

  /**
   * Returns the action.
   */
  AbstractAction getAction(String text, String text2);

  /**
   * Returns the action support.
   */
  ActionSupport getActionSupport();
}
