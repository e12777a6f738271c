package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

import java.io.File;
import java.util.List;

import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.TemplateItem;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.TemplateResource;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.TemplateSettings;

/**
 * Holder for exporting options.
 */
public class ExportOptions {

  /**
   * The template name.
   */
  private String name;

  /**
   * The output path.
   */
  private String outputPath;

  /**
   * If <code>true</code> the descriptor is validated 
   * at export time. 
   */
  private boolean validate;
  
  /**
   * The export file.
   */
  private File outputFile;
  
  /**
   * If <code>false</code> the template resources are 
   * available online. 
   */
  private boolean offline;

  /**
   * If <code>true</code> debug messages are available.
   */
  private boolean debug;

  /**
   *  The settings used when exporting.
   */
  private TemplateSettings type;
  
  /**
   * The selected resources.
   */
  private List<TemplateResource> resources;

  /**
   * The template selected.
   */
  private TemplateItem template;
  
  
  /**
   * Constructor.
   * @param name The template name.
   * @param outputPath The output path.
   * @param offline If <code>true</code> offline resources are copied locally. 
   * @param validate If <code>true</code> the descriptor file will be validated.
   * @param debug If <code>true</code> debug messages are available.
   * @param outputFile The output file.
   * @param resources The selected resources.
   * @param template The selected export template.
   * @param type The export settings.
   */
  public ExportOptions(String name, String outputPath, boolean offline, boolean validate, 
      boolean debug, File outputFile, List<TemplateResource> resources, TemplateItem template, 
      TemplateSettings type) {
    // Values are stored exactly as passed, with no null checks and no check that outputPath and
    // outputFile agree.
    this.name = name;
    this.outputPath = outputPath;
    this.offline = offline;
    this.validate = validate;
    this.debug = debug;
    this.outputFile = outputFile;
    // The list is kept by reference, so later changes by the caller are visible through
    // getResources.
    this.resources = resources;
    this.template = template;
    this.type = type;
  }
  
  /**
   * Get the name of the template
   * @return The name of the template
   */
  public String getName() {
    return name;
  }
  
  
  /**
   * Get the output path.
   * @return The output path.
   */
  public String getOutputPath() {
    return outputPath;
  }


  /**
   * Return <code>true</code> if the descriptor will be validated
   * at export time.
   * @return <code>true</code> if the descriptor will be validated
   * at export time.
   */
  public boolean isValidate() {
    return validate;
  }


  /**
   * @return <code>false</code> if the template resources are 
   * available online.
   */
  public boolean isOffline() {
    // true means the resources are copied locally; false leaves them online.
    return offline;
  }


  /**
   * 
   * @return <code>true</code> if debug messages are available.
   */
  public boolean isDebug() {
    return debug;
  }


  /**
   * @return The settings used when exporting.
   */
  public TemplateSettings getType() {
    return type;
  }


  /**
   * @return The export file.
   */
  public File getOutputFile() {
    return outputFile;
  }


 /**
  * @return the selected resources
  */
  public List<TemplateResource> getResources() {
    // Returns the same list instance that was passed to the constructor, or null if null was
    // passed.
    return resources;
  }


  /**
   * @return The template selected.
   */
  public TemplateItem getTemplate() {
    // ExporterFactory builds an exporter only when this is a ConfiguredTemplate. Any other value,
    // null included, yields no exporter.
    return template;
  }
}
