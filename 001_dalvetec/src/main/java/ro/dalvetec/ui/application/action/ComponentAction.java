package ro.dalvetec.ui.application.action;

import javax.swing.JComponent;

/**
 * An action that works on a component it is given.
 */
public interface ComponentAction {

  /**
   * @param component The component the action works on.
   */
  void setTargetComponent(JComponent component);
}
