package ro.dalvetec.contentcompletion;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The order of completion items.
 */
public class CompletionItemBaseTest {

  /**
   * Sorted numerically, numbers come by value before the texts, which come in text order.
   */
  @Test
  public void numericSortingOfNumbersAndTexts() {
    List<CompletionItemBase> items = new ArrayList<>();
    for (String text : new String[] {"b", "10", "a", "9", "c", "2"}) {
      items.add(new SimpleCompletionItem(text));
    }
    items.sort((first, second) -> first.compareTo(second, true));
    List<String> sorted = new ArrayList<>();
    for (CompletionItemBase item : items) {
      sorted.add(item.getRenderString());
    }
    assertEquals("[2, 9, 10, a, b, c]", sorted.toString());
  }
}
