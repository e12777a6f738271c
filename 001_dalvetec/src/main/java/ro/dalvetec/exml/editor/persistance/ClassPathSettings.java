package ro.dalvetec.exml.editor.persistance;

import java.net.URL;

/**
 * The class path settings.
 */
public class ClassPathSettings<T> {

  /**
   * Creates the class path settings.
   */
  public ClassPathSettings(String[] classPathValues, String scenarioName) {
  }

  /**
   * Returns the context root.
   */
  public boolean getContextRoot() {
    return false;
  }

  /**
   * Returns the libraries.
   */
  public String[] getLibraries() {
    return null;
  }

  /**
   * Returns the library urls.
   * (1 calls, e.g. return ClassLoaderService.getInstance().requestClassLoader(parent, cps.getLibraryUrls(),)
   */ /*FIX*/
  public URL[] getLibraryUrls() {
    return null;
  }

  /**
   * Returns the urls.
   */
  public URL[] getURLs() {
    return null;
  }
}
