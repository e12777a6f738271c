package ro.dalvetec.exml.editor.xmleditor.transform.dita;

import java.net.URL;

/**
 * The dita classpath builder.
 */
public interface DitaClasspathBuilder {

  /**
   * Builds the classpath.
   */
  public static URL[] buildClasspath(URL editorLocation, String[] strings, String ditaDir) {
    return null;
  }
}
