package ro.dalvetec.ui.treetable.outline;

import java.util.Comparator;

/**
 * Compares locations.
 */
public enum LocationComparators implements Comparator<String> {

  /**
   * By their file names ignoring the case, then by the whole locations; null first.
   */
  ALPHABETICAL {
    @Override
    public int compare(String a, String b) {
      if (a == null || b == null) {
        return a == null ? (b == null ? 0 : -1) : 1;
      }
      int c = fileName(a).compareToIgnoreCase(fileName(b));
      return c != 0 ? c : a.compareTo(b);
    }
  };

  /**
   * @param location A location.
   * @return Its file name (the part after the last slash).
   */
  static String fileName(String location) {
    int slash = location.lastIndexOf('/');
    return slash >= 0 ? location.substring(slash + 1) : location;
  }
}
