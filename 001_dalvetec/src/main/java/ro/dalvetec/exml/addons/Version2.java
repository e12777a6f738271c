/*
 * Parses and orders versions of the form MAJOR.MINOR.PATCH with an optional dash-separated
 * pre-release part. The constructor checks the string against a pattern, splits it into at most
 * four tokens and parses the numeric ones; compareTo orders by major, minor and patch numbers and
 * then by pre-release identifiers, and equals delegates to compareTo. A version without a
 * pre-release ranks above the same numbers with one.
 */
package ro.dalvetec.exml.addons;

import java.util.regex.Pattern;

import ro.dalvetec.basic.util.NumberParserUtil;

public class Version2 implements Comparable<Version2> {
	private int major;
	private int minor;
	private int patch;
	private String preRelease;

	private static final Pattern SEPARATOR_PATTERN = Pattern.compile("[\\.\\-]");
	/**
	 * The first alternative accepts plain numbers; the second adds a dash and letters, digits or
	 * dots.
	 */
	private static final Pattern VERSION_PATTERN = Pattern.compile("^\\d+.\\d+.\\d+$|^\\d+.\\d+.\\d+-[a-zA-Z.\\d]+$");

	public Version2(String version) throws VersionFormatException {
		if (VERSION_PATTERN.matcher(version).find()) {
			// A limit of four keeps dots inside the pre-release: "1.2.3-rc.1" gives "1", "2", "3"
			// and "rc.1".
			String[] tokens = SEPARATOR_PATTERN.split(version, 4); //MAJOR.MINOR.PATCH-PRE_RELEASED_VERSION
			if (tokens.length >= 3) {
				try {
					this.major = NumberParserUtil.parseInt(tokens[0]);
					this.minor = NumberParserUtil.parseInt(tokens[1]);
					this.patch = NumberParserUtil.parseInt(tokens[2]);
				} catch (ro.dalvetec.basic.util.NumberFormatException e) {
					// Numeric parse failures are rethrown as the same format error a pattern
					// mismatch produces.
					throw new VersionFormatException("The version must have this \"MAJOR.MINOR.PATCH\" or \"MAJOR.MINOR.PATCH-PRE_RELEASED_VERSION\" pattern. Current version: " + version + ".");
				}
				if(tokens.length == 4) {
					this.preRelease = tokens[3];
				}
				else {
					this.preRelease = null;
				}
			}
		} else {
			throw new VersionFormatException("The version must have this \"MAJOR.MINOR.PATCH\" or \"MAJOR.MINOR.PATCH-PRE_RELEASED_VERSION\" pattern. Current version: " + version + ".");
		}
	}

	public int getMajor() {
		return major;
	}
	
	public int getMinor() {
		return minor;
	}
	
	public int getPatch() {
		return patch;
	}

	public String getPreRelease() {
		return preRelease;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(major).append(".").append(minor).append(".").append(patch);
		
		if(preRelease != null) {
			sb.append("-").append(preRelease);
		}
		
		return sb.toString();
	}
	
	@Override
	public int compareTo(Version2 version) {
		int majorCompare = Integer.compare(this.getMajor(), version.getMajor());
        if(majorCompare != 0) {
            return majorCompare;
        }
        int minorCompare = Integer.compare(this.getMinor(), version.getMinor());
        if(minorCompare != 0){
        	return minorCompare;
        }
        int patchCompare = Integer.compare(this.getPatch(), version.getPatch());
        if(patchCompare != 0){
        	return patchCompare;
        }
        
        // Equal numbers fall through to the pre-release, e.g. 1.2.3 against 1.2.3-beta returns 1.
        return comparePreRelease(this.getPreRelease(), version.getPreRelease());
	}
	
	@Override
    public boolean equals(Object obj) {
        if(obj == null) {
            return false;
        }
        if (getClass() == obj.getClass()) {
            Version2 version = (Version2) obj;
            return this.compareTo(version) == 0;
        }
        // Objects of another class fall back to identity comparison.
        return super.equals(obj);
    }
	
	@Override
    public int hashCode() {
        // The pre-release part is left out, since numeric identifiers such as "01" and "1" compare equal.
        return 31 * (31 * major + minor) + patch;
    }

    private static int comparePreRelease(String pre1, String pre2) {
        if (pre1 == null && pre2 == null) {
            return 0;
        } else if (pre1 == null) {
            // A release sorts after any pre-release of the same numbers, so a null pre-release
            // wins here.
            return 1;
        } else if (pre2 == null) {
            return -1;
        }
    	
        String[] pre1Parts = pre1.split("\\.");
        String[] pre2Parts = pre2.split("\\.");
        int result = 0;
        int pre1Length = pre1Parts.length;
        int pre2Length = pre2Parts.length;
    	
        // Dot-separated identifiers are compared pairwise up to the shorter list; the first
        // difference decides.
        for (int i = 0; i < Integer.min(pre1Length, pre2Length); i++) {
            result = compareIdentifiers(pre1Parts[i], pre2Parts[i]);
            if (result != 0) {
                break;
            }
        }
    	
        if (result == 0 && pre1Length != pre2Length) {
            // When one list is a prefix of the other, the longer ranks higher: "alpha.1" is below
            // "alpha.1.2".
            result = Integer.compare(pre1Length, pre2Length);
        }
        return result;
    }

    private static int compareIdentifiers(String id1, String id2) {
        boolean isNumeric1 = isNumeric(id1);
        boolean isNumeric2 = isNumeric(id2);
        if (isNumeric1 && isNumeric2) {
        	try {
        		// Numeric identifiers compare by value, so "2" is below "11", although a string
        		// comparison would put it above.
        		return Integer.compare(NumberParserUtil.parseInt(id1), NumberParserUtil.parseInt(id2));
        	} catch (ro.dalvetec.basic.util.NumberFormatException e) {
        		//ignore
        	}
        } else if (isNumeric1) {
            // A numeric identifier ranks below an alphanumeric one: "1" is below "beta".
            return -1;
        } else if (isNumeric2) {
            return 1;
        } 
    
        // Two alphanumeric identifiers compare by character code, so "Beta" is below "alpha".
        return id1.compareTo(id2);
    }

    private static boolean isNumeric(String str) {
        try {
        	// Numeric means accepted by NumberParserUtil.parseInt; the parsed value is discarded.
        	NumberParserUtil.parseInt(str);
            return true;
        } catch (ro.dalvetec.basic.util.NumberFormatException e) {
            return false;
        }
    }

}
