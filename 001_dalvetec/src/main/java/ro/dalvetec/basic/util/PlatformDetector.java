package ro.dalvetec.basic.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Platform detection utility. The loaded platform is cached and only the first
 * time the detection will be performed.
 * 
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED,
fields = SkipLevel.NOT_SPECIFIED,
methods = SkipLevel.PUBLIC)
public class PlatformDetector {
		
  /**
   * Possible Windows versions.
   */
  private enum WindowsVersion { UNKNOWN, WINDOWS_XP, WINDOWS_VISTA, WINDOWS_7, WINDOWS_8, WINDOWS_10, WINDOWS_11 }

    
  /**
	 * Constants.
	 */
	public static final int DETECT = -1;

  /**
   * Constants.
   */
  public static final int WIN = 0;

  /**
   * Constants.
   */
  public static final int MACOS = 1;

  /**
   * Constants.
   */
  public static final int LINUX = 2;

  /**
   * Unknown version.
   */
  private static final String UNKNOWN_VERSION = "Unknown";

  /**
   * The detected OS type.
   */
  private static int type = DETECT;

  /**
   * The detected OS version.
   */
	private static String version = UNKNOWN_VERSION;

  /**
   * The detected Windows version.
   */
  private static WindowsVersion windowsVersion = null;

	/**
	 * Constructor.
	 */
	protected PlatformDetector() {
		//Disable constructor
	}
	
	/**
   * Check if OS is Windows.
   * 
   * @return <code>true</code> if Windows.
   * @deprecated Use {@link #isWin()} instead.
   */
  @Deprecated
  public synchronized static boolean isWin32() {
    return isWin();
  }

	/**
	 * Check if OS is Windows.
	 * 
	 * @return <code>true</code> if Windows.
	 */
	public synchronized static boolean isWin() {
	  // The type is detected once and cached. It goes back to DETECT only through
	  // setTypeFromTests, which makes this check run detection again.
	  if(type == DETECT) {
	    type = detect();
	  }
	  return type == WIN;
	}
	
	/**
	 * Check if OS is MAC.
	 * 
	 * @return <code>true</code> if MAC.
	 */
  public synchronized static boolean isMacOS() {
    if(type == DETECT) {
      type = detect();
    }
    return type == MACOS;
  }
  
	/**
	 * Check if OS is Linux.
	 * 
	 * @return <code>true</code> if Linux.
	 */
	public synchronized static boolean isLinux() {
	  if(type == DETECT) {
	    type = detect();
	  }
	  return type == LINUX;
	}
	
	/**
	 * Get the platform version.
	 * 
	 * @return the version {@link #UNKNOWN_VERSION} if unknown.
	 */
	public synchronized static String getVersion() {
    // This compares references, so only the constant instance itself triggers a read. That is the
    // initial value and the one setTypeFromTests restores. If os.version is absent, null is stored
    // and returned from then on.
    if(version == UNKNOWN_VERSION) {
      version = System.getProperty("os.version");
    }
    return version;
	}
	
	/**
	 * Detect the platform.
	 * 
	 * @return the platform type {@link #WIN}, {@link #MACOS} or {@link #LINUX}.
	 */
	private synchronized static int detect() {
	  String name = System.getProperty("os.name");
	  return detect(name);
	}
	
	/**
	 * Detect the platform.
	 * 
	 * @param name The OS name
	 * @return the platform type {@link #WIN}, {@link #MACOS} or {@link #LINUX}.
	 */
	public synchronized static int detect(String name) {
	  // name must not be null. Locale.ENGLISH keeps upper-casing independent of the default
	  // locale, so "windows" becomes "WINDOWS" and matches the "WIN" prefix.
	  name = name.trim().toUpperCase(Locale.ENGLISH);
	  if(name.startsWith("WIN")) {
	    return WIN;
	  }
	  // Matches "Mac OS X" style names by prefix, and the bare name "Mac" only exactly.
	  if(name.startsWith("MAC OS") || name.equals("MAC") /*pre OSX*/) {
	    return MACOS;
	  }
	  // Every other name, e.g. "SunOS" or "FreeBSD", is reported as LINUX.
	  return LINUX;
	}
	
