package ro.dalvetec.ecss.strictediting;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.extensions.api.InvalidEditException;

/**
 * An edit that a delete at a node's marker performs.
 */
public interface DeleteAction {
  /**
   * Performs the edit.
   *
   * @throws BadLocationException An offset is outside the document.
   * @throws InvalidEditException The edit is not allowed.
   */
  void execute() throws BadLocationException, InvalidEditException;
}
