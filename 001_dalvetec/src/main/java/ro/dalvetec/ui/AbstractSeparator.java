package ro.dalvetec.ui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import ro.dalvetec.ui.application.BaseDialog;

/**
 * A dialog that asks for a text (a name, a proxy), checked before the dialog closes with OK.
 */
public class AbstractSeparator extends BaseDialog {

  /**
   * The label of the field.
   */
  private final JLabel label = new JLabel();

  /**
   * The field.
   */
  private final JTextField field = new JTextField(25);

  /**
   * Checks the text, or <code>null</code>.
   */
  private StringTransformer validator;

  /**
   * Constructor.
   *
   * @param orientation {@link SwingConstants#VERTICAL} to put the label above the field,
   * else beside it.
   */
  public AbstractSeparator(int orientation) {
    super(true, OK | CANCEL);
    JPanel p = new JPanel(new BorderLayout(5, 5));
    p.add(label, orientation == SwingConstants.VERTICAL ? BorderLayout.NORTH : BorderLayout.WEST);
    p.add(field, BorderLayout.CENTER);
    getMainContentPane().add(p, BorderLayout.CENTER);
  }

  /**
   * Prepares the dialog.
   *
   * @param title The title.
   * @param titleTag The tag of the dialog.
   * @param labelText The label of the field.
   * @param initialText The text at first.
   * @param validator Checks the text, or <code>null</code>.
   */
  public void initDialog(String title, String titleTag, String labelText, String initialText,
      StringTransformer validator) {
    setTitle(title, titleTag);
    label.setText(labelText);
    field.setText(initialText);
    field.selectAll();
    this.validator = validator;
    pack();
    setLocationRelativeTo(getOwner());
  }

  /**
   * Prepares the dialog (see {@link #initDialog(String, String, String, String, StringTransformer)}).
   *
   * @param title The title.
   * @param titleTag The tag of the dialog.
   * @param labelText The label of the field.
   * @param initialText The text at first.
   * @param validator Checks the text, or <code>null</code>.
   */
  public void init(String title, String titleTag, String labelText, String initialText,
      StringTransformer validator) {
    initDialog(title, titleTag, labelText, initialText, validator);
  }

  /**
   * @return The text typed.
   */
  public String getInputText() {
    return field.getText();
  }

  /**
   * Closes with OK when the text passes the check; else tells why and stays open.
   */
  @Override
  public void doOk() {
    String problem = validator == null ? null : validator.transform(field.getText());
    if (problem != null) {
      JOptionPane.showMessageDialog(this, problem, getTitle(), JOptionPane.ERROR_MESSAGE);
    } else {
      super.doOk();
    }
  }
}
