package ro.dalvetec.exml.options.menu;

import ro.dalvetec.ecss.persistance.ActionPO;

/**
 * The actions a menu being edited can hold (the actions of a document type).
 */
public interface ActionLookup {

  /**
   * @return The actions, in the order they are offered.
   */
  ActionPO[] getActions();

  /**
   * @param actionID The ID of an action.
   * @return The action of that ID, <code>null</code> when there is none.
   */
  ActionPO getActionById(String actionID);
}
