package ro.dalvetec.exml.editor.xmleditor.transform.dita;

import java.net.URL;

/**
 * The ditaresult.
 */
public class DITAResult {

  /**
   * Creates the ditaresult.
   */
  public DITAResult(String inputPath, String text, String outURL, boolean relativizeHref) {
  }

  /**
   * Returns the base location.
   */
  public URL getBaseLocation() {
    return null;
  }

  /**
   * Returns the output dir.
   */
  public boolean getOutputDir() {
    return false;
  }

  /**
   * Returns the output file.
   */
  public boolean getOutputFile() {
    return false;
  }

  /**
   * Tells whether directory output.
   */
  public boolean isDirectoryOutput() {
    return false;
  }
}
