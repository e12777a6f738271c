package ro.dalvetec.ecss.component.ui.actions;

import java.awt.event.ActionEvent;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentRange;
import ro.dalvetec.ui.application.menu.MenuLocation;

/**
 * The location aware action.
 */
public interface LocationAwareAction {
  /**
   * Tells if enabled for.
   */
  boolean isEnabledFor(ContainerNode parent, ContentRange range);

  /**
   * Perform action.
   */
  void performAction(ActionEvent e);

  /**
   * Tells if available in.
   */
  boolean isAvailableIn(MenuLocation location);
}
