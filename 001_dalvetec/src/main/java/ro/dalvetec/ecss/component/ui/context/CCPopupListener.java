package ro.dalvetec.ecss.component.ui.context;

import ro.dalvetec.contentcompletion.CompletionItem;

/**
 * Content completion viewport listener.
 */
public interface CCPopupListener {
  /**
   * Notify that the popup was closed.
   * @param actionType type of action. 
   */
  void onPopupClosed(int actionType);
  

  /**
   * Notify that the completion item was applied.
   * @param item the item that was applied.
   * @param actionType type of action.
   */
  void onItemApplied(CompletionItem item, int actionType);
}
