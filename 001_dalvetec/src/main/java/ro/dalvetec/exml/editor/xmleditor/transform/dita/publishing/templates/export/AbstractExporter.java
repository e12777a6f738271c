package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * An exporter of a publishing template, with what it exports and where it reports.
 */
public abstract class AbstractExporter implements Exporter {

  /**
   * What to export and where.
   */
  protected final ExportOptions options;

  /**
   * Receives the problems of the export.
   */
  protected final ExportContext context;

  /**
   * Shows the progress of the export.
   */
  protected final ProgressTrackerInterface progressTracker;

  /**
   * Creates the exporter.
   *
   * @param options What to export and where.
   * @param context Receives the problems of the export.
   * @param progressTracker Shows the progress of the export.
   */
  protected AbstractExporter(ExportOptions options, ExportContext context,
      ProgressTrackerInterface progressTracker) {
    this.options = options;
    this.context = context;
    this.progressTracker = progressTracker;
  }
}
