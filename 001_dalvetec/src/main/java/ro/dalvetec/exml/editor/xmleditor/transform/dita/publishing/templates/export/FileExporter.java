package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * Exports a publishing template packed in a file (an archive).
 */
public class FileExporter extends AbstractExporter {

  /**
   * Creates the exporter.
   *
   * @param options What to export and where.
   * @param context Receives the problems of the export.
   * @param progressTracker Shows the progress of the export.
   */
  public FileExporter(ExportOptions options, ExportContext context,
      ProgressTrackerInterface progressTracker) {
    super(options, context, progressTracker);
  }
}
