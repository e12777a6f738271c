package ro.dalvetec.exml;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import ro.dalvetec.ui.application.ApplicationMainFrameDescriptor;
import ro.dalvetec.ui.application.MainFrameContext;

/**
 * Tells the user how the start of the application is going: a small window with the current
 * step and a progress bar, shown while the options, the look and feel and the main window are
 * prepared. With no screen (headless) only the state is kept.
 * <p>
 * The steps are counted by the caller; the bar fills up to {@link #STEPS} steps.
 */
public class StartupProgress implements MainFrameContext {

  /** How many steps the start has, for the progress bar. */
  public static final int STEPS = 10;

  /** The application being started. */
  private final ApplicationMainFrameDescriptor descriptor;

  /** The window, created when first shown; null when headless. */
  private JWindow window;
  /** Shows the current step. */
  private JLabel messageLabel;
  /** Shows how far the start is. */
  private JProgressBar bar;

  /** The current message. */
  private volatile String message = "";
  /** The current step. */
  private volatile int step;
  /** Whether the window is requested to be visible. */
  private volatile boolean shown;
  /** Whether the start is complete. */
  private volatile boolean completed;

  /**
   * @param descriptor The application being started.
   */
  public StartupProgress(ApplicationMainFrameDescriptor descriptor) {
    this.descriptor = descriptor;
  }

  /**
   * @return The application being started.
   */
  public ApplicationMainFrameDescriptor getDescriptor() {
    return descriptor;
  }

  /**
   * Shows the progress window.
   */
  public void show() {
    if (!completed) {
      shown = true;
      onScreen();
    }
  }

  /**
   * Hides the progress window, for example while a dialog asks the user something; the state is
   * kept and {@link #show()} brings the window back.
   */
  public void hide() {
    shown = false;
    onScreen();
  }

  /**
   * Reports a new step.
   *
   * @param newMessage What the application does now.
   * @param newStep How many steps are done, between 0 and {@link #STEPS}.
   */
  public void update(String newMessage, int newStep) {
    message = newMessage != null ? newMessage : "";
    step = Math.max(0, Math.min(STEPS, newStep));
    onScreen();
  }

  /**
   * The start is over: the window goes away for good.
   */
  public void complete() {
    completed = true;
    shown = false;
    step = STEPS;
    onScreen();
  }

  /**
   * @return The current message.
   */
  public String getMessage() {
    return message;
  }

  /**
   * @return How many steps are done.
   */
  public int getStep() {
    return step;
  }

  /**
   * @return <code>true</code> when the window is requested to be visible.
   */
  public boolean isShown() {
    return shown;
  }

  /**
   * @return <code>true</code> once the start is over.
   */
  public boolean isCompleted() {
    return completed;
  }

  /**
   * Brings the window in line with the state, on the event thread.
   */
  private void onScreen() {
    if (GraphicsEnvironment.isHeadless()) {
      return;
    }
    if (SwingUtilities.isEventDispatchThread()) {
      refreshWindow();
    } else {
      SwingUtilities.invokeLater(this::refreshWindow);
    }
  }

  /**
   * Creates, updates, hides or disposes the window. Runs on the event thread.
   */
  private void refreshWindow() {
    if (completed) {
      if (window != null) {
        window.dispose();
        window = null;
      }
      return;
    }
    if (window == null) {
      if (!shown) {
        return;
      }
      window = new JWindow();
      JPanel content = new JPanel(new BorderLayout(0, 6));
      content.setBorder(BorderFactory.createCompoundBorder(
          BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(12, 12, 12, 12)));
      messageLabel = new JLabel(" ");
      bar = new JProgressBar(0, STEPS);
      content.add(messageLabel, BorderLayout.CENTER);
      content.add(bar, BorderLayout.SOUTH);
      window.setContentPane(content);
      window.setSize(360, 80);
      window.setLocationRelativeTo(null);
    }
    messageLabel.setText(message.isEmpty() ? " " : message);
    bar.setValue(step);
    window.setVisible(shown);
  }
}
