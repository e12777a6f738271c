package ro.dalvetec.exml.editor.welcome;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A card of a welcome screen: a panel that lays itself out for the component that shows it.
 */
public abstract class WelcomeCard extends JPanel {

  /**
   * Constructor.
   *
   * @param layout The layout of the card.
   */
  protected WelcomeCard(LayoutManager layout) {
    super(layout);
  }

  /**
   * Lays the card out again for the size of the component that shows it.
   *
   * @param component The component that shows the card.
   */
  public abstract void updateLayout(Component component);

  /**
   * Tells whether the card follows the size of the component that shows it.
   *
   * @return <code>true</code> if the card can be resized.
   */
  public boolean isResizable() {
    return false;
  }
}
