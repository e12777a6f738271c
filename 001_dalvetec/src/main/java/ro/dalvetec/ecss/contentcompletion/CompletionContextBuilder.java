package ro.dalvetec.ecss.contentcompletion;

import ro.dalvetec.ecss.editing.AuthorEditor;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;

/**
 * The completion context builder.
 */
public class CompletionContextBuilder {
  /**
   * Build.
   */
  public static Object build(AuthorEditor authorEditor, ContentCompletionManager contentCompletionManager, AuthorSelectionAndCaretModel authorSelectionAndCaretModel) {
    return null;
  }
}
