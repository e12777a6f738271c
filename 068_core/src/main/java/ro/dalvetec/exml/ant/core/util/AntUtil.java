package ro.dalvetec.exml.ant.core.util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import org.apache.log4j.Logger;
import org.apache.tools.ant.Location;
import org.apache.tools.ant.input.DefaultInputHandler;

import ro.dalvetec.exml.ant.core.project.AntProject;
import ro.dalvetec.exml.ant.core.project.AntProjectHelper;

/**
 * Utility methods for ANT projects.
 */
public class AntUtil {
  private static final Logger logger = Logger.getLogger(AntUtil.class.getName());

  /**
   * Gets the system ID from a location.
   * 
   * @param location
   *          the location to get the system ID for.
   * 
   * @return the system ID.
   */
  public static String getSystemID(Location location) {
    String systemID = null;

    if (location != null) {
      String fileName = location.getFileName();
      if (fileName != null) {
        URL url = null;

        try {
          // The file name may be a URL or a plain path; a path with no scheme fails here and is
          // converted via File instead.
          url = new URL(fileName);
        } catch (MalformedURLException e) {
          File file = new File(fileName);
          try {
            url = file.toURI().toURL();
          } catch (MalformedURLException e1) {
            logger.warn("Incorrect file URL: " + fileName, e1);
          }
        }
        if (url != null) {
          systemID = url.toExternalForm();
        }
      }
    }
    return systemID;
  }

  /**
   * Prepares the specified project for parsing.
   * 
   * @param project the ANT project.
   * @param systemID the system ID of the project.
   * @param helper the AntProjectHelper to use for the AntProject.
   */
  public static void prepareProject(AntProject project, String systemID,
                AntProjectHelper helper) {
    // The context class loader is used so task and type definitions load from the caller's class
    // path.
    project.setCoreLoader(Thread.currentThread().getContextClassLoader());
    project.setInputHandler(new DefaultInputHandler());
    project.fireBuildStarted();

    setProperties(systemID, project);

    project.setKeepGoingMode(false);
    
    // Registered under Ant's helper reference name so imports and includes are parsed with this
    // helper.
    project.addReference("ant.projectHelper", helper);
  }

  /**
   * Sets the needed properties on the project.
   * 
   * @param systemID the system ID of the project.
   * @param project the ANT project.
   */
  private static void setProperties(String systemID, AntProject project) {
    // init must run first because it defines the built-in properties and tasks used afterwards.
    project.init();
    // Set as both user and normal properties; user properties cannot be overridden by property
    // tasks in the build file.
    project.setUserProperty("ant.file.type", "url");
    project.setUserProperty("ant.file", systemID);
    project.setProperty("ant.file.type", "url");
    project.setProperty("ant.file", systemID);
  }
  
  /**
   * Gets a file out of a system ID.
   * 
   * @param systemID the system ID.
   * 
   * @return the corresponding file or null if the system ID doesn't represent
   *         a local file.
   */
  public static File getFile(String systemID) {
    File file = null;
    
    if (systemID != null) {
      try {
        URL u = new URL(systemID);
        if (isFile(u)) {
          // The path is percent-decoded, so "/a%20b.xml" becomes "/a b.xml"; a literal "+" is
          // kept as is.
          String path = URLDecoder.decode(u.getPath().replace("+", "%2B"), "UTF-8");
          file = new File(path);
        }
      } catch (MalformedURLException e) {
        // No big deal, the systemID might not be a file
      } catch (UnsupportedEncodingException e) {
        // Encoding must be supported in JVM
      }
    }
    return file;
  }

  /**
   * @param u the URL.
   * @return true if the URL uses the file protocol.
   */
  private static boolean isFile(URL u) {
    return "file".equals(u.getProtocol());
  }

  /**
   * Checks if the system ID corresponds to a file.
   * 
   * @param systemID
   *          the system ID of the file.
   * @return true if the system ID is a URL with the file protocol.
   */
  public static boolean isFile(String systemID) {
    try {
      // A null system ID throws MalformedURLException and therefore returns false.
      return isFile(new URL(systemID));
    } catch (MalformedURLException e) {
      // No big deal, the systemID might not be a file
      return false;
    }
  }
}
