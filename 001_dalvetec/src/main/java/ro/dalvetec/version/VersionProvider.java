package ro.dalvetec.version;

import java.io.IOException;
import java.lang.reflect.Constructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.NumberParserUtil;

/**
 * Singleton utility class that holds version information.
 */
public class VersionProvider
{
  private static final Logger LOGGER = LoggerFactory.getLogger(VersionProvider.class.getName());

  /**
   * Filled lazily by getProvider or directly by setProvider; setting it to null makes the next
   * getProvider look it up again.
   */
  private static VersionInfo provider;

  /**
   * Sets the version provider.
   * 
   * @param p provider
   */
  public static void setProvider(VersionInfo p)
  {
    provider = p;
  }

  /**
   * Returns the version provider.
   * 
   * @return version provider
   */
  public static VersionInfo getProvider()
  {
    if (provider == null) {
      // Load app specific implementation of VersionInfo
      String className = "ro.dalvetec.exml.VersionFromBundle";
      try {
        // Loaded by reflection, so the class does not have to be present; any Throwable, including
        // linkage errors, leads to the fallback.
        Constructor constr = Class.forName(className).getDeclaredConstructor((Class[]) null);
        provider = (VersionInfo) constr.newInstance((Object[]) null);
      } catch (Throwable t) {
        LOGGER.info("The class " + className +
            " could not be loaded. " + t);
        try {
          // Default implementation
          // that reads the project.properties.
          provider = new PropertiesVersionInfo();
        }
        catch (IOException e)
        {
         t.printStackTrace();
        }
      }

    }
    return provider;
  }
  
  /**
   * Compare 2 versions.
   * 
   * @param ver1 --- major.minor
   * @param ver2 --- major.minor
   * 
   * @return 0 if are equals, positive integer if ver1 > ver2 or negative integer ver1 < ver2.
   * @throws ro.dalvetec.basic.util.NumberFormatException if a version part is not a number.
   */
  public static int compareVersions(String ver1, String ver2) throws ro.dalvetec.basic.util.NumberFormatException{
    // Only major and minor are compared and the result is always -1, 0 or 1; a missing minor
    // counts as 0, so "2" equals "2.0".
    int a[] = parseVersion(ver1);
    int b[] = parseVersion(ver2);
    if(a[0] > b[0]){
      return 1;
    } else if(a[0] == b[0]){
      if(a[1] > b[1]){
        return 1;
      } else if(a[1] == b[1]){
        return 0;
      } else{
        return -1;
      }
    } else {
      return -1;
    }    
  }
  
  /**
   * Parse the given version string. 
   * 
   * @param ver1 --- major.minor
   * @return The major and minor version numbers.
   * @throws ro.dalvetec.basic.util.NumberFormatException if a version part is not a number.
   */
  public static int[] parseVersion(String ver1)throws ro.dalvetec.basic.util.NumberFormatException {
    String major;
    String minor;
    // Null or empty input returns {0, 0}.
    int parsedVer[] = new int[2];

    if(ver1 != null && ver1.length() > 0){
      int i = ver1.indexOf('.');
      //We have minor. Major.Minor
      if (i != -1) {
        major = ver1.substring(0, i);
        // Everything after the first dot is the minor part, so "1.2.3" gives "2.3".
        minor = ver1.substring(i + 1);

        parsedVer[1] = NumberParserUtil.parseInt(minor);

      } else{//We haven't minor.
        major = ver1;
      }
      parsedVer[0] = NumberParserUtil.parseInt(major);
    }
    return parsedVer;
  }
}
