package ro.dalvetec.exml.editor;

import javax.swing.AbstractAction;

/**
 * The editor project support.
 */
public interface EditorProjectSupport {

  /**
   * Returns the action.
   */
  AbstractAction getAction(String text, String text2);
}
