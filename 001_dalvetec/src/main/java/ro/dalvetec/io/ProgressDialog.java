package ro.dalvetec.io;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import ro.dalvetec.i18n.I18nSupport;

/**
 * A dialog showing the progress of a long operation, with a message, a details line, a progress
 * bar and, for operations that may be canceled, a Cancel button. A maximum or a mode of
 * {@link #INDETERMINATE} shows a progress bar with no known end. With no display, nothing is
 * shown and the state is only kept.
 */
public class ProgressDialog implements ProgressTrackerInterface {

  /**
   * The mode (or maximum) of a progress with no known end.
   */
  public static final int INDETERMINATE = -2;

  /**
   * The dialog shared by the operations that use {@link #getInstance()}.
   */
  private static ProgressDialog instance;

  /**
   * The title.
   */
  private String title = "";

  /**
   * The message.
   */
  private String message = "";

  /**
   * The details message.
   */
  private String details = "";

  /**
   * The maximum, or {@link #INDETERMINATE}.
   */
  private int maximum = 100;

  /**
   * The progress.
   */
  private int value;

  /**
   * <code>true</code> if the user may cancel.
   */
  private boolean cancelable = true;

  /**
   * <code>true</code> for a modal dialog.
   */
  private boolean modal;

  /**
   * <code>true</code> once the operation was canceled.
   */
  private volatile boolean canceled;

  /**
   * Told of the cancel and of the end.
   */
  private ProgressCallback callback;

  /**
   * The parent window, may be <code>null</code>.
   */
  private Window parent;

  /**
   * The dialog, when shown.
   */
  private JDialog dialog;

  /**
   * The labels and the bar of the dialog.
   */
  private JLabel messageLabel;
  private JLabel detailsLabel;
  private JProgressBar bar;

  /**
   * @return The shared progress dialog, ready for a new operation.
   */
  public static synchronized ProgressDialog getInstance() {
    if (instance == null || instance.isShowing()) {
      instance = new ProgressDialog();
    } else {
      instance.reset();
    }
    return instance;
  }

  /**
   * @return A new progress dialog.
   */
  public static ProgressDialog create() {
    return new ProgressDialog();
  }

  /**
   * @return A new progress dialog.
   */
  public static ProgressDialog createDialog() {
    return new ProgressDialog();
  }

  /**
   * Clears the state of a previous operation.
   */
  private void reset() {
    canceled = false;
    value = 0;
    maximum = 100;
    callback = null;
    details = "";
  }

  /**
   * Shows the dialog.
   *
   * @param title The title.
   * @param message The message.
   * @param cancelable <code>true</code> to let the user cancel.
   * @param modal <code>true</code> for a modal dialog.
   * @param showDetails <code>true</code> to show the details line.
   * @param callback Told of the cancel and of the end, may be <code>null</code>.
   * @param alwaysOnTop <code>true</code> to keep the dialog above the other windows.
   */
  public void start(String title, String message, boolean cancelable, boolean modal, boolean showDetails,
      ProgressCallback callback, boolean alwaysOnTop) {
    this.title = title == null ? "" : title;
    this.message = message == null ? "" : message;
    this.cancelable = cancelable;
    this.modal = modal;
    this.callback = callback;
    this.canceled = false;
    if (callback != null) {
      callback.onStart();
    }
    show(alwaysOnTop);
  }

  /**
   * Shows the dialog, see {@link #start(String, String, boolean, boolean, boolean, ProgressCallback, boolean)}.
   *
   * @param title The title.
   * @param message The message.
   * @param cancelable <code>true</code> to let the user cancel.
   * @param modal <code>true</code> for a modal dialog.
   * @param showDetails <code>true</code> to show the details line.
   * @param callback Told of the cancel and of the end, may be <code>null</code>.
   * @param alwaysOnTop <code>true</code> to keep the dialog above the other windows.
   */
  public void showProgress(String title, String message, boolean cancelable, boolean modal, boolean showDetails,
      ProgressCallback callback, boolean alwaysOnTop) {
    start(title, message, cancelable, modal, showDetails, callback, alwaysOnTop);
  }

  /**
   * @param parent The parent window of the dialog.
   */
  void setParent(Window parent) {
    this.parent = parent;
  }

  /**
   * @param callback Told of the cancel and of the end.
   */
  void setCallback(ProgressCallback callback) {
    this.callback = callback;
  }

  /**
   * @return <code>true</code> if the dialog is on the screen.
   */
  public boolean isShowing() {
    JDialog d = dialog;
    return d != null && d.isShowing();
  }

