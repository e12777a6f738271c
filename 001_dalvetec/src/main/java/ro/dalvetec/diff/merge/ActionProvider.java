package ro.dalvetec.diff.merge;

import javax.swing.Action;

/**
 * Interface for an ActionProvider.
 *
 */
public interface ActionProvider {

  /**
   * Returns the activated show modifications action.
   *
   * @return The show modifications action.
   */
  Action getShowModificationsAction();

  /**
   * Returns the activated close find panel action.
   *
   * @return The close action.
   */
  Action getCloseFindAction();
}
