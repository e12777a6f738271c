package ro.dalvetec.ui.application;

import javax.swing.JPasswordField;

/**
 * A password field.
 */
public class PasswordField extends JPasswordField {

  /**
   * An empty field.
   */
  public PasswordField() {
    super();
  }

  /**
   * @param columns The number of columns.
   */
  public PasswordField(int columns) {
    super(columns);
  }
}
