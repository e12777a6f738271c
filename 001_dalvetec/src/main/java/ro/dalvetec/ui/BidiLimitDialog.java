package ro.dalvetec.ui;

import java.awt.BorderLayout;

import javax.swing.JLabel;

import ro.dalvetec.ui.application.BaseDialog;

/**
 * Asks whether to edit a large document with the support of the right-to-left scripts, which
 * makes the editing of large documents slower. OK enables it.
 */
public class BidiLimitDialog extends BaseDialog {

  /**
   * The shared instance, made when first asked for.
   */
  private static BidiLimitDialog instance;

  /**
   * The message.
   */
  private final JLabel message = new JLabel();

  /**
   * Constructor.
   */
  private BidiLimitDialog() {
    super(true, OK | CANCEL);
    setTitle("Bidirectional text");
    getMainContentPane().add(message, BorderLayout.CENTER);
    setSystemId(null);
  }

  /**
   * @return The shared instance.
   */
  public static synchronized BidiLimitDialog getInstance() {
    if (instance == null) {
      instance = new BidiLimitDialog();
    }
    return instance;
  }

  /**
   * Names the document the question is about.
   *
   * @param systemId The location of the document, or <code>null</code>.
   */
  public void setSystemId(String systemId) {
    message.setText("<html>The document" + (systemId != null ? " <b>" + systemId + "</b>" : "")
        + " is large: editing it with the support of right-to-left text can be slow.<br>"
        + "Enable this support?</html>");
    pack();
  }
}
