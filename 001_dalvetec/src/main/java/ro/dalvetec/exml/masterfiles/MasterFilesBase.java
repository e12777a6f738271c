package ro.dalvetec.exml.masterfiles;

import java.net.URL;
import java.util.List;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.modules.graph.ModuleGraph;
import ro.dalvetec.exml.modules.graph.dita.project.DitaOtProjectFile;

/**
 * Base of the master files managers: keeps the master files of the project and answers which of them use a resource.
 */
public abstract class MasterFilesBase {

  /**
   * Set master files.
   * @param files The files.
   */
  public abstract void setMasterFiles(List<URL> files);

  /**
   * Set base path.
   * @param basePath The base path.
   */
  public abstract void setBasePath(String basePath);

  /**
   * Get master files.
   * @param url The url.
   * @param contentTypeOrSchemaUrl The content type or schema url.
   * @return The master files.
   */
  public abstract List<URL> getMasterFiles(URL url, String contentTypeOrSchemaUrl) throws ScenarioException;

  /**
   * Resolve master file.
   * @param url The url.
   * @param documentTypePO The document type po.
   * @param contentTypeOrSchemaUrl The content type or schema url.
   * @param forceFirstUpdate The force first update.
   * @return The resolve master file.
   */
  public abstract MasterFileResult resolveMasterFile(URL url, DocumentTypePO documentTypePO, String contentTypeOrSchemaUrl, boolean forceFirstUpdate) throws ScenarioException;

  /**
   * Get all master files.
   * @return The all master files.
   */
  public abstract List<String> getAllMasterFiles();

  /**
   * Add master files.
   * @param masterFiles The master files.
   */
  public abstract void addMasterFiles(URL... masterFiles);

  /**
   * Remove master files.
   * @param masterFiles The master files.
   */
  public abstract void removeMasterFiles(URL... masterFiles);

  /**
   * Resource modified.
   * @param mainFiles The main files.
   */
  public abstract void resourceModified(URL... mainFiles);

  /**
   * Is updating.
   * @return The updating.
   */
  public abstract boolean isUpdating();

  /**
   * Request master files.
   * @param uri The uri.
   * @param contentType The content type.
   * @param listener The listener.
   */
  public abstract void requestMasterFiles(URL uri, String contentType, ScenarioPropertySource listener);

  /**
   * Set enabled.
   * @param enable The enable.
   */
  public abstract void setEnabled(boolean enable);

  /**
   * Request master files by string.
   * @param uri The uri.
   * @param contentType The content type.
   * @param listener The listener.
   */
  public abstract void requestMasterFilesByString(String uri, String contentType, ScenarioPropertySource listener);

  /**
   * Get dita master files.
   * @return The dita master files.
   */
  public abstract List<String> getDitaMasterFiles();

  /**
   * Get dita ot project files.
   * @return The dita ot project files.
   */
  public abstract List<String> getDitaOtProjectFiles();

  /**
   * Get project components.
   * @return The project components.
   */
  public abstract List<DitaOtProjectFile> getProjectComponents();

  /**
   * Get components.
   * @return The components.
   */
  public abstract List<ModuleGraph> getComponents();
}
