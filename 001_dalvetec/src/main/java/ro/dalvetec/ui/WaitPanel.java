package ro.dalvetec.ui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * A panel shown while something is computed: a busy bar and, optionally, a text. It follows the
 * progress of the work: its messages become the text, and the bar stops when the work is done.
 * It offers no way to cancel the work.
 */
public class WaitPanel extends JPanel implements ProgressTrackerInterface {

  /** The busy bar. */
  private final JProgressBar bar = new JProgressBar();

  /** The text. */
  private final JLabel label = new JLabel("Please wait...", SwingConstants.CENTER);

  /**
   * @param showText <code>true</code> to show the text above the bar.
   */
  public WaitPanel(boolean showText) {
    super(new BorderLayout(0, 5));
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

  /**
   * Shows the message of the progress, if it has one.
   *
   * @param event The progress.
   */
  @Override
  public void change(ProgressEvent event) {
    if (event.getMessage() != null) {
      changeDetailsMessage(event.getMessage());
    }
  }

  /**
   * @param detailsMessage The text to show.
   */
  @Override
  public void changeDetailsMessage(String detailsMessage) {
    SwingUtilities.invokeLater(() -> setText(detailsMessage));
  }

  /**
   * Stops the busy bar.
   */
  @Override
  public void done() {
    SwingUtilities.invokeLater(() -> {
      bar.setIndeterminate(false);
      bar.setValue(bar.getMaximum());
    });
  }

  /**
   * @return <code>false</code>: the panel cannot cancel the work.
   */
  @Override
  public boolean isCanceled() {
    return false;
  }
}
