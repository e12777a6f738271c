package ro.dalvetec.contentcompletion.xml;

/**
 * The order of proposed elements: by qualified name, then by namespace.
 */
public final class ElementComparison {

  /**
   * No instances.
   */
  private ElementComparison() {
  }

  /**
   * @param first An element.
   * @param second Another element.
   * @return A negative number, zero or a positive number as the first element sorts before, with
   *         or after the second.
   */
  public static int compareElements(CIElement first, CIElement second) {
    int result = String.valueOf(first.getQName()).compareTo(String.valueOf(second.getQName()));
    if (result == 0) {
      String ns1 = first.getNamespace() != null ? first.getNamespace() : "";
      String ns2 = second.getNamespace() != null ? second.getNamespace() : "";
      result = ns1.compareTo(ns2);
    }
    return result;
  }
}
