package ro.dalvetec.ecss.component.ui.context;

import java.util.List;
import ro.dalvetec.ecss.contentcompletion.ccitems.CompletionItem;

/**
 * The cc item filter.
 */
public interface CCItemFilter {
  /**
   * Filter cc items.
   */
  void filterCCItems(List<CompletionItem> list, int value);
}
