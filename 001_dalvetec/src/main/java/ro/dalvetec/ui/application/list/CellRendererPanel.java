package ro.dalvetec.ui.application.list;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * The component a cell renderer gives: a panel around the component that shows the value, so
 * that renderers wrapping it can reach that component.
 */
public class CellRendererPanel extends JPanel {

  /**
   * The component that shows the value.
   */
  private final Component innerComponent;

  /**
   * @param innerComponent The component that shows the value.
   */
  public CellRendererPanel(Component innerComponent) {
    super(new BorderLayout());
    this.innerComponent = innerComponent;
    add(innerComponent, BorderLayout.CENTER);
  }

  /**
   * @return The component that shows the value.
   */
  public Component getInnerComponent() {
    return innerComponent;
  }
}
