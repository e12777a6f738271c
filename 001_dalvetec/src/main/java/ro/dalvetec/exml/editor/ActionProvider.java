package ro.dalvetec.exml.editor;

import javax.swing.Action;

/**
 * Gives the actions of a view or a panel, by name.
 */
public interface ActionProvider {

  /**
   * Returns an action of the provider.
   *
   * @param id The ID of the action.
   * @param type The type (category) of the action.
   * @return The action, or <code>null</code> when the provider has none of that ID.
   */
  default Action getAction(String id, String type) {
    return null;
  }
}
