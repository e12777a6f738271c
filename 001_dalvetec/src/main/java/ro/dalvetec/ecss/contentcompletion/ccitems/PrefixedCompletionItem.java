package ro.dalvetec.ecss.contentcompletion.ccitems;

/**
 * The prefixed completion item.
 */
public interface PrefixedCompletionItem {
  /**
   * Gets the prefix.
   */
  String getPrefix();
}
