package ro.dalvetec.basic.util;

import java.util.List;
import java.util.Objects;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Null-safe equality checks.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public final class Equaler {

  /**
   * No instances.
   */
  private Equaler() {
  }

  /**
   * Checks two objects for equality. Two <code>null</code> values are equal.
   *
   * @param o1 The first object.
   * @param o2 The second object.
   * @return <code>true</code> if both are <code>null</code> or <code>o1.equals(o2)</code>; two
   * character sequences other than two strings (a document's SegmentRange, whose own equals comes
   * here) are equal when they hold the same characters.
   */
  public static boolean verifyEquals(Object o1, Object o2) {
    if (o1 instanceof CharSequence && o2 instanceof CharSequence
        && !(o1 instanceof String && o2 instanceof String)) {
      return CharSequence.compare((CharSequence) o1, (CharSequence) o2) == 0;
    }
    return Objects.equals(o1, o2);
  }

  /**
   * Checks two arrays (of objects or primitives) for deep equality.
   *
   * @param a1 The first array.
   * @param a2 The second array.
   * @return <code>true</code> if both are <code>null</code> or hold equal elements in the same order.
   */
  public static boolean verifyArrayEquals(Object a1, Object a2) {
    return Objects.deepEquals(a1, a2);
  }

  /**
   * Checks two lists for equality, element by element.
   *
   * @param l1 The first list.
   * @param l2 The second list.
   * @return <code>true</code> if both are <code>null</code> or hold equal elements in the same order.
   */
  public static boolean verifyListEquals(List<?> l1, List<?> l2) {
    return Objects.equals(l1, l2);
  }

  /**
   * Checks two namespaces for equality. A <code>null</code> namespace equals the empty namespace.
   *
   * @param ns1 The first namespace.
   * @param ns2 The second namespace.
   * @return <code>true</code> if the namespaces are the same.
   */
  public static boolean verifyNamespaceEquals(String ns1, String ns2) {
    return (ns1 == null ? "" : ns1).equals(ns2 == null ? "" : ns2);
  }

  /**
   * Checks two maps for equality, entry by entry.
   *
   * @param m1 The first map.
   * @param m2 The second map.
   * @return <code>true</code> if both are <code>null</code> or hold the same entries.
   */
  public static boolean verifyMapEquals(java.util.Map<?, ?> m1, java.util.Map<?, ?> m2) {
    return Objects.equals(m1, m2);
  }
}
