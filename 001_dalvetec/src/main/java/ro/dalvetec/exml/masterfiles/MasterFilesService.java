package ro.dalvetec.exml.masterfiles;

import java.net.URL;
import java.util.List;

/**
 * Interface for the master files service. Can be used to obtain the master 
 * files of a specified URL.
 * 
 * @see ro.dalvetec.exml.modules.graph.ModuleGraph 
 * @see ro.dalvetec.exml.modules.graph.Connection2
 * @see ro.dalvetec.exml.modules.graph.ModuleType
 */
public interface MasterFilesService extends MasterFilesSupport {

  
  
  /**
   * Obtain the list of master files of the specified URL. The service should
   * be able to resolve the master files using current settings and/or graph.
   * 
   * @param entryFile Start file to get the list of master files for.
   * @param mimeType The mime type.
   * @param onlyCached If true | project based will look only in the cache.
   * @return List of master files.
   */
  public List<URL> getMasterFiles(URL entryFile, String mimeType, boolean onlyCached) throws MainFilesUpdatingException;

  /**
   * Add a master files source to the service.
   * 
   * @param source The source.
   */
  public void addSource(MasterFileSource source);
  
  /**
   * Remove a master files source from the service.
   * 
   * @param section The source.
   */
  public void removeSource(MasterFileSource section);
  
  /**
   * Projects are a special type of sources for master files. This is due to the fact
   * that they have graphs, etc.
   * 
   * @param filePath The URL of the resource.
   * @return The project as a collector for master files.
   */
  public MasterFileEntry getProject(URL filePath);
  
  /**
   * Set a master files project to the service as an extension for master files.
   * 
   * @param projectURL The project URL.
   * @param enabled true for enable.
   */
  public void setProjectEnabled(URL projectURL, boolean enabled);
  
  /**
   * Allows registration of the receiver as a listener for master files events.
   * e.g.
   * 
   * 1. new master files resouces becomes available for a given URL
   * 2. the graph change with the dependencies graph 
   * (providing the notion of transitivity based services).
   *  
   * @param changeListener  Receiver registered by.
   */
  public void addListener(MasterFilesChangeListener changeListener);
  
  /**
   * Deregisters the receiver form the list of change listeners.
   *   
   * @param changeListener Receiver registered by.
   */
  public void removeListener(MasterFilesChangeListener changeListener);
  
  /**
   * Obtain the list of master files for a given URL. The service should
   * be able to resolve the master files using current settings and/or graph 
   * on a separate thread.
   * 
   * @param entryFile Start file to get the list of master files for.
   * @param mimeType The mime type.
   * @param callback Callback that is called once the results are computed.
   */
  public void getMasterFilesAsync(URL entryFile, String mimeType, MasterFilesCallback callback);
  
  /**
   * Obtain all direct master files of the given input resource. 
   * 
   * This is helpful for actions, like load dependencies.
   * 
   * @param url The input system ID.
   * @param mimeType Mime type associated with the URL or null.
   * @param callback Callback to be notified when the list of master files are computed,
   * @param directOnly true to obtain only the directly reachable resources.
   */
  public void getReachableResourcesAsync(String url, String mimeType, MasterFilesCallback callback, boolean directOnly);

  /**
   * @return An array of Strings representing URLs or null.
   */
  public List<String> getProjectMasterFileUrls();

  /**
   * @return The URLs of the project's master files.
   */
  @Override
  default List<String> getMasterFiles() {
    return getProjectMasterFileUrls();
  }

  /**
   * The listener is told each time the master files change.
   *
   * @param masterFilesListener The listener.
   */
  @Override
  default void addMasterFilesListener(MasterFilesListener masterFilesListener) {
    addListener(masterFilesListener::masterFilesChanged);
  }
}
