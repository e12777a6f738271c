package ro.dalvetec.exml.masterfiles;

import java.net.URL;
import java.util.List;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.modules.dita.project.MasterFileTopic;
import ro.dalvetec.exml.modules.graph.ModuleGraph;

/**
 * The master file entry.
 */
public interface MasterFileEntry {
  /**
   * Set master files.
   * @param files The files.
   */
  void setMasterFiles(List<URL> files);

  /**
   * Add master files.
   * @param files The files.
   */
  void addMasterFiles(URL... files);

  /**
   * Remove master files.
   * @param files The files.
   */
  void removeMasterFiles(URL... files);

  /**
   * Resource modified.
   * @param u The u.
   */
  void resourceModified(URL... u);

  /**
   * Get master files.
   * @param res The res.
   * @param type The type.
   * @return The master files.
   */
  List<URL> getMasterFiles(URL res, String type) throws MainFilesUpdatingException;

  /**
   * Resolve master file.
   * @param sysId The sys id.
   * @param docType The doc type.
   * @param type The type.
   * @param curentModuleOnly The curent module only.
   * @return The resolve master file.
   */
  ModuleMasterFiles resolveMasterFile(URL sysId, DocumentTypePO docType, String type, boolean curentModuleOnly) throws MainFilesUpdatingException;

  /**
   * Request master files.
   * @param sysId The sys id.
   * @param mimeType The mime type.
   * @param callback The callback.
   */
  void requestMasterFiles(URL sysId, String mimeType, MasterFilesCallback callback);

  /**
   * Set enabled.
   * @param enabled The enabled.
   */
  void setEnabled(boolean enabled);

  /**
   * Request master files by string.
   * @param url The url.
   * @param mimeType The mime type.
   * @param callback The callback.
   */
  void requestMasterFilesByString(String url, String mimeType, MasterFilesCallback callback);

  /**
   * Get all master files.
   * @return The all master files.
   */
  List<String> getAllMasterFiles();

  /**
   * Set base path.
   * @param basepath The basepath.
   */
  void setBasePath(String basepath);

  /**
   * Get components.
   * @return The components.
   */
  List<ModuleGraph> getComponents();

  /**
   * Get dita master files.
   * @return The dita master files.
   */
  List<String> getDitaMasterFiles();

  /**
   * Get dita ot project files.
   * @return The dita ot project files.
   */
  List<String> getDitaOtProjectFiles();

  /**
   * Get project components.
   * @return The project components.
   */
  List<MasterFileTopic> getProjectComponents();

  /**
   * Is updating.
   * @return The updating.
   */
  boolean isUpdating();

  /**
   * Get main files.
   * @return The main files.
   */
  List<String> getMainFiles();

  /**
   * Get topic refs.
   * @return The topic refs.
   */
  List<MasterFileTopic> getTopicRefs();

  /**
   * Is empty.
   * @return The empty.
   */
  boolean isEmpty();

  /**
   * @return The module graphs of the master files; those of {@link #getComponents()}.
   */
  default List<ModuleGraph> getModuleGraphs() {
    return getComponents();
  }

  /**
   * Gives the resources that refer directly to a resource, as the module graphs of the master
   * files know them, to the callback as its reachable resources.
   *
   * @param url The resource.
   * @param type Its content type.
   * @param callback Gets the referring resources, then is done.
   */
  default void collectReferences(String url, String type, EmptyMasterFilesCallback callback) {
    java.util.List<String> referrers = new java.util.ArrayList<>();
    java.util.List<ro.dalvetec.exml.modules.graph.ModuleGraph> graphs = getModuleGraphs();
    if (graphs != null) {
      for (ro.dalvetec.exml.modules.graph.ModuleGraph graph : graphs) {
        ro.dalvetec.exml.modules.graph.ModuleNode node = graph.getModule(url);
        if (node != null && node.getDependences() != null) {
          for (ro.dalvetec.exml.modules.graph.Connection2 c : node.getDependences()) {
            if (!referrers.contains(c.getSystemId())) {
              referrers.add(c.getSystemId());
            }
          }
        }
      }
    }
    callback.setReachableResources(referrers);
    callback.done();
  }
}
