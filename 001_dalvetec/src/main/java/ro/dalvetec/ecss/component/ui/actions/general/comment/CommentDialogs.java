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
    int answer = JOptionPane.showConfirmDialog(parent, new JScrollPane(area), title,
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    return answer == JOptionPane.OK_OPTION ? area.getText() : null;
  }
}
