package ro.dalvetec.exml.version.checker;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.NumberParserUtil;

/**
 * Version number XXXXXXX.XXX.XXXX.....
 */
public class VersionNumber implements Comparable<VersionNumber>, Cloneable {
	/**
	 * Logger for logging. 
	 */
	private final static Logger logger = LoggerFactory.getLogger(VersionNumber.class.getName());

	/**
	 * Parts of the version number.
	 */
	private List<Integer> parts;

	/**
	 * Constructor.
	 *
	 * @param version The version Number.
	 * @throws ro.dalvetec.basic.util.NumberFormatException On a parsing number error.
	 */
	public VersionNumber(String version) throws ro.dalvetec.basic.util.NumberFormatException {
		// The version must be non-null. Split drops trailing empty tokens, so "14.1." gives two
		// parts. An empty inner token, as in "14..1", is still handed to parseInt.
		String[] tokens = version.split("\\.");
		parts = new ArrayList<Integer>(tokens.length);
		for (String t : tokens) {
			int num = NumberParserUtil.parseInt(t);
			parts.add(num);
		}
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = this == obj;  

		if (!result && obj != null && getClass() == obj.getClass()) {
			VersionNumber right = (VersionNumber) obj;
			result = parts.equals(right.parts);
		}

		return result;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return parts.hashCode();
	}

	/**
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(VersionNumber arg0) {
		int result = 0;

		// Compares part by part up to the shorter length, and the first differing part decides.
		for (int i = 0; i < parts.size() && i < arg0.parts.size(); i++) {
			int temp = parts.get(i).compareTo(arg0.parts.get(i));
			if (temp == 0) {
				continue;
			} else {
				result = temp;
				break;
			}
		}

		// When one version is a prefix of the other, the longer one ranks higher. For example,
		// "14.1" against "14.1.0" gives -1, so they are unequal here and in equals.
		if (result == 0) {
			result = parts.size() - arg0.parts.size();
		}

		return result;
	}

	/**
	 * Normalize the version representation for comparison (i.e. add a .0 part for 2 number versions).
	 * 
	 * @return The normalized version.
	 * @throws ro.dalvetec.basic.util.NumberFormatException On a parsing number error.
	 */
	public VersionNumber normalized() throws ro.dalvetec.basic.util.NumberFormatException {
		// Works on a fresh parse of toString, so this instance's parts are never altered.
		VersionNumber normalized = new VersionNumber(toString());

    // The only exception is version 18, in the form 18.0 (# of parts = 2)
		if (normalized.compareTo(new VersionNumber("18.0")) != 0) {
      if (normalized.parts.size() == 2){
        normalized.parts.add(0);
      }
		}

		return normalized;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder build = new StringBuilder();
		for (int i = 0; i < parts.size(); i++) {
			build.append(parts.get(i));

			if (i != parts.size() - 1) {
				build.append(".");
			}
		}

		return build.toString();
	}

	/**
	 * Get the number of parts in the version.
	 * @return The number of parts.
	 */
	public int getPartCount() {
	  return parts.size();
	}

  /**
   * Create a copy of this version with an extra part appended.
   *
   * @param i The part to append.
   * @return The new version, or <code>null</code> if it could not be copied.
   */
  public VersionNumber withComponent(int i) {
    try {
  		VersionNumber number = (VersionNumber) clone();
			// Give the copy its own list of parts.
			number.parts = new ArrayList<Integer>(parts);
			number.parts.add(i);
			return number;
			
		} catch (CloneNotSupportedException e) {
			logger.error(e.getMessage(), e);
			return null;
		}
	}
}
