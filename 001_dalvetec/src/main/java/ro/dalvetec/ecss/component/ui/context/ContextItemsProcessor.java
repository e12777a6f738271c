package ro.dalvetec.ecss.component.ui.context;

import java.util.List;
import ro.dalvetec.ecss.contentcompletion.ccitems.CompletionItem;
import ro.dalvetec.ecss.persistance.ContextProviderPO;

/**
 * The context items processor.
 */
public class ContextItemsProcessor {
  /**
   * Process.
   */
  public static void process(ContextProviderPO contextProviderPO, List<CompletionItem> list, int value) {
  }
}
