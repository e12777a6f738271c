package ro.dalvetec.contentcompletion.editor;

import java.util.Collection;

/**
 * Helpers of the completion proposal lists.
 */
public final class CompletionEditorUtil {

  private CompletionEditorUtil() {
  }

  /**
   * @param items The proposals gathered so far, may be <code>null</code>.
   * @return <code>true</code> when there is at least one proposal, so the default proposals of the
   *     context need not be added.
   */
  public static boolean hasAnyItems(Collection<?> items) {
    return items != null && !items.isEmpty();
  }
}
