package ro.dalvetec.ui.application;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * The content panel of a dialog, with the default margins.
 */
public class DialogPanel extends JPanel {

  /**
   * A panel of a flow layout.
   */
  public DialogPanel() {
    this(new java.awt.FlowLayout());
  }

  /**
   * @param layout The layout.
   */
  public DialogPanel(LayoutManager layout) {
    super(layout);
    setBorder(PanelBorders.createDefaultBorder());
  }
}
