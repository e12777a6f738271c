package ro.dalvetec.basic.util.java;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ro.dalvetec.basic.util.NumberParserUtil;

/**
 * Parser of Java version strings.
 */
class JavaVersionParser {
  /**
   * @exception IllegalStateException if called.
   */
  private JavaVersionParser() {
    throw new IllegalStateException("Utility class instantiation is prohibited.");
  }

	/**
	 * The number of fields of a parsed Java version:
	 * <ol>
	 *  <li>MAJOR</li>
	 *  <li>MINOR</li>
	 *  <li>MICRO</li>
	 *  <li>UPDATE</li>
	 * </ol>
	 */
  static final int JAVA_VERSION_FORMAT_FIELDS_COUNT = 4;


	/**
	 * Parse a Java version string (e.g. the "java.version" system property) to components.
	 * @param javaVersionString 	the input string to parse
	 * @return integer array with the parsed major, minor, micro, update fields
	 * @throws  ro.dalvetec.basic.util.NumberFormatException
	 */
	static int[] parse(String javaVersionString) throws ro.dalvetec.basic.util.NumberFormatException {
		// A null string fails on trim with NullPointerException; surrounding spaces are ignored.
		int[] version = new int[JAVA_VERSION_FORMAT_FIELDS_COUNT];
		boolean validTokens = false;

		// pre-processing the given string:
		javaVersionString = javaVersionString.trim();
		// The limit of 4 keeps any fifth field inside the last token, where the dot after its
		// digits makes it invalid: "11.0.2.1.3" leaves "1.3" as the fourth token and is rejected.
		String[] versionTokens = javaVersionString.split("\\.",
				JAVA_VERSION_FORMAT_FIELDS_COUNT);
		String lastTokenExtraInfo = null;
		for (int i = 0; i < versionTokens.length; i++) {
			// Only the last token may carry text after its digits; that text is kept for the 1.x
			// micro and update fields.
			String extraInfo = processNumericToken(versionTokens[i], i, i == versionTokens.length - 1, version);
			if(i == versionTokens.length - 1) {
			  lastTokenExtraInfo = extraInfo;
			}
		}

		// Pre-Java 9 formats: 1.M.m[_u][-extra] or 1.M
		if (version[0] >= 1 && version[0] < 9) {
			// For 1.x, three tokens are parsed further and two are accepted only without a
			// postfix. "1.8-ea", a lone "8" and four tokens are all rejected.
			if (versionTokens.length == 3) {
				parse1xMicroUpdate(lastTokenExtraInfo, version);
				validTokens = true;
			} else if (versionTokens.length == 2
					&& (lastTokenExtraInfo == null || lastTokenExtraInfo.isEmpty())) {
				validTokens = true;
			}
		} else if ((versionTokens.length <= 3 && version[0] == 9)
				|| version[0] >= 10) {
			// Java 9+ formats: M[.m[.u[.p]]][extra]
			validTokens = true;
		}

		// Java 9 allows at most three tokens, and 10 or above up to four; a major of 0 never
		// passes. Failures throw IllegalArgumentException, not the checked NumberFormatException.
		if (!validTokens) {
			throw new IllegalArgumentException(
					"Unknown version format: " + javaVersionString);
		}

		return version;
	}
	
	
	  /**
	   * Pattern for matching decimal numbers.
	   */
	  private static final Pattern NUMBER_PATTERN = Pattern.compile("\\d+");
	  /**
	   * Detects and processes the numeric part of a version components string.
	   * @param token 	the components string: e.g. the MAJOR string 
	   * 					may be "1" or "9-ea".
	   * @param tokenIndex	the index of the token in the version string from
	   * 					which it is submitted
	   * @param lastToken	the flag indicating that the given token is the last
	   * 					in the original version string
	   * @param jreVersion	the version being processed the given token pertains to
	   * @return			the text following the numeric part, for the last token; null otherwise
	   * @throws  ro.dalvetec.basic.util.NumberFormatException	
	   * 			if the numeric part cannot be parsed
	   */
	  private static String processNumericToken(String token, 
	      int tokenIndex, boolean lastToken, int[] jreVersion) 
	          throws ro.dalvetec.basic.util.NumberFormatException {
	    boolean validToken = false;
	    String tokenPostfix = null;

	    Matcher numberMatcher = NUMBER_PATTERN.matcher(token);
	    // The token must start with digits, so "ea1" fails.
	    if(numberMatcher.find() && numberMatcher.start() == 0) {
	      // validation of components format
	      int endOffset = numberMatcher.end();
	      // Tokens other than the last must be digits only, so "1-ea.8" is rejected.
	      validToken = (endOffset == token.length() || 
	          (lastToken && isAllowedVNumStringSeparator(token.charAt(endOffset))));

	      // While the first token is checked the major is still 0, so "9-ea" or "17+35" pass with
	      // any listed separator. Later tokens must use '_' or '-' before 9 and '-' or '+' from 9
	      // on, so "11.0.2_5" is rejected.
	      if(validToken && jreVersion[0] > 0 && endOffset != token.length()) {
	        // The allowed separators depend on the major version.
	        final char vNumStringSeparatorChar = token.charAt(endOffset);
	        validToken = (jreVersion[0] < 9 
	            && (vNumStringSeparatorChar == '_'
	            || vNumStringSeparatorChar == '-')) 
	            || (jreVersion[0] >= 9
	                && (vNumStringSeparatorChar == '-'
	                || vNumStringSeparatorChar == '+'));
	      }

	      if(validToken) {
	        jreVersion[tokenIndex] = NumberParserUtil.parseInt(token.substring(0, endOffset));
	        // Only the last token may have a postfix.
	        if (lastToken) {
	          tokenPostfix = token.substring(endOffset); 
	        }
	      }  
	    }

	    if(!validToken) {
	      throw new IllegalArgumentException("Invalid token format: " + token);
	    }

	    return tokenPostfix;
	  }
	  

