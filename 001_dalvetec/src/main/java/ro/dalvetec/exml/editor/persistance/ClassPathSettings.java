package ro.dalvetec.exml.editor.persistance;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The class path the extensions of a document type or scenario are loaded from: its libraries
 * (jars and class folders) and the class loader it is based on.
 */
public class ClassPathSettings {

  /**
   * The libraries, as URLs or file paths.
   */
  private final String[] libraries;

  /**
   * The name of the class loader the class path is based on, may be <code>null</code>.
   */
  private final String contextRoot;

  /**
   * Creates the class path.
   *
   * @param libraries The libraries, as URLs or file paths.
   * @param contextRoot The name of the class loader the class path is based on, may be
   *          <code>null</code>.
   */
  public ClassPathSettings(String[] libraries, String contextRoot) {
    this.libraries = libraries != null ? libraries.clone() : new String[0];
    this.contextRoot = contextRoot;
  }

  /**
   * Returns the name of the class loader the class path is based on.
   *
   * @return The name, or <code>null</code>.
   */
  public String getContextRoot() {
    return contextRoot;
  }

  /**
   * Returns the libraries.
   *
   * @return The libraries, as URLs or file paths.
   */
  public String[] getLibraries() {
    return libraries.clone();
  }

  /**
   * Returns the URLs of the libraries; the file paths become file URLs and the libraries that
   * are neither are left out.
   *
   * @return The URLs.
   */
  public URL[] getLibraryUrls() {
    List<URL> urls = new ArrayList<>();
    for (String lib : libraries) {
      if (lib == null || lib.trim().isEmpty()) {
        continue;
      }
      try {
        urls.add(new URL(lib.trim()));
      } catch (MalformedURLException e) {
        try {
          urls.add(new File(lib.trim()).toURI().toURL());
        } catch (MalformedURLException e2) {
          // Not a library location.
        }
      }
    }
    return urls.toArray(new URL[0]);
  }

  /**
   * Returns the URLs of the libraries, see {@link #getLibraryUrls()}.
   *
   * @return The URLs.
   */
  public URL[] getURLs() {
    return getLibraryUrls();
  }
}
