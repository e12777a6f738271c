package ro.dalvetec.ecss.contentcompletion.ccitems;

/**
 * The existing node completion item.
 */
public interface ExistingNodeCompletionItem {
  /**
   * Gets the range.
   */
  static Object getRange() {
    return null;
  }
}
