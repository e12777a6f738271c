package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

import ro.dalvetec.io.ProgressTrackerInterface;

import com.valtevik.publishing.template.binding.Pattern;
import com.valtevik.publishing.template.binding.PublishingTemplate;
import java.io.File;
import java.nio.file.Path;
import java.util.function.Supplier;

/**
 * The export processor.
 */
public class ExportProcessor {

  /**
   * What to export and where.
   */
  protected final ExportOptions exportOptions;

  /**
   * Receives the problems of the export.
   */
  protected final ExportContext exportContext;

  /**
   * Shows the progress of the export.
   */
  protected final ProgressTrackerInterface progressTracker;


  /**
   * Creates a resource.
   */
  protected ExportResource createResource(File source, String relativePath, boolean isPatternProducer, ContextPersistable jobFileProducer) {
    return null;
  }

  /**
   * Creates a file set.
   */
  protected AntFileSet createFileSet() {
    return null;
  }

  /**
   * Processes the template.
   */
  protected PublishingTemplate processTemplate( PublishingTemplate template) {
    return null;
  }

  /**
   * Creates a file resource.
   */
  protected FileResource createFileResource(File source, String relativePathIn, ContextPersistable contextSupplier) {
    return null;
  }

  /**
   * Resolves the path.
   */
  protected String resolvePath(String path) {
    return null;
  }

  /**
   * Returns the pattern name.
   */
  protected String getPatternName(Pattern patternElm) {
    return null;
  }

  /**
   * Creates the export processor.
   */
  public ExportProcessor(ExportOptions exportOptions, ExportContext exportContext, ProgressTrackerInterface progressTrackerInterface) {
    this.exportOptions = exportOptions;
    this.exportContext = exportContext;
    this.progressTracker = progressTrackerInterface;
  }

  /**
   * Reports a problem of the export to its context.
   *
   * @param event The problem.
   */
  protected void reportEvent(ExportEvent event) {
    if (exportContext != null) {
      exportContext.reportError(event);
    }
  }
}
