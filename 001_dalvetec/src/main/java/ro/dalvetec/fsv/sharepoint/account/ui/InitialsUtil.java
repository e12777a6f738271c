/*
 * Builds up to two initials from a name, and a string hash that AvatarColors uses to pick a color.
 */
package ro.dalvetec.fsv.sharepoint.account.ui;

import java.util.StringTokenizer;

public final class InitialsUtil {

	  private static final int MAX_INITIALS = 2;

	  private InitialsUtil() {
	  }

	  static public String initials(String name) {
	    StringBuilder result = new StringBuilder();
	    if (name != null) {
	      StringTokenizer st = new StringTokenizer(name, " ");
	      // Takes the first character of each space-separated word, skipping non-letters, until
	      // two are kept: "3D Studio Max" gives "SM".
	      while (st.hasMoreTokens() && result.length() < MAX_INITIALS) {
	        char ch = st.nextToken().charAt(0);
	        if (Character.isLetter(ch)) {
	          result.append(ch);
	        }
	      }
	    }
	    return result.toString();
	  }

	  static public int hash(String string) {
	    int hash = 0;
	    for (int i = 0; i < string.length(); i++) {
	      // Each step equals hash times 32 plus the char, wrapping on int overflow: "ab" gives
	      // 97*32+98 = 3202.
	      hash = hash * 31 + hash + string.charAt(i);
	    }
	    return hash;
	  }

	}
