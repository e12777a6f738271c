package ro.dalvetec.basic.util.java;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Enum representing some of the available versions of the Java language that 
 * the JRE may be running.
 */
public enum JavaVersion {
	/**
	 * Each constant parses its string when the enum initializes: "1.8" becomes {1, 8, 0, 0} and
	 * "17" becomes {17, 0, 0, 0}.
	 */
	V_1_8("1.8"),
	V_9("9"),
	V_10("10"),
	V_11("11"),
	V_12("12"),
	V_13("13"),
	V_14("14"),
	V_15("15"),
	V_16("16"),
	V_17("17"),
	V_24("24");

	/**
	 * The parsed version number: MAJOR, MINOR, MICRO, UPDATE.
	 */
	private final int[] versionNumber;

	/**
	 * Comparator of parsed Java version numbers.
	 * Missing trailing fields are treated as zero.
	 */
	static final Comparator<int[]> JAVA_VERSION_COMPARATOR = new Comparator<int[]>() {
		/**
		 * A valid version is non-empty, has a positive first field
		 * and no negative fields.
		 */
		private boolean isValidJavaVersion(int[] javaVersion) {
			boolean valid = javaVersion != null && javaVersion.length > 0;
			if (valid) {
				for (int i = 0; i < javaVersion.length && valid; i++) {
					// The first field must be positive; later fields may be zero but never
					// negative.
					valid = javaVersion[i] > 0 || (i > 0 && javaVersion[i] == 0);
				}
			}
			return valid;
		}

		@Override
		public int compare(int[] jv1, int[] jv2) {
			if (!isValidJavaVersion(jv1)) {
				throw new IllegalArgumentException("Invalid Java version: " + Arrays.toString(jv1));
			}
			if (!isValidJavaVersion(jv2)) {
				throw new IllegalArgumentException("Invalid Java version: " + Arrays.toString(jv2));
			}
			if (jv1 == jv2) {
				return 0;
			}
			int i;
			for (i = 0; i < jv1.length && i < jv2.length; i++) {
				if (jv1[i] != jv2[i]) {
					// Valid fields are never negative, so the difference cannot overflow.
					// Comparing 17 with 1.8 gives 16.
					return jv1[i] - jv2[i];
				}
			}
			// Extra trailing fields count only when non-zero: {11} equals {11, 0, 0} but is less
			// than {11, 0, 2}.
			if (i < jv1.length) {
				for (; i < jv1.length; i++) {
					if (jv1[i] > 0) {
						return 1;
					}
				}
			}
			if (i < jv2.length) {
				for (; i < jv2.length; i++) {
					if (jv2[i] > 0) {
						return -1;
					}
				}
			}
			return 0;
		}
	};

	/**
	 * @param version string representing the Java version
	 * @throws ExceptionInInitializerError if the version string cannot be parsed
	 */
	private JavaVersion(String version) throws ExceptionInInitializerError {
		try {
			versionNumber = JavaVersionParser.parse(version);
		} catch (ro.dalvetec.basic.util.NumberFormatException e) {
			// A constant string that fails to parse makes the whole enum fail to initialize.
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Checks if the version of the JVM that runs the current JRE 
	 * is identical with the given in the method as argument
	 * or it is of a higher version.
	 * @param javaVersion 	the version to check.
	 * @param evenNewer if true, returns true if the JRE runs a version of the
	 * 			Java VM newer than the one specified by <b>javaVersion</b>, as well;
	 * 			otherwise it returns true only if <b> javaVersion </b>
	 * 			is the version of the Java VM running the JRE.
	 * @return <b> true </b> if the JVM version is the one represented by <b> javaVersion </b> 
	 * 			or it is of a higher version and <b> evenNewer </b> is true
	 */
	private static boolean isCurrentVersion(JavaVersion javaVersion, boolean evenNewer) {
		boolean isCurrentOrNewer = false;
		try {
			int result = JAVA_VERSION_COMPARATOR.compare(JavaVersionDetector.getVersion(), javaVersion.versionNumber);
			isCurrentOrNewer = result == 0 || (evenNewer && result > 0);
		} catch (ro.dalvetec.basic.util.NumberFormatException e) {
			e.printStackTrace();
			// If the running version cannot be parsed, the answer is evenNewer. An
			// IllegalArgumentException from parsing or comparison is not caught here.
			isCurrentOrNewer = evenNewer;
		}
		return isCurrentOrNewer;
	}
	
	/**
	 * @return true if the version of the JVM that runs the current JRE is identical with 
	 * 		the version represented by this enum element or it is newer.
	 */
	public boolean isCurrentVersionOrNewer() {
	  return isCurrentVersion(this, true);
	}
}
