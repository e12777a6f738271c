package ro.dalvetec.basic.util;

import java.text.Collator;
import java.util.Comparator;

/**
 * Compares objects by their text, alphabetically in the default locale, letter case ignored.
 */
public class AlphabeticallyStringComparator implements Comparator<Object> {

  /**
   * Compares the texts.
   */
  private final Collator collator = Collator.getInstance();

  /**
   * Constructor.
   */
  public AlphabeticallyStringComparator() {
    collator.setStrength(Collator.SECONDARY);
  }

  /**
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  @Override
  public int compare(Object o1, Object o2) {
    return collator.compare(String.valueOf(o1), String.valueOf(o2));
  }
}
