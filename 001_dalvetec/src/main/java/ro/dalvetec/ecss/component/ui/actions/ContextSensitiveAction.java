package ro.dalvetec.ecss.component.ui.actions;

import java.awt.event.ActionEvent;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentRange;

/**
 * The context sensitive action.
 */
public interface ContextSensitiveAction {
  /**
   * Perform action.
   */
  void performAction(ActionEvent e);

  /**
   * Tells if enabled.
   */
  boolean isEnabled();

  /**
   * Update enabled.
   */
  void updateEnabled(ContainerNode parent, ContentRange range);
}
