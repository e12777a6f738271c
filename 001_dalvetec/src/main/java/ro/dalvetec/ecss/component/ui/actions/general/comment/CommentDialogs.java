package ro.dalvetec.ecss.component.ui.actions.general.comment;

import java.awt.Component;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The dialogs in which the user writes the text of a review comment.
 */
public class CommentDialogs {
  /** The shared instance. */
  private static final CommentDialogs INSTANCE = new CommentDialogs();

  /** The application's translations. */
  private final Translator translator = I18nSupport.getTranslator();

  /**
   * @return The shared instance.
   */
  public static CommentDialogs getInstance() {
    return INSTANCE;
  }

  /**
   * Shows the comment dialog and waits for the user.
   *
   * @param mode Whether a comment is added or edited; it gives the title.
   * @param text The text the dialog starts with.
   * @param parent The component the dialog is shown over, or <code>null</code>.
   * @param readOnly <code>true</code> to show the text without letting it be changed.
   * @return The text of the comment, or <code>null</code> when the dialog is cancelled.
   */
  public String showDialog(CommentPanel.Mode mode, String text, Component parent, boolean readOnly) {
    JTextArea area = new JTextArea(text, 6, 40);
    area.setLineWrap(true);
    area.setWrapStyleWord(true);
    area.setEditable(!readOnly);
    String title = translator.getString(mode == CommentPanel.Mode.ADD ? "Add_Comment" : "Edit_Comment");
    JOptionPane pane = new JOptionPane(new JScrollPane(area), JOptionPane.PLAIN_MESSAGE,
        JOptionPane.OK_CANCEL_OPTION);
    javax.swing.JDialog dialog = pane.createDialog(parent, title);
    // The text takes the focus when the dialog shows, so that the user types the comment at once.
    dialog.addWindowFocusListener(new java.awt.event.WindowAdapter() {
      @Override
      public void windowGainedFocus(java.awt.event.WindowEvent e) {
        area.requestFocusInWindow();
      }
    });
    dialog.setVisible(true);
    dialog.dispose();
    Object answer = pane.getValue();
    return answer instanceof Integer && (Integer) answer == JOptionPane.OK_OPTION ? area.getText() : null;
  }
}
