package ro.dalvetec.exml.masterfiles;

import java.net.URL;
import java.util.List;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.modules.graph.ModuleGraph;
import ro.dalvetec.exml.modules.graph.dita.project.DitaOtProjectFile;

/**
 * The master files base.
 */
public class MasterFilesBase {
  /** The master files. */
  private List<URL> masterFiles;
  /** The base path. */
  private String basePath;
  /** The all master files. */
  private List<String> allMasterFiles;
  /** The updating. */
  private boolean updating;
  /** The enabled. */
  private boolean enabled;
  /** The dita master files. */
  private List<String> ditaMasterFiles;
  /** The dita ot project files. */
  private List<String> ditaOtProjectFiles;
  /** The project components. */
  private List<DitaOtProjectFile> projectComponents;
  /** The components. */
  private List<ModuleGraph> components;

  /**
   * Set master files.
   * @param files The files.
   */
  public void setMasterFiles(List<URL> files) {
    this.masterFiles = files;
  }

  /**
   * Set base path.
   * @param basePath The base path.
   */
  public void setBasePath(String basePath) {
    this.basePath = basePath;
  }

  /**
   * Get master files.
   * @param url The url.
   * @param contentTypeOrSchemaUrl The content type or schema url.
   * @return The master files.
   */
  public List<URL> getMasterFiles(URL url, String contentTypeOrSchemaUrl) throws ScenarioException {
    // W6 TODO
    return null;
  }

  /**
   * Resolve master file.
   * @param url The url.
   * @param documentTypePO The document type po.
   * @param contentTypeOrSchemaUrl The content type or schema url.
   * @param forceFirstUpdate The force first update.
   * @return The resolve master file.
   */
  public MasterFileResult resolveMasterFile(URL url, DocumentTypePO documentTypePO, String contentTypeOrSchemaUrl, boolean forceFirstUpdate) throws ScenarioException {
    // W6 TODO
    return null;
  }

  /**
   * Get all master files.
   * @return The all master files.
   */
  public List<String> getAllMasterFiles() {
    return allMasterFiles;
  }

  /**
   * Add master files.
   * @param masterFiles The master files.
   */
  public void addMasterFiles(URL... masterFiles) {
    // W6 TODO
  }

  /**
   * Remove master files.
   * @param masterFiles The master files.
   */
  public void removeMasterFiles(URL... masterFiles) {
    // W6 TODO
  }

  /**
   * Resource modified.
   * @param mainFiles The main files.
   */
  public void resourceModified(URL... mainFiles) {
    // W6 TODO
  }

  /**
   * Is updating.
   * @return The updating.
   */
  public boolean isUpdating() {
    return updating;
  }

  /**
   * Request master files.
   * @param uri The uri.
   * @param contentType The content type.
   * @param listener The listener.
   */
  public void requestMasterFiles(URL uri, String contentType, ScenarioPropertySource listener) {
    // W6 TODO
  }

  /**
   * Set enabled.
   * @param enable The enable.
   */
  public void setEnabled(boolean enable) {
    this.enabled = enable;
  }

  /**
   * Request master files by string.
   * @param uri The uri.
   * @param contentType The content type.
   * @param listener The listener.
   */
  public void requestMasterFilesByString(String uri, String contentType, ScenarioPropertySource listener) {
    // W6 TODO
  }

  /**
   * Get dita master files.
   * @return The dita master files.
   */
  public List<String> getDitaMasterFiles() {
    return ditaMasterFiles;
  }

  /**
   * Get dita ot project files.
   * @return The dita ot project files.
   */
  public List<String> getDitaOtProjectFiles() {
    return ditaOtProjectFiles;
  }

  /**
   * Get project components.
   * @return The project components.
   */
  public List<DitaOtProjectFile> getProjectComponents() {
    return projectComponents;
  }

  /**
   * Get components.
   * @return The components.
   */
  public List<ModuleGraph> getComponents() {
    return components;
  }
}
