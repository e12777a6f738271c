package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * The file exporter.
 */
public class FileExporter {

  /**
   * Creates the file exporter.
   */
  public FileExporter(ExportOptions options, ExportContext context, ProgressTrackerInterface progressTracker) {
  }
}