	  /**
	   * The union of separators for all majors; processNumericToken narrows it by major version.
	   */
	  private static final char[] V_NUM_STRING_SEPARATOR_CHAR = {'_', '-', '+'};
	  /**
	   * Detects a separator used between the version number components
	   * and the version label.
	   * @param c		the Java version label separator
	   * @return			true if it is one of the allowed separators
	   */
	  private static boolean isAllowedVNumStringSeparator(char c) {
	    for(int i = 0; i < V_NUM_STRING_SEPARATOR_CHAR.length; i++) {
	      if(V_NUM_STRING_SEPARATOR_CHAR[i] == c) {
	        return true;
	      }
	    }
	    return false;
	  }
	  
	  /**
	   * Parses the MICRO and UPDATE fields of a pre-Java 9 version, from a
	   * "micro[_update][-identifiers]" token.
	   * 
	   * @param token                the input string to parse
	   * @param version      the Java version processed so far
	   * @throws ro.dalvetec.basic.util.NumberFormatException 
	   *        if a numeric field cannot be parsed
	   */
	  private static void parse1xMicroUpdate(String token, int[] version) throws ro.dalvetec.basic.util.NumberFormatException {
	    // The token here is only the postfix after the micro digits. For "1.8.0_292" it is "_292",
	    // so the micro part is empty and version[2] keeps the value already parsed.
	    if(token == null || token.isEmpty()) {
	      return;
	    }

	    String microString = null;
	    String updateString = null;

	    microString = token;

	    int updateSeparatorIndex = token.indexOf('_');
	    int identifiersSeparatorIndex = token.indexOf('-');
	    if(updateSeparatorIndex > -1 || identifiersSeparatorIndex > -1) {
	      // micro_update[-identifiers]
	      if(updateSeparatorIndex > -1) {
	        microString = token.substring(0, updateSeparatorIndex);
	        // Text after the underscore, up to the first dash, is the update: "_292-b10" gives
	        // 292.
	        updateString = token.substring(updateSeparatorIndex + 1);
	        identifiersSeparatorIndex = updateString.indexOf('-');
	        if(identifiersSeparatorIndex > -1) {
	          updateString = updateString.substring(0, identifiersSeparatorIndex);
	        }
	      } 
	      // micro-identifiers
	      else if(identifiersSeparatorIndex > -1) {
	        // A postfix such as "-ea" has an empty micro part and sets nothing.
	        microString = token.substring(0, identifiersSeparatorIndex);
	      }
	    }

	    if(microString != null && !microString.isEmpty()) {
	      version[2] = NumberParserUtil.parseInt(microString);
	    }

	    if(updateString != null && !updateString.isEmpty()) {
	      version[3] = NumberParserUtil.parseInt(updateString);
	    }

	    return;
	  }
}
