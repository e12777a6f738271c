package ro.dalvetec.ui;

import javax.swing.JLabel;

/**
 * A label of information, with the information icon.
 */
public class InfoLabel extends JLabel {

  /**
   * @param text The text.
   */
  public InfoLabel(String text) {
    super(text, Icons.getIcon("/images/Info16.png"), LEADING);
  }
}