	/**
   * Detect the Windows version.
   */
  private synchronized static void detectWindowsVersion() {
    // On other platforms windowsVersion stays null, so each Windows version check repeats this
    // call and gets false.
    if (isWin()) {//Windows detected.
      // Setting UNKNOWN first marks detection as done on Windows, even if nothing below matches.
      windowsVersion = WindowsVersion.UNKNOWN;
      float detectedVersion = -1;
      String detectedName = null;    

      // Map that associates a Windows version with the version ID.
      final HashMap<WindowsVersion, List<Float>> WINDOWS_VERSIONS_MAP = new HashMap<WindowsVersion, List<Float>>();
      WINDOWS_VERSIONS_MAP.put(WindowsVersion.WINDOWS_XP, 
          Arrays.asList(new Float[] {5.1f, 5.2f}));
      WINDOWS_VERSIONS_MAP.put(WindowsVersion.WINDOWS_VISTA, 
          Arrays.asList(new Float[] {6.0f} ));
      WINDOWS_VERSIONS_MAP.put(WindowsVersion.WINDOWS_7, 
          Arrays.asList(new Float[] { 6.1f }));
      WINDOWS_VERSIONS_MAP.put(WindowsVersion.WINDOWS_8, 
          Arrays.asList(new Float[] { 6.2f, 6.3f }));
      WINDOWS_VERSIONS_MAP.put(WindowsVersion.WINDOWS_10, 
        // From the Windows 10 initialization (or install) they will show value 10
        Arrays.asList(new Float[] { 10.0f }));
      
      // Map that associates a Windows version with the version detectedName ID.
      final HashMap<WindowsVersion, List<String>> WINDOWS_NAMES_MAP = new HashMap<WindowsVersion, List<String>>();
      WINDOWS_NAMES_MAP.put(WindowsVersion.WINDOWS_XP, 
          Arrays.asList(new String[] {" XP", " XP PROFESSIONAL X64", " 2003", " 2003 R2"}));
      WINDOWS_NAMES_MAP.put(WindowsVersion.WINDOWS_VISTA, 
          Arrays.asList(new String[] {" VISTA", " 2008"} ));
      WINDOWS_NAMES_MAP.put(WindowsVersion.WINDOWS_7, 
          Arrays.asList(new String[] { " 7", " 2008 R2" }));
      WINDOWS_NAMES_MAP.put(WindowsVersion.WINDOWS_8, 
          Arrays.asList(new String[] { " 8", " 2012", " 8.1", " 2012 R2"}));
      WINDOWS_NAMES_MAP.put(WindowsVersion.WINDOWS_10, 
        // From the Windows 10 initialization (or install) they will show value 10
        Arrays.asList(new String[] { " 10", " 2016", " 2019", " 2022" }));
      WINDOWS_NAMES_MAP.put(WindowsVersion.WINDOWS_11, 
          Arrays.asList(new String[] { " 11" }));
      
      // Get the version ID and name
      try {
        // An unparsable version leaves -1. That skips the ID matching below and leaves only the
        // name match.
        detectedVersion = NumberParserUtil.parseFloat(getVersion());
      }catch (Exception e) {}
      detectedName = System.getProperty("os.name").trim().toUpperCase(Locale.ENGLISH);
      
      // Each ID appears under one key only, so the unspecified HashMap iteration order can't
      // change the result. The break leaves just the inner loop. Matching is exact float equality,
      // e.g. "6.1" gives WINDOWS_7.
      if (detectedVersion > 0) {
        for (WindowsVersion winVersion : WINDOWS_VERSIONS_MAP.keySet()) {
          for (Float version : WINDOWS_VERSIONS_MAP.get(winVersion)) {
            if (detectedVersion == version.floatValue()) {
              windowsVersion = winVersion;
              break;
            }
          }
        }
      }
      
      if (detectedName != null && detectedName.length() > 0) {
        if (windowsVersion == WindowsVersion.UNKNOWN) {
          // Name matching runs only when the ID gave nothing. The leading space in each suffix
          // keeps "SERVER 2008" from matching " 8". "SERVER 2008 R2" ends with " 2008 R2", not "
          // 2008".
          for (WindowsVersion winVersion : WINDOWS_NAMES_MAP.keySet()) {
            for (String name : WINDOWS_NAMES_MAP.get(winVersion)) {
              if (detectedName.endsWith(name)) {
                windowsVersion = winVersion;
                break;
              }
            }
          }
        } else if (windowsVersion == WindowsVersion.WINDOWS_10) {
          // WINDOWS_11 has no entry in the ID map, so it is reached only by name. An ID of 10.0
          // with a name ending in " 11" is moved up here.
          for (String name : WINDOWS_NAMES_MAP.get(WindowsVersion.WINDOWS_11)) {
            if (detectedName.endsWith(name)) {
              windowsVersion = WindowsVersion.WINDOWS_11;
              break;
            }
          }
        }
      }
      
      if (windowsVersion == WindowsVersion.UNKNOWN) {
        // Unknown version found. Show log msg to try to detect that version
        System.out.println("Unknown Windows version: " + detectedVersion + " / " + detectedName);
      }
    }
  }
  
