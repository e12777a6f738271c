package ro.dalvetec.ui.treetable.model;

import java.util.Comparator;

/**
 * Comparators of the names shown in trees.
 */
public enum TreeComparators implements Comparator<String> {

  /**
   * Compares ignoring the case, the numbers inside the names by their values ("a2" before
   * "a10"); null is first.
   */
  NATURAL_ORDER {
    @Override
    public int compare(String a, String b) {
      if (a == null || b == null) {
        return a == null ? (b == null ? 0 : -1) : 1;
      }
      int i = 0;
      int j = 0;
      while (i < a.length() && j < b.length()) {
        char ca = a.charAt(i);
        char cb = b.charAt(j);
        if (Character.isDigit(ca) && Character.isDigit(cb)) {
          int si = i;
          int sj = j;
          while (i < a.length() && Character.isDigit(a.charAt(i))) {
            i++;
          }
          while (j < b.length() && Character.isDigit(b.charAt(j))) {
            j++;
          }
          String na = a.substring(si, i).replaceFirst("^0+(?=.)", "");
          String nb = b.substring(sj, j).replaceFirst("^0+(?=.)", "");
          if (na.length() != nb.length()) {
            return na.length() - nb.length();
          }
          int c = na.compareTo(nb);
          if (c != 0) {
            return c;
          }
        } else {
          int c = Character.compare(Character.toLowerCase(ca), Character.toLowerCase(cb));
          if (c != 0) {
            return c;
          }
          i++;
          j++;
        }
      }
      int r = (a.length() - i) - (b.length() - j);
      return r != 0 ? r : a.compareTo(b);
    }
  };
}
