package ro.dalvetec.exml.editor.validate;

import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Receives the problems found in a document.
 */
public interface ValidationErrorsListener {
  /**
   * @param errors The problems, or <code>null</code> for none.
   * @param reason Why they changed.
   * @param count How many there are.
   */
  void updateErrors(List<DocumentPositionedInfo> errors, int reason, int count);
}