  /**
   * Check if the OS is Windows and its version is Windows XP.
   * 
   * @return <code>true</code> if the OS is Windows and its version is Windows XP.
   */
  public synchronized static boolean isWinXP() {
    // null means detection hasn't run yet or the OS isn't Windows; in the latter case this returns
    // false.
    if (windowsVersion == null) {
      detectWindowsVersion();
    }

    return windowsVersion == WindowsVersion.WINDOWS_XP;
  }
  
  /**
   * Check if the OS is Windows and its version is Windows XP or a more recent version.
   * 
   * @return <code>true</code> if the OS is Windows and its version is Windows XP or a more recent version.
   */
  public synchronized static boolean isWinXPOrLater() {
    boolean winXPLater = false;
    if (windowsVersion == null) {
      detectWindowsVersion();
    }

    // detectWindowsVersion called isWin, so type is already detected at this point.
    if (type == WIN) {//Win detected
      if (windowsVersion != WindowsVersion.UNKNOWN) {
        // compareTo uses declaration order, so the enum constants must stay in release order with
        // UNKNOWN first. UNKNOWN is excluded here and handled by the numeric fallback.
        winXPLater = WindowsVersion.WINDOWS_XP.compareTo(windowsVersion) <= 0;
      } else {
        // 5.1 is the lowest XP ID in the map. An unparsable version leaves the result false.
        try {
          float ver = NumberParserUtil.parseFloat(getVersion());
          winXPLater = ver >= 5.1f;
        } catch (Exception e) {}
      }
    }
    return winXPLater;
  }
  
  /**
   * Check if the OS is Windows and its version is Windows VISTA.
   * 
   * @return <code>true</code> if the OS is Windows and its version is Windows VISTA.
   */
  public synchronized static boolean isWinVista() {
    if (windowsVersion == null) {
      detectWindowsVersion();
    }

    return windowsVersion == WindowsVersion.WINDOWS_VISTA;
  }
  
  /**
   * Check if the OS is Windows and its version is Windows VISTA or a more recent version.
   * 
   * @return <code>true</code> if the OS is Windows and its version is Windows VISTA or a more recent version.
   */
  public synchronized static boolean isWinVistaOrLater() {
    boolean winVistaLater = false;
    if (windowsVersion == null) {
      detectWindowsVersion();
    }

    if (type == WIN) {//Win detected
      if (windowsVersion != WindowsVersion.UNKNOWN) {
        // Same ordinal comparison as isWinXPOrLater, with VISTA as the lower bound.
        winVistaLater = WindowsVersion.WINDOWS_VISTA.compareTo(windowsVersion) <= 0;
      } else {
        try {
          // 6.0 is the Vista ID. Any higher ID, including unlisted ones, counts as later.
          float ver = NumberParserUtil.parseFloat(getVersion());
          winVistaLater = ver >= 6.0f;
        } catch (Exception e) {}
      }
    }
    return winVistaLater;
  }
  
  /**
   * Check if the OS is Windows and its version is Windows 7.
   * 
   * @return <code>true</code> if the OS is Windows and its version is Windows 7.
   */
  public synchronized static boolean isWin7() {
    if (windowsVersion == null) {
      detectWindowsVersion();
    }

    return windowsVersion == WindowsVersion.WINDOWS_7;
  }
  
  /**
   * Check if the OS is Windows and its version is Windows 8.
   * 
   * @return <code>true</code> if the OS is Windows and its version is Windows 8.
   */
  public synchronized static boolean isWin8() {
    if (windowsVersion == null) {
      detectWindowsVersion();
    }

    return windowsVersion == WindowsVersion.WINDOWS_8;
  }
  
  /**
   * Check if the OS is Windows and its version is Windows 8 or a more recent version.
   * 
   * @return <code>true</code> if the OS is Windows and its version is Windows 8 or a more recent version.
   */
  public synchronized static boolean isWin8OrLater() {
    boolean win8Later = false;
    if (windowsVersion == null) {
      detectWindowsVersion();
    }

    if (type == WIN) {//Win detected
      if (windowsVersion != WindowsVersion.UNKNOWN) {
        // Ordinal comparison with WINDOWS_8 as the lower bound, so WINDOWS_10 and WINDOWS_11 also
        // qualify.
        win8Later = WindowsVersion.WINDOWS_8.compareTo(windowsVersion) <= 0;
      } else {
        try {
          // 6.2 is the lowest Windows 8 ID in the map.
          float ver = NumberParserUtil.parseFloat(getVersion());
          win8Later = ver >= 6.2f;
        } catch (Exception e) {}
      }
    }
    return win8Later;
  }
  
