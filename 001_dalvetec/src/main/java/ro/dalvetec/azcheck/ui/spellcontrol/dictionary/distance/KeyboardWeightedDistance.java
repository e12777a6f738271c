package ro.dalvetec.azcheck.ui.spellcontrol.dictionary.distance;

public class KeyboardWeightedDistance {
  /**
   * <p>Weighted keyboard distance, a Levenshtein distance where the
   * substitution cost is the distance between the keys on the keyboard and
   * insertions and deletions cost 2.</p>
   * 
   * @param s
   *            the first String, must not be null
   * @param t
   *            the second String, must not be null
   * @param proximity
   *            the keyboard proximity table
   * @param threshold
   *            the distance limit; larger distances end the computation early
   * @return result distance
   */
  public static int weightedDistance(CharSequence s, CharSequence t,
      KeyboardProximity proximity, int threshold) {
    int n = s.length(); // length of s
    int m = t.length(); // length of t

    int lengthDiffs = Math.abs(n - m);
    int insertionCost = 2;
    int deletionCost = 2;

    // An empty string returns the plain length, not length times 2. suggest() never passes empty
    // words.
    if (n == 0) {
      return m;
    } else if (m == 0) {
      return n;
    }

    // if the length difference alone reaches the threshold - return the threshold
    if (lengthDiffs * deletionCost >= threshold) {
      return threshold;
    }

    if (n > m) {
      // swap the two strings to consume less memory
      CharSequence tmp = s;
      s = t;
      t = tmp;
      n = m;
      m = t.length();
    }

    int p[] = new int[n + 1]; // 'previous' cost array, horizontally
    int d[] = new int[n + 1]; // cost array, horizontally
    int _d[]; // placeholder to assist in swapping p and d

    // indexes into strings s and t
    int i; // iterates through s
    int j; // iterates through t

    char t_j; // jth character of t

    int cost; // cost

    for (i = 0; i <= n; i++) {
      // Deleting the first i characters of s costs 2 each.
      p[i] = i * deletionCost;
    }

    for (j = 1; j <= m; j++) {
      t_j = t.charAt(j - 1);
      d[0] = j * insertionCost;
      int rowMin = d[0];

      for (i = 1; i <= n; i++) {
        cost = proximity.distance(s.charAt(i - 1), t_j);
        // A -1 from proximity (no layout) is treated as cost 2.
        cost = cost < 0 ? 2 : cost;
        // minimum of cell to the left+insertionCost, to the top+deletionCost,
        // diagonally left and up +cost
        int del = p[i - 1] + cost;
        int ins1 = p[i] + deletionCost;
        int ins2 = d[i - 1] + insertionCost;

        d[i] = Math.min(Math.min(del, ins1), ins2);
        rowMin = Math.min(rowMin, d[i]);
      }

      // check if we can exit the loop
      if (rowMin > threshold) {
        return threshold + 1;
      }

      // copy current distance counts to 'previous row' distance counts
      _d = p;
      p = d;
      d = _d;
    }

    // our last action in the above loop was to switch d and p, so p now
    // actually has the most recent cost counts
    return p[n];
  }
}
