package ro.dalvetec.exml.editor.outline;

import java.util.Comparator;

import ro.dalvetec.outline.ITokenItem;

/**
 * Orders the nodes of an outline tree by the names of their items (the names of the elements),
 * case aside; the items of the same name stay in the order of the document.
 */
public class OutlineComparator implements Comparator<Object> {

  /**
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  @Override
  public int compare(Object o1, Object o2) {
    if (!(o1 instanceof ITokenItem) || !(o2 instanceof ITokenItem)) {
      // Other nodes keep their order.
      return 0;
    }
    ITokenItem item1 = (ITokenItem) o1;
    ITokenItem item2 = (ITokenItem) o2;
    String name1 = item1.getName() != null ? item1.getName() : "";
    String name2 = item2.getName() != null ? item2.getName() : "";
    int result = name1.compareToIgnoreCase(name2);
    return result != 0 ? result : item1.compareTo(item2);
  }
}
