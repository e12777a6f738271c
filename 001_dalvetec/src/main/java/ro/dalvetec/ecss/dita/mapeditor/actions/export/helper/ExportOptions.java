package ro.dalvetec.ecss.dita.mapeditor.actions.export.helper;

import java.io.File;

/**
 * The export options.
 */
public interface ExportOptions {
  /**
   * Tells if enabled.
   */
  boolean isEnabled();

  /**
   * Gets the file.
   */
  File getFile();

  /**
   * Gets the name.
   */
  String getName();
}