  /**
   * Builds and shows the dialog, on the event thread.
   *
   * @param alwaysOnTop <code>true</code> to keep the dialog above the other windows.
   */
  private void show(boolean alwaysOnTop) {
    if (GraphicsEnvironment.isHeadless()) {
      return;
    }
    SwingUtilities.invokeLater(() -> {
      if (dialog == null) {
        dialog = new JDialog(parent, title, modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
          @Override
          public void windowClosing(WindowEvent e) {
            if (cancelable) {
              cancelOperation();
            }
          }
        });
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        messageLabel = new JLabel();
        detailsLabel = new JLabel();
        bar = new JProgressBar();
        JPanel labels = new JPanel(new BorderLayout());
        labels.add(messageLabel, BorderLayout.NORTH);
        labels.add(detailsLabel, BorderLayout.SOUTH);
        panel.add(labels, BorderLayout.NORTH);
        panel.add(bar, BorderLayout.CENTER);
        if (cancelable) {
          JButton cancel = new JButton(I18nSupport.getTranslator().getString("Cancel"));
          cancel.addActionListener(e -> cancelOperation());
          JPanel buttons = new JPanel();
          buttons.add(cancel);
          panel.add(buttons, BorderLayout.SOUTH);
        }
        dialog.getContentPane().add(panel);
        dialog.setSize(450, cancelable ? 160 : 120);
        dialog.setLocationRelativeTo(parent);
      }
      dialog.setAlwaysOnTop(alwaysOnTop);
      refresh();
      dialog.setVisible(true);
    });
  }

  /**
   * Shows the current state in the dialog, on the event thread.
   */
  private void update() {
    if (dialog != null) {
      SwingUtilities.invokeLater(this::refresh);
    }
  }

  /**
   * Shows the current state in the dialog. Called on the event thread.
   */
  private void refresh() {
    if (dialog == null) {
      return;
    }
    dialog.setTitle(title);
    messageLabel.setText(message);
    detailsLabel.setText(details);
    bar.setIndeterminate(maximum < 0);
    if (maximum >= 0) {
      bar.setMaximum(maximum);
      bar.setValue(Math.min(value, maximum));
    }
  }

  /**
   * @param mode {@link #INDETERMINATE} (or any negative value) for a progress with no known end.
   */
  public void setProgressMode(int mode) {
    if (mode < 0) {
      maximum = INDETERMINATE;
    }
    update();
  }

  /**
   * @param mode See {@link #setProgressMode(int)}.
   */
  public void setMode(int mode) {
    setProgressMode(mode);
  }

  /**
   * @param mode See {@link #setProgressMode(int)}.
   */
  public void setProgressType(int mode) {
    setProgressMode(mode);
  }

  /**
   * @param mode See {@link #setProgressMode(int)}.
   */
  public void setCancelMode(int mode) {
    setProgressMode(mode);
  }

  /**
   * @param maximum The amount of work of the operation, negative if not known.
   */
  public void setMaximum(int maximum) {
    this.maximum = maximum < 0 ? INDETERMINATE : maximum;
    update();
  }

  /**
   * @param total The amount of work of the operation, negative if not known.
   */
  public void setTotalWork(int total) {
    setMaximum(total);
  }

  /**
   * @param total The amount of work of the operation, negative if not known.
   */
  public void setTotalSteps(int total) {
    setMaximum(total);
  }

  /**
   * @param progress The work done; negative for a progress with no known end.
   */
  public void setProgress(int progress) {
    if (progress < 0) {
      maximum = INDETERMINATE;
    } else {
      value = progress;
    }
    update();
  }

  /**
   * @param message The new message.
   */
  public void changeMessage(String message) {
    this.message = message == null ? "" : message;
    update();
  }

  @Override
  public void changeDetailsMessage(String detailsMessage) {
    this.details = detailsMessage == null ? "" : detailsMessage;
    update();
  }

  /**
   * Shows the work done given by the event, or its message. An event marked canceled cancels the operation.
   *
   * @param event The event.
   */
  @Override
  public void change(ProgressEvent event) {
    if (event.getMessage() != null) {
      changeMessage(event.getMessage());
    } else {
      setProgress(event.getCount());
    }
    if (event.getCanceled()) {
      cancelOperation();
    }
  }

  @Override
  public boolean isCanceled() {
    return canceled;
  }

  /**
   * Cancels the operation: later {@link #isCanceled()} calls answer <code>true</code> and the
   * callback is told.
   */
  public void cancelOperation() {
    if (!canceled) {
      canceled = true;
      ProgressCallback cb = callback;
      if (cb != null) {
        cb.onCancel();
      }
    }
  }

  /**
   * The operation ended: the dialog closes and the callback is told.
   */
  @Override
  public void done() {
    ProgressCallback cb = callback;
    callback = null;
    final JDialog d = dialog;
    dialog = null;
    if (d != null) {
      SwingUtilities.invokeLater(d::dispose);
    }
    if (cb != null) {
      cb.onDone();
    }
  }

  /**
   * Closes the dialog, see {@link #done()}.
   */
  public void closeDialog() {
    done();
  }

  /**
   * Closes the dialog, see {@link #done()}.
   */
  public void close() {
    done();
  }
}
