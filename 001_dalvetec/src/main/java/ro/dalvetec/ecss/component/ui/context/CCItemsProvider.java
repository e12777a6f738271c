package ro.dalvetec.ecss.component.ui.context;

import java.util.List;

import ro.dalvetec.ecss.contentcompletion.ccitems.CompletionItem;

/**
 * Abstract content completion items provider.
 */
public interface CCItemsProvider {
  /**
   * Gets the possible content completion items.
   * @return the possible content completion items
   */
  public List<CompletionItem> getCCItems();
}
