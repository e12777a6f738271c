package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

import com.valtevik.publishing.template.binding.PublishingTemplateType;

import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.ConfiguredTemplate;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.TemplateItem;
import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * This class implements the singleton pattern.
 * Provides an exporter instance based on the selected template.
 * 
 * The implemented exporters are the following :
 *  - {@link FileExporter}
 *  - {@link FolderExporter}
 */
public final class ExporterFactory {

  // singleton
  private ExporterFactory() {
    // nothing
  }

  /**
   * Created lazily by the first getInstance call. createExporter is static and does not use it.
   */
  private static ExporterFactory instance = null;
 
  /**
   * Get the instance of this class.
   * 
   * @return The only instance of this class.
   */
  public static ExporterFactory getInstance() {
    if (instance == null) {
      instance = new ExporterFactory();
    }
    return instance;
  }
  
  /**
   * Create a template exporter.
   * @param options The selected exporting options.
   * @param context The export context.
   * @param progressTracker The progress tracker.
   * @return The exporter instance corresponding to the selected template type,
   * or <code>null</code> if the template is not a configured one.
   */
  public static Exporter createExporter(ExportOptions options, ExportContext context, ProgressTrackerInterface progressTracker) {
    // Stays null unless the template is a ConfiguredTemplate. A null template also fails the
    // instanceof test, so callers must handle a null result.
    AbstractExporter exporter = null;
    TemplateItem item = options.getTemplate();
    if (item instanceof ConfiguredTemplate) {
      // Only the FOLDER type gets a FolderExporter; every other publishing template type is
      // exported as a file.
      if (((ConfiguredTemplate) item).getPublishingTemplate().getType() == PublishingTemplateType.FOLDER) {
        exporter = new FolderExporter(options, context, progressTracker);
      } else {
        exporter = new FileExporter(options, context, progressTracker);
      }
    }
    return exporter;
  }

}
