package ro.dalvetec.ui.application.list;

import java.awt.Component;

/**
 * A renderer component that wraps the component showing the value (as a label).
 */
public interface CellRendererPanel {

  /**
   * @return The component showing the value.
   */
  Component getInnerComponent();
}