  /**
   * Check if the OS is Windows and its version is Windows 10.
   * 
   * @return <code>true</code> if the OS is Windows and its version is Windows 10.
   */
  public synchronized static boolean isWin10() {
    if (windowsVersion == null) {
      detectWindowsVersion();
    }

    return windowsVersion == WindowsVersion.WINDOWS_10;
  }
  
  /**
   * Check if the OS is Windows and its version is Windows 11.
   * 
   * @return <code>true</code> if the OS is Windows and its version is Windows 11.
   */
  public synchronized static boolean isWin11() {
    if (windowsVersion == null) {
      detectWindowsVersion();
    }

    return windowsVersion == WindowsVersion.WINDOWS_11;
  }

  /**
   * Check if the OS is MacOS and its version is macOS 10.5 or a more recent version.
   * 
   * <strong>For internal use only! May change at any time!</strong>
   * 
   * @return <code>true</code> if the OS is MacOS and its version is 10.5 or a
   * more recent version.
   */
  public synchronized static boolean isMacOS_10_5_orGreater() {
    boolean toReturn = isMacOS();
    if (toReturn) {
      //The MacOS version can be 10.6.7 or 11.7 etc. Parse this version string.
      String version = System.getProperty("os.version");
      // This reads os.version directly rather than the value cached by getVersion.
      if (version != null) {
        // The limit of 3 keeps patch parts out of the minor token. "10.6.7" gives major 10 and
        // minor 6; "11" gives major 11 with minor 0.
        String[] versionTokens = version.split("\\.", 3);
        try {
          // If parsing fails, the result stays true, since it already holds isMacOS().
          int major = NumberParserUtil.parseInt(versionTokens[0]);
          int minor = versionTokens.length > 1 ? NumberParserUtil.parseInt(versionTokens[1]) : 0;
          
          // There was 10.0 -> 10.15, then 11.0 -> 11.5 etc.
          toReturn = major > 10 || major == 10 && minor >= 5;
        }catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return toReturn;
  }

  /**
   * Check if the OS is MacOS and its version is macOS 10.7 or a more recent version.
   * 
   * <strong>For internal use only! May change at any time!</strong>
   * 
   * @return <code>true</code> if the OS is MacOS and its version is Lion or a
   * more recent version.
   */
  public synchronized static boolean isMacOS_10_7_orGreater() {
    boolean toReturn = isMacOS();
    if (toReturn) {
      //The MacOS version can be 10.6.7 or 11.7 etc. Parse this version string.
      String version = System.getProperty("os.version");
      if (version != null) {
        // Same parsing as isMacOS_10_5_orGreater. With minor at least 7, "10.6.8" gives false and
        // "11.0" gives true.
        String[] versionTokens = version.split("\\.", 3);
        try {
          int major = NumberParserUtil.parseInt(versionTokens[0]);
          int minor = versionTokens.length > 1 ? NumberParserUtil.parseInt(versionTokens[1]) : 0;

          // There was 10.0 -> 10.15, then 11.0 -> 11.5 etc.
          toReturn = major > 10 || major == 10 && minor >= 7;
        }catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return toReturn;
  }

  /**
   * <p><b>Attention:</b> Meant to be used from test cases.</p>
   * Set the OS type. If an illegal state is detected it will switch to
   * AUTO-DETECT mode.
   * 
   * @param newType The new OS type.
   */
  public synchronized static void setTypeFromTests(int newType) {
    // Any value other than the four constants falls back to DETECT, so the next check detects the
    // real platform.
    if(newType != DETECT && newType != WIN && newType != MACOS && newType != LINUX) {
      System.out.println("Invalid OS type, switched to AUTO-DETECT mode!");
      newType = DETECT;
    }
    // Version and Windows version are reset too, so they are recomputed instead of keeping the
    // previous values. version gets the constant instance back, so the reference check in
    // getVersion reads it again.
    type = newType;
    version = UNKNOWN_VERSION;
    windowsVersion = null;
  }

	/**
	 * Get the OS type.
	 * 
	 * @return the OS type.
	 * 
	 * @see #DETECT
	 * @see #WIN
	 * @see #MACOS
	 * @see #LINUX
	 */
	public synchronized static int getType() {
    // After this, type is never DETECT, since detect returns only WIN, MACOS or LINUX.
    if(type == DETECT) {
      type = detect();
    }
    return type;
	}
	
	private static Boolean isEclipse = null;
	
	/**
	 * <p><b>READ THIS!!!</b></p><p>This is a client code tool. DO NOT use it as a product functionality.</p>
	 * 
	 * <p>Check whether Oxygen runs inside Eclipse.</p>
	 *
	 * <p>This first initializes the caches, the first time is called. In the rest of the cases it will use the cached 
	 * value.</p>
	 * 
	 * <p><strong>Attention:</strong> you can't expect the OS check to be correct until the Eclipse code sets the 
	 * system property.</p>
	 *
	 * @return <code>true</code> if running within Eclipse.
	 */
	public synchronized static boolean isEclipse() {
	  
	  // Read once and cached. The property must be set before the first call, or false stays
	  // cached until resetIsEclipseFromTC. A missing property counts as false.
	  if(isEclipse == null) {
      // This system property has to be set from the Eclipse code.
      isEclipse = "true".equalsIgnoreCase(System.getProperty(PlatformDetector.COM_VALTEVIK_IS_ECLIPSE_PLUGIN));
    }
    
    return isEclipse;
	}
	
	/**
   * <p><b>READ THIS!!!</b></p><p>This is a client code tool. DO NOT use it as a product functionality.</p>
   * 
   * <p>Reset the value returned by {@link #isEclipse()}, to be able to change it from tests.</p>
   */
	public synchronized static void resetIsEclipseFromTC() {
    isEclipse = null;
	}
  
  /**
   * System property that tells whether the application runs inside Eclipse.
   */
  public static final String COM_VALTEVIK_IS_ECLIPSE_PLUGIN = "com.valtevik.is.eclipse.plugin";

  /**
   * Check if the OS is MacOS and its version is macOS 10.10 or a more recent version.
   * 
   * <strong>For internal use only! May change at any time!</strong>
   * 
   * @return <code>true</code> if the OS is MacOS and its version is 10.10 or a
   * more recent version.
   */
  public synchronized static boolean isMacOS_10_10_orGreater() {
    boolean toReturn = isMacOS();
    if (toReturn) {
      //The MacOS version can be 10.6.7 or 11.7 etc. Parse this version string.
      String version = System.getProperty("os.version");
      if (version != null) {
        // Minor parts compare as integers, so "10.10" is above "10.9" rather than equal to "10.1".
        String[] versionTokens = version.split("\\.", 3);
        try {
          int major = NumberParserUtil.parseInt(versionTokens[0]);
          int minor = versionTokens.length > 1 ? NumberParserUtil.parseInt(versionTokens[1]) : 0;

          // There was 10.0 -> 10.15, then 11.0 -> 11.5 etc.
          toReturn = major > 10 || major == 10 && minor >= 10;
        }catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return toReturn;
  }

  /**
   * Check if the OS is MacOS and its version is macOS 10.11 or a more recent version.
   * 
   * <strong>For internal use only! May change at any time!</strong>
   * 
   * @return <code>true</code> if the OS is MacOS and its version is 10.11 or a
   * more recent version.
   */
  public synchronized static boolean isMacOS_10_11_orGreater() {
    boolean toReturn = isMacOS();
    if (toReturn) {
      //The MacOS version can be 10.6.7 or 11.7 etc. Parse this version string.
      String version = System.getProperty("os.version");
      if (version != null) {
        // Any major above 10, e.g. "12.3", passes without looking at the minor part.
        String[] versionTokens = version.split("\\.", 3);
        try {
          int major = NumberParserUtil.parseInt(versionTokens[0]);
          int minor = versionTokens.length > 1 ? NumberParserUtil.parseInt(versionTokens[1]) : 0;

          // There was 10.0 -> 10.15, then 11.0 -> 11.5 etc.
          toReturn = major > 10 || major == 10 && minor >= 11;
        }catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return toReturn;
  }
  
  /**
   * Check if the OS is MacOS.
   * 
   * <strong>For internal use only! May change at any time!</strong>
   * 
   * @return <code>true</code> if the OS is MacOS 10.16 or a
   * more recent version.
   */
  public synchronized static boolean isMacOS_10_16_orGreater() {
    boolean toReturn = isMacOS();
    if (toReturn) {
      //The MacOS version can be 10.6.7 or 11.7 etc. Parse this version string.
      String version = System.getProperty("os.version");
      if (version != null) {
        // Among 10.x versions only 10.16 and later count; any major of 11 or higher passes.
        String[] versionTokens = version.split("\\.", 3);
        try {
          int major = NumberParserUtil.parseInt(versionTokens[0]);
          int minor = versionTokens.length > 1 ? NumberParserUtil.parseInt(versionTokens[1]) : 0;

          // There was 10.0 -> 10.15, then 11.0 -> 11.5 etc.
          toReturn = major > 10 || major == 10 && minor >= 16;
        }catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return toReturn;
  }
}
