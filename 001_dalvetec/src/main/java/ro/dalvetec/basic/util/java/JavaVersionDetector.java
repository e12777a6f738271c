package ro.dalvetec.basic.util.java;

import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Detector of the Java version during runtime.
 */
final class JavaVersionDetector {
  /**
   * @exception IllegalStateException if called.
   */
  private JavaVersionDetector() {
    throw new IllegalStateException("Utility class instantiation is prohibited.");
  }
  
	/**
	 * A cache for storing the version of the platform.
	 */
	private static int[] versionCache;

	/**
	 * Obtain the underlying platform's version, through the {@code Runtime.version()} API
	 * or, as a fallback, parsed from the {@code 'java.version'} property.
	 * @return An integer array containing on the first four entries:
	 *  <ol>
	 *   <li>MAJOR</li>
	 *   <li>MINOR</li>
	 *   <li>MICRO</li>
	 *   <li>UPDATE</li>
	 *  </ol> 
	 *  Fields that are not present in the version are zero.
	 * @throws ro.dalvetec.basic.util.NumberFormatException
	 */
  static synchronized int[] getVersion() throws ro.dalvetec.basic.util.NumberFormatException {
	  int[] version = null;
    
    // Cache hits return a copy. The lock makes the cache check and the store one step for
    // concurrent callers.
    if(versionCachingEnabled && versionCache != null) {
      return Arrays.copyOf(versionCache, versionCache.length);
    } 
    
    // With skipVersionAPI set, the reflective API is not tried and no API error is reported.
    if(skipVersionAPI) {
      version = JavaVersionParser.parse(System.getProperty(JavaSystemProperties.JAVA_VERSION_PROPERTY));
    } else {
      try {
        // On Java 8, Runtime.version does not exist, so the reflective lookup fails and the
        // property is parsed instead.
        version = getVersionThroughAPI();
      } catch (Throwable t) {
        // Fall back to the system property approach.
        try {
          version = JavaVersionParser.parse(System.getProperty(JavaSystemProperties.JAVA_VERSION_PROPERTY));
        } finally {
          // The finally block reports the API failure even when the fallback parse also throws;
          // that parse exception, not the API error, then reaches the caller.
          signalVersionAPIError(t, version);
        }
      }
    }
    // With caching disabled, every call detects the version again.
    if(versionCachingEnabled && version != null && version.length > 0) {
      versionCache =  version;
    }
    
    return version;
  }

	/**
	 * Enables the signaling of errors related to failure to use the API 
	 * for detecting the JRE version. Information is printed only upon the first error occurrence.
	 * 
	 * <p><b>Warning!</b> Error information is sent to {@link System#err}.</p>
	 */
	private static boolean signalVersionAPIErrors = true;
	private static void signalVersionAPIError(Throwable error, @Nullable int[] detectedVersion) {
    // Reported at most once per class load. The flag is cleared even when the report is suppressed
    // for a 1.x version, and reset does not restore it.
    if(signalVersionAPIErrors) {
      // The error is not reported for "1.x" versions, where the API is not expected to exist.
      if(detectedVersion == null 
          || detectedVersion.length == 0
          || detectedVersion[0] > 1) {
        System.err.println("Unable to use API to detect JRE version:");
        error.printStackTrace(System.err);
      }
      signalVersionAPIErrors = false;
    }
	}

  /**
   * Used to enable/disable the caching of values of versions for performance.
   * The caching is enabled by default.
   */
  static boolean versionCachingEnabled = true;
  
  /**
   * Switch this flag to true if you do not want to use the {@link Runtime#version()} API
   * (accessed through reflection) and parse the "java.version" system property instead.
   */
  static boolean skipVersionAPI = false;
  
  /**
   * Obtain the version of the platform using the Java 9+ version detection API.
   * @return An integer array containing on the first four entries:
   *  <ol>
   *   <li>MAJOR</li>
   *   <li>MINOR</li>
   *   <li>MICRO</li>
   *   <li>UPDATE</li>
   *  </ol> 
   *  Fields that are not present in the version are zero.
   * @throws Throwable  Throws an exception of any type encountered (see {@link PrivilegedActionException}).
   *         For example, an {@link IllegalAccessException} is thrown in case the 
   *         {@link #skipVersionAPI} flag is enabled.
   */
	private static int[] getVersionThroughAPI() throws Throwable {
		if(skipVersionAPI) {
			throw new IllegalAccessException(
					"Access to JRE version API not allowed ('skipVersionAPI' flag enabled).");
		}
		/*
		 * Using a privileged block to allow the retrieval of version
		 * information while keeping a security manager installed.
		 * The reflective access needs the
		 * 'java.lang.RuntimePermission("accessDeclaredMembers")' permission.
		 */
		PrivilegedExceptionAction<int[]> runtimeAccessAction = new PrivilegedExceptionAction<int[]>() {
			/**
			 * Retrieve the JRE version using the Java 9+ API.
			 * @return The version fields list obtained through the API.
			 * @throws ReflectiveOperationException Reflection-based access errors.
			 */
			private Object getAPIVersion()
         throws ReflectiveOperationException {
				// Reflection keeps this class loadable on runtimes that lack Runtime.version.
				Method runtimeClassVersionMethod = Runtime.class.getDeclaredMethod("version");
				Object versionObj = runtimeClassVersionMethod.invoke(null);
				Class<?> runtimeVersionClass = Class.forName("java.lang.Runtime$Version");
				Method versionObjVersionMethod = runtimeVersionClass.getDeclaredMethod("version");
				// Runtime.Version.version() returns the numeric fields as a list of Integer.
				return versionObjVersionMethod.invoke(versionObj);
			}
    		 
			@Override
			public int[] run() throws Exception {
				Object jreVersion = getAPIVersion();
				if(jreVersion instanceof List) {
					List<?> jreVersionList = (List<?>) jreVersion;
					// Unset fields stay zero. Fields beyond the fourth are dropped, and a
					// non-Integer element stops the copy: [17, 0, 1, 12, 5] gives {17, 0, 1, 12}.
					int[] version = new int[JavaVersionParser.JAVA_VERSION_FORMAT_FIELDS_COUNT];
					Iterator<?> versionFieldsIterator = jreVersionList.iterator();
					for(int i = 0; versionFieldsIterator.hasNext() && i < JavaVersionParser.JAVA_VERSION_FORMAT_FIELDS_COUNT; i++) {
						Object versionField = versionFieldsIterator.next();
						if(!(versionField instanceof Integer)) {
							break;
						}
						version[i] = ((Integer) versionField).intValue();
					}
					// When in doubt, throw an Exception to obtain the version
					// through the system property, as a fallback.
					if(version[0] > 0) {
						return version;
					}
				}
					
				throw new Exception("Cannot obtain version from JRE: " + jreVersion);
			}
		};
		
		try {
			// The permission argument limits the privileged block to accessDeclaredMembers instead
			// of every permission this code holds.
			return AccessController.doPrivileged(runtimeAccessAction, null, new RuntimePermission("accessDeclaredMembers"));
		} catch (PrivilegedActionException e) {
		  // Rethrow the original cause instead of the wrapping exception.
		  Throwable cause = e.getCause();
			// Checked exceptions from run arrive wrapped; unchecked ones pass through doPrivileged
			// unwrapped.
			throw cause != null ? cause : e;
		}
	}
	
	/**
	 * Reset the state of this class.
	 */
	static synchronized void reset() {
	  // Restores the defaults and drops the cache, so the next getVersion detects the version
	  // again.
	  versionCachingEnabled = true;
	  versionCache = null;
	  skipVersionAPI = false;
	}
}
