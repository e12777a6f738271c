package ro.dalvetec.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Access to the resources of the application: class path resources, the libraries folder and
 * the build number.
 */
public final class Resource {
  private static final Logger logger = LoggerFactory.getLogger(Resource.class.getName());

  /**
   * The system property naming the libraries folder.
   */
  private static final String LIB_DIR_PROPERTY = "com.valtevik.editor.lib.dir";

  /**
   * No instances.
   */
  private Resource() {
  }

  /**
   * @param path The path of a resource, from the class path root when it starts with a slash.
   * @return The URL of the resource, or <code>null</code> if there is none.
   */
  public static URL getResource(String path) {
    return Resource.class.getResource(path);
  }

  /**
   * @param path The path of a resource, from the class path root when it starts with a slash.
   * @return A stream on the resource, or <code>null</code> if there is none.
   */
  public static InputStream getResourceAsStream(String path) {
    return Resource.class.getResourceAsStream(path);
  }

  /**
   * Gives the libraries folder: the one named by the <code>com.valtevik.editor.lib.dir</code> system
   * property, else the folder holding the application's jar (or its classes folder).
   *
   * @return The libraries folder.
   */
  public static File getLibDir() {
    String property = System.getProperty(LIB_DIR_PROPERTY);
    if (property != null) {
      return new File(property);
    }
    CodeSource source = Resource.class.getProtectionDomain().getCodeSource();
    if (source != null && source.getLocation() != null) {
      try {
        File location = new File(source.getLocation().toURI());
        return location.isFile() ? location.getParentFile() : location;
      } catch (URISyntaxException | IllegalArgumentException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    return new File(System.getProperty("user.dir"), "lib");
  }

  /**
   * @return The build number: the <code>project.build.number</code> of <code>project.properties</code>,
   *         else its build timestamp, else "unknown".
   */
  public static String getBuildNumber() {
    Properties props = new Properties();
    try (InputStream in = Resource.class.getClassLoader().getResourceAsStream("project.properties")) {
      if (in != null) {
        props.load(in);
      }
    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
    }
    return props.getProperty("project.build.number", props.getProperty("project.build.timestamp", "unknown"));
  }
}
