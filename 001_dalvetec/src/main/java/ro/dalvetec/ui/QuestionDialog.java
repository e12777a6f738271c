package ro.dalvetec.ui;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The body of a question: the question and a check box to remember the answer. It is shown as
 * the message of an option dialog (see
 * {@link ro.dalvetec.ui.application.ErrorDisplay#showQuestionDialog(QuestionDialog, int)}).
 */
public class QuestionDialog extends JPanel {

  /**
   * The check box that remembers the answer.
   */
  private final JCheckBox rememberBox;

  /**
   * Constructor, with a "Remember my choice" check box, not checked.
   *
   * @param question The question.
   */
  public QuestionDialog(String question) {
    this(question, false, "Remember my choice");
  }

  /**
   * Constructor.
   *
   * @param question The question.
   * @param remember <code>true</code> to check the box at first.
   * @param rememberText The text of the check box.
   */
  public QuestionDialog(String question, boolean remember, String rememberText) {
    super(new BorderLayout(0, 10));
    add(new JLabel(question), BorderLayout.CENTER);
    rememberBox = new JCheckBox(rememberText, remember);
    add(rememberBox, BorderLayout.SOUTH);
  }

  /**
   * @return <code>true</code> if the answer must be remembered.
   */
  public boolean isRemembered() {
    return rememberBox.isSelected();
  }

  /**
   * @return <code>true</code> if the answer must be remembered.
   */
  public boolean isRememberChoice() {
    return rememberBox.isSelected();
  }

  /**
   * @return <code>true</code> if the check box is checked.
   */
  public boolean isCheckboxSelected() {
    return rememberBox.isSelected();
  }

  /**
   * @return <code>true</code> if the answer must be remembered.
   */
  public boolean isRememberChecked() {
    return rememberBox.isSelected();
  }
}
