package ro.dalvetec.ecss.extensions.commons.editor;

import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.exml.editor.completion.CompletionListComboBox;

/**
 * The inplace editor util.
 */
public class InplaceEditorUtil {
  /**
   * Gets the preferred size.
   */
  public static CompletionListComboBox getPreferredSize(CompletionListComboBox completionListComboBox, AuthorInplaceContext authorInplaceContext) {
    return null;
  }

  /**
   * Relayout.
   */
  public static void relayout(CompletionListComboBox completionListComboBox, AuthorInplaceContext authorInplaceContext) {
  }
}
