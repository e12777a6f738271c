package ro.dalvetec.exml.editor.xmleditor.transform.dita;

import java.io.File;
import java.util.List;

/**
 * The dita output helper.
 */
public interface DitaOutputHelper {

  /**
   * Adds a jars from dir.
   */
  public static void addJarsFromDir(File jarLoc, List<String> jarsList) {
  }

  /**
   * Builds the output file name.
   */
  public static String buildOutputFileName(DITAScenario scenario, String nameWithoutExtension2, String baseLocation, boolean directoryOutput) {
    return null;
  }

  /**
   * Extracts the file path.
   */
  public static void extractFilePath(String msg) {
  }

  /**
   * Returns the ah dir.
   */
  public static String getAhDir() {
    return null;
  }

  /**
   * Returns the xep dir.
   */
  public static String getXepDir() {
    return null;
  }
}
