package ro.dalvetec.ecss.contentcompletion.ccitems;

/**
 * The template completion item.
 */
public interface TemplateCompletionItem {
  /**
   * Compute insertion.
   */
  int[] computeInsertion();
}
