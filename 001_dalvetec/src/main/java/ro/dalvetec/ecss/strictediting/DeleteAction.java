package ro.dalvetec.ecss.strictediting;

import javax.swing.text.BadLocationException;

/**
 * The delete action.
 */
public interface DeleteAction {
  /**
   * Execute.
   */
  void execute() throws BadLocationException;
}
