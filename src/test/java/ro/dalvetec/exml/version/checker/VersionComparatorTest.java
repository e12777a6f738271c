package ro.dalvetec.exml.version.checker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Build ids with a field that is not a number compare the same way in both orders.
 */
public class VersionComparatorTest {

  /**
   * An unreadable year or month counts as its default on either side, so swapping the ids
   * swaps the sign.
   */
  @Test
  public void unreadableFieldGivesOppositeSignsBothWays() {
    VersionComparator comparator = new VersionComparator();
    assertEquals(-1, comparator.compare("abcd010101", "2020010101"));
    assertEquals(1, comparator.compare("2020010101", "abcd010101"));
    assertEquals(-1, comparator.compare("2020ab0101", "2020050101"));
    assertEquals(1, comparator.compare("2020050101", "2020ab0101"));
  }
}
