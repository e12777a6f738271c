package ro.dalvetec.ecss.component.ui.context;

import java.util.Iterator;
import java.util.List;

import ro.dalvetec.ecss.contentcompletion.ccitems.CompletionItem;
import ro.dalvetec.ecss.persistance.ContextProviderPO;
import ro.dalvetec.ecss.persistance.ContextRemoveItemPO;

/**
 * Applies the content completion configuration of a framework to the proposed items.
 */
public class ContextItemsProcessor {
  /**
   * Removes from the proposed items those the framework's configuration removes: the items
   * whose rendered name is the name of one of its remove items meant for the target (a remove
   * item with no targets is meant for all).
   *
   * @param provider The configuration of the framework; <code>null</code> for none.
   * @param items The proposed items.
   * @param target The place the items are proposed for, as the remove items name it.
   */
  public static void process(ContextProviderPO provider, List<CompletionItem> items, int target) {
    ContextRemoveItemPO[] removeItems = provider != null ? provider.getRemoveItems() : null;
    if (removeItems == null || items == null) {
      return;
    }
    for (Iterator<CompletionItem> iterator = items.iterator(); iterator.hasNext();) {
      CompletionItem item = iterator.next();
      for (ContextRemoveItemPO removeItem : removeItems) {
        if (removeItem != null && removeItem.getRenderName() != null
            && removeItem.getRenderName().equals(item.getRenderString())
            && (removeItem.getTargets() == null || removeItem.getTargets().isEmpty()
                || removeItem.getTargets().contains(target))) {
          iterator.remove();
          break;
        }
      }
    }
  }
}
