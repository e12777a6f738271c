package ro.dalvetec.ui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * A panel shown while something is computed: a busy bar and, optionally, a text.
 */
public class WaitPanel extends JPanel {

  /** The text. */
  private final JLabel label = new JLabel("Please wait...", SwingConstants.CENTER);

  /**
   * @param showText <code>true</code> to show the text above the bar.
   */
  public WaitPanel(boolean showText) {
    super(new BorderLayout(0, 5));
    JProgressBar bar = new JProgressBar();
    bar.setIndeterminate(true);
    if (showText) {
      add(label, BorderLayout.NORTH);
    }
    add(bar, BorderLayout.CENTER);
  }

  /**
   * @param text The text.
   */
  public void setText(String text) {
    label.setText(text);
  }
}
