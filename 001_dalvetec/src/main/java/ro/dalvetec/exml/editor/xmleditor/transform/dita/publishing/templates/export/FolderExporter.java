package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * The folder exporter.
 */
public class FolderExporter {

  /**
   * Creates the folder exporter.
   */
  public FolderExporter(ExportOptions options, ExportContext context, ProgressTrackerInterface progressTracker) {
  }
}
