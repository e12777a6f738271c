package ro.dalvetec.ui.application;

import javax.swing.JTextArea;

/**
 * The application's multi-line text area, used for messages, descriptions and editable text.
 */
public class SignatureModel extends JTextArea {

  /**
   * Constructor of an empty text area.
   */
  public SignatureModel() {
    super();
  }

  /**
   * Constructor.
   *
   * @param text The text shown.
   */
  public SignatureModel(String text) {
    super(text);
  }
}
