package ro.dalvetec.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows a long message (a warning, a stack trace) in a dialog whose text can be selected and
 * copied. With no display the message is logged.
 */
public class MessageDialog {

  /**
   * Logger for this class.
   */
  private static final Logger logger = LoggerFactory.getLogger(MessageDialog.class.getName());

  /**
   * Shows a message.
   *
   * @param parent The parent frame, or <code>null</code>.
   * @param title The title.
   * @param message The message.
   * @param modal <code>true</code> to wait until the dialog is closed.
   * @param error <code>true</code> for an error, logged as such.
   */
  public void show(Frame parent, String title, String message, boolean modal, boolean error) {
    if (error) {
      logger.error(title + ": " + message);
    } else {
      logger.warn(title + ": " + message);
    }
    if (GraphicsEnvironment.isHeadless()) {
      return;
    }
    JDialog dialog = new JDialog(parent, title, modal);
    JTextArea text = new JTextArea(message);
    text.setEditable(false);
    text.setLineWrap(true);
    text.setWrapStyleWord(true);
    JScrollPane scroll = new JScrollPane(text);
    scroll.setPreferredSize(new Dimension(600, 300));
    JButton ok = new JButton("OK");
    ok.addActionListener(e -> dialog.dispose());
    JPanel buttons = new JPanel();
    buttons.add(ok);
    JPanel content = new JPanel(new BorderLayout(0, 7));
    content.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
    content.add(scroll, BorderLayout.CENTER);
    content.add(buttons, BorderLayout.SOUTH);
    dialog.setContentPane(content);
    dialog.pack();
    dialog.setLocationRelativeTo(parent);
    dialog.setVisible(true);
  }
}
