package ro.dalvetec.ecss.component.ui.actions;

import ro.dalvetec.ui.application.menu.MenuLocation;

/**
 * An action of the author page that is offered only in some of its menus.
 */
public interface LocationAwareAction {
  /**
   * @param location A menu of the author page.
   * @return <code>true</code> if the action is offered in that menu.
   */
  boolean isAvailableIn(MenuLocation location);
}
