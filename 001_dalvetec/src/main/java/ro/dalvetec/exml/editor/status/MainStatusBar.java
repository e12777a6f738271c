package ro.dalvetec.exml.editor.status;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import ro.dalvetec.exml.editor.EditorStatus;
import ro.dalvetec.exml.editor.xmleditor.TransformationStatus;
import ro.dalvetec.i18n.I18nSupport;

/**
 * The status bar of the main window, the status listener of the application: it shows the status
 * message of the long tasks (find and spell check in files, the searches of references, the loads
 * of the documents of a project) while they run, and a button that cancels a task that can be
 * cancelled. An empty message clears it.
 */
public class MainStatusBar extends JPanel implements StatusModelListener {

  /**
   * The message of the task that runs.
   */
  private final JLabel messageLabel = new JLabel(" ");

  /**
   * Cancels the task that runs, shown while it can be cancelled.
   */
  private final JButton cancelButton = new JButton(I18nSupport.getTranslator().getString("Cancel"));

  /**
   * The task shown, which the cancel button stops; <code>null</code> when none can be cancelled.
   */
  private transient TransformationStatus task;

  /**
   * Creates the status bar, empty.
   */
  public MainStatusBar() {
    super(new BorderLayout(5, 0));
    Color line = UIManager.getColor("Separator.foreground");
    setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createMatteBorder(1, 0, 0, 0, line != null ? line : Color.GRAY),
        BorderFactory.createEmptyBorder(1, 5, 1, 5)));
    cancelButton.setMargin(new Insets(0, 4, 0, 4));
    cancelButton.setVisible(false);
    cancelButton.addActionListener(e -> {
      if (task != null) {
        task.cancel();
      }
      cancelButton.setEnabled(false);
    });
    add(messageLabel, BorderLayout.CENTER);
    add(cancelButton, BorderLayout.EAST);
  }

  /**
   * @return The size of the bar, as high with the cancel button hidden as shown, so that the
   *     window above keeps its height.
   */
  @Override
  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    Insets insets = getInsets();
    size.height = Math.max(size.height, cancelButton.getPreferredSize().height + insets.top + insets.bottom);
    return size;
  }

  /**
   * Shows the status of a task: its message, and the cancel button while the task runs and can be
   * cancelled. A status without a message clears the bar.
   *
   * @see ro.dalvetec.exml.editor.status.EditorStatusListener#setStatus(ro.dalvetec.exml.editor.EditorStatus)
   */
  @Override
  public void setStatus(EditorStatus status) {
    String message = status != null ? status.getMessage() : null;
    boolean empty = message == null || message.isEmpty();
    // A space keeps the height of the bar while it is empty.
    messageLabel.setText(empty ? " " : message);
    messageLabel.setToolTipText(empty ? null : message);
    task = empty ? null : status.getTransformationStatus();
    boolean cancellable = task != null && task.isRunning();
    if (cancellable) {
      cancelButton.setText(task.getName());
      cancelButton.setIcon(task.getIcon());
      cancelButton.setEnabled(true);
    }
    cancelButton.setVisible(cancellable);
  }
}
