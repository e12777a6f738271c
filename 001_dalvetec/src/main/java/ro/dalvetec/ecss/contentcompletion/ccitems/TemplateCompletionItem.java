package ro.dalvetec.ecss.contentcompletion.ccitems;

/**
 * The template completion item.
 */
public class TemplateCompletionItem {
  /**
   * Compute insertion.
   */
  public int[] computeInsertion() {
    return null;
  }
}
