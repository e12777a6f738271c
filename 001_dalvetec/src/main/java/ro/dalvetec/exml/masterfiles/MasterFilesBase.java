package ro.dalvetec.exml.masterfiles;

import java.net.URL;
import java.util.List;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.modules.graph.ModuleGraph;
import ro.dalvetec.exml.modules.dita.project.MasterFileTopic;

/**
 * Base of the master files managers: keeps the master files of the project and answers which of them use a resource.
 */
public abstract class MasterFilesBase implements MasterFileEntry {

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
  public abstract List<URL> getMasterFiles(URL url, String contentTypeOrSchemaUrl) throws MainFilesUpdatingException;

  /**
   * Resolve master file.
   * @param url The url.
   * @param documentTypePO The document type po.
   * @param contentTypeOrSchemaUrl The content type or schema url.
   * @param forceFirstUpdate The force first update.
   * @return The resolve master file.
   */
  public abstract ModuleMasterFiles resolveMasterFile(URL url, DocumentTypePO documentTypePO, String contentTypeOrSchemaUrl, boolean forceFirstUpdate) throws MainFilesUpdatingException;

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
  public abstract void requestMasterFiles(URL uri, String contentType, MasterFilesCallback listener);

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
  public abstract void requestMasterFilesByString(String uri, String contentType, MasterFilesCallback listener);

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
  public abstract List<MasterFileTopic> getProjectComponents();

  /**
   * Get components.
   * @return The components.
   */
  public abstract List<ModuleGraph> getComponents();

  /**
   * @return The main files of every module; those of {@link #getAllMasterFiles()}.
   */
  @Override
  public List<String> getMainFiles() {
    return getAllMasterFiles();
  }

  /**
   * @return The topic contexts of the DITA-OT project files; those of {@link #getProjectComponents()}.
   */
  @Override
  public List<MasterFileTopic> getTopicRefs() {
    return getProjectComponents();
  }

  /**
   * @return <code>true</code> when no main file is set.
   */
  @Override
  public boolean isEmpty() {
    return getAllMasterFiles().isEmpty();
  }
}
