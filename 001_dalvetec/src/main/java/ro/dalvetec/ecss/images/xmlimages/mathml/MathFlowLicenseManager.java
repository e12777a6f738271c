package ro.dalvetec.ecss.images.xmlimages.mathml;

import java.io.File;

/**
 * The math flow license manager.
 */
public class MathFlowLicenseManager {
  /** The fixed license file. */
  private static File fixedLicenseFile;

  /**
   * Sets the fixed license file.
   */
  public static void setFixedLicenseFile(File file) {
    fixedLicenseFile = file;
  }

  /** The fixed license key for composer. */
  private static String fixedLicenseKeyForComposer;

  /**
   * Sets the fixed license key for composer.
   */
  public static void setFixedLicenseKeyForComposer(String text) {
    fixedLicenseKeyForComposer = text;
  }

  /** The fixed license key for editor. */
  private static String fixedLicenseKeyForEditor;

  /**
   * Sets the fixed license key for editor.
   */
  public static void setFixedLicenseKeyForEditor(String text) {
    fixedLicenseKeyForEditor = text;
  }

  /** The installation folder. */
  private static File installationFolder;

  /**
   * Sets the installation folder.
   */
  public static void setInstallationFolder(File file) {
    installationFolder = file;
  }
}
