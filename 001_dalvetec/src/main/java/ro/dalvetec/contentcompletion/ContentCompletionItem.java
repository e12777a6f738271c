package ro.dalvetec.contentcompletion;

/**
 * An item of the Author page's content completion: what the proposal list shows, the text it
 * inserts and its kind ({@link CompletionItem#TYPE_CODE_TEMPLATE} for a code template, which is
 * inserted as text).
 */
public interface ContentCompletionItem {

  /**
   * @return The text shown in the proposal list.
   */
  String getRenderString();

  /**
   * @return The text the item inserts; a code template may hold editor variables such as
   *     <code>${caret}</code>.
   */
  String getInsertText();

  /**
   * @return The kind of the item, one of the <code>TYPE_</code> constants of
   *     {@link CompletionItem}.
   */
  int getKind();
}
