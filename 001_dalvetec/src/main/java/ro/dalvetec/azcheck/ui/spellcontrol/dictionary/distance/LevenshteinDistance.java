package ro.dalvetec.azcheck.ui.spellcontrol.dictionary.distance;

public class LevenshteinDistance {
  
  private LevenshteinDistance() {
    super();
  }
  
  /**
   * <p>Find the Levenshtein distance between two Strings. If their lengths differ
   * by more than the given threshold, the length difference is returned.</p>
   * 
   * <p>This is the number of changes needed to change one String into
   * another, where each change is a single character modification (deletion,
   * insertion or substitution).</p>
   * 
   * <pre>
   * boundedDistance(null, *, *)        = IllegalArgumentException()
   * boundedDistance(*, null, *)        = IllegalArgumentException()
   * boundedDistance("","",0)           = 0
   * boundedDistance("aaapppp", "", 8)  = 7
   * boundedDistance("aaapppp", "", 7)  = 7
   * boundedDistance("aaapppp", "", 6)  = 7
   * boundedDistance("frog", "fog", 1)  = 1
   * boundedDistance("fly", "ant", 3)   = 3
   * boundedDistance("elephant", "hippo", 7) = 7
   * boundedDistance("hippo", "elephant", 7) = 7
   * boundedDistance("hippo", "zzzzzzzz", 8) = 8
   * boundedDistance("hello", "hallo", 1)    = 1
   * </pre>
   * 
   * @param s  the first String, must not be null
   * @param t  the second String, must not be null
   * @param threshold the maximum length difference
   * @return result distance
   * @throws IllegalArgumentException if either String input `null`
   */
  public static int boundedDistance(CharSequence s, CharSequence t, int threshold) {
    if (s == null || t == null) {
      throw new IllegalArgumentException("Strings must not be null");
    }

    int n = s.length(); // length of s
    int m = t.length(); // length of t

    // The difference is taken before the swap, so it is always the absolute length difference.
    int lengthDiffs = Math.abs(n - m);
    // With an empty string, the distance is the other string's length, whatever the threshold.
    if (n == 0) {
      return m;
    } else if (m == 0) {
      return n;
    }

    // Keeping the shorter string in s makes the rows only n + 1 ints long.
    if (n > m) {
      // swap the two strings to consume less memory
      CharSequence tmp = s;
      s = t;
      t = tmp;
      n = m;
      m = t.length();
    }
    
    // if the lengths differ by more than the threshold - return the length difference
    if (lengthDiffs > threshold) {
      return lengthDiffs;
    }

    int p[] = new int[n + 1]; // 'previous' cost array, horizontally
    int d[] = new int[n + 1]; // cost array, horizontally
    int _d[]; // placeholder to assist in swapping p and d

    // indexes into strings s and t
    int i; // iterates through s
    int j; // iterates through t

    char t_j; // jth character of t

    int cost; // cost

    // The first row holds the cost of deleting the first i characters of s.
    for (i = 0; i<=n; i++) {
      p[i] = i;
    }

    for (j = 1; j<=m; j++) {
      t_j = t.charAt(j-1);
      d[0] = j;

      for (i=1; i<=n; i++) {
        cost = s.charAt(i-1)==t_j ? 0:1;
        // minimum of cell to the left+1, to the top+1, diagonally left and up +cost
        d[i] = Math.min(Math.min(d[i-1]+1, p[i]+1), p[i-1]+cost);
      }
      // copy current distance counts to 'previous row' distance counts
      _d = p;
      // The rows are swapped instead of reallocated, so only two arrays are ever used.
      p = d;
      d = _d;
    }

    // our last action in the above loop was to switch d and p, so p now
    // actually has the most recent cost counts
    return p[n];
  }
}
