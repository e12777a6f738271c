package ro.dalvetec.ui.application;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel whose colors follow the theme (the defaults of the look and feel, set again when the
 * theme changes).
 */
public class ThemedPanel extends JPanel {

  /**
   * A panel of a flow layout.
   */
  public ThemedPanel() {
    super();
  }

  /**
   * @param layout The layout.
   */
  public ThemedPanel(LayoutManager layout) {
    super(layout);
  }
}
