package ro.dalvetec.ui.application;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A button of the dialogs and tool bars of the application.
 */
public class HistoryButton extends JButton {

  /**
   * A button without text.
   */
  public HistoryButton() {
    super();
  }

  /**
   * @param text The text.
   */
  public HistoryButton(String text) {
    super(text);
  }

  /**
   * @param action The action.
   */
  public HistoryButton(Action action) {
    super(action);
  }
}
