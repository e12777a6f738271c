package ro.dalvetec.exml.editor.loader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.util.Resource;

/**
 * Xhtml detector: loads the (X)HTML5 validation engine through its own class loader.
 */
public class XhtmlDetector {

  /** The folder, inside the libraries folder, that holds the jars of the HTML5 validator. */
  private static final String VALIDATOR_DIR = "html5";

  /** The class loader of the HTML5 validator, made on the first request. */
  private static ClassLoader validatorClassLoader;

  /**
   * Gives the class loader of the HTML5 validator: one over the jars of the <code>html5</code>
   * folder of the libraries folder, whose parent is the application's loader.
   *
   * @param create <code>true</code> to make the loader when it was not made yet.
   * @return The loader, <code>null</code> when it was not made yet and <code>create</code> is
   *     <code>false</code>.
   */
  public static synchronized ClassLoader getValidatorClassLoader(boolean create) {
    if (validatorClassLoader == null && create) {
      List<URL> jars = new ArrayList<>();
      File[] files = new File(Resource.getLibDir(), VALIDATOR_DIR).listFiles(
          (dir, name) -> name.endsWith(".jar"));
      if (files != null) {
        for (File file : files) {
          try {
            jars.add(file.toURI().toURL());
          } catch (MalformedURLException e) {
            // A file path always makes a URL.
          }
        }
      }
      validatorClassLoader = new URLClassLoader(jars.toArray(new URL[0]),
          XhtmlDetector.class.getClassLoader());
    }
    return validatorClassLoader;
  }
}
