package ro.dalvetec.diff.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.diff.DiffBlock;
import ro.dalvetec.diff.chars.CharToken;

/**
 * The longest common subsequence of two lists of character blocks, as the ID similarity check
 * of the quick fixes computes it.
 */
public class LcsDifferTest {

  private static List<DiffBlock> chars(String s) {
    List<DiffBlock> tokens = new ArrayList<DiffBlock>();
    for (int i = 0; i < s.length(); i++) {
      tokens.add(new CharToken(s.charAt(i), i, false));
    }
    return tokens;
  }

  private static String matches(MatchingList list) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < list.size(); i++) {
      LcsMatch m = list.getMatch(i);
      sb.append(m.firstPosition).append(',').append(m.secondPosition).append(':').append(m.matchLength).append(' ');
    }
    return sb.toString().trim();
  }

  /**
   * The common runs are given with their positions in each list, whichever list is the longer one
   * (the longer list is walked second and the result swapped back).
   */
  @Test
  public void commonRunsKeepTheCallersOrientation() throws Exception {
    LcsDiffer differ = new LcsDiffer(null, 3, null);
    MatchingList shorterFirst = differ.computeDiff(chars("abcde"), chars("abcxxe"));
    assertFalse(differ.isLimitReached());
    assertEquals("0,0:3 4,5:1", matches(shorterFirst));

    MatchingList longerFirst = new LcsDiffer(null, 3, null).computeDiff(chars("abcxxe"), chars("abcde"));
    assertEquals("0,0:3 5,4:1", matches(longerFirst));
  }
}
