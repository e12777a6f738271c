package ro.dalvetec.exml.masterfiles;

import java.net.URL;
import java.util.List;

import ro.dalvetec.basic.execution.StoppedByUserException;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.io.ProgressListener;

/**
 * This interface models the behaviour required for a certain module support.
 * Nowadays requests pass from the manager itself to the modules.
 * 
 *
 */
public interface MasterFilesModuleSupport {

  /**
   * @return The module type.
   */
  public ModuleType[] getModuleTypes();
  
  /**
   * <p>
   * Gets the list of resource IDs, any action in the result (process, check, refresh) 
   * should be applied to all the elements contained in the list and lower
   * connections in graph.
   * </p>
   * <p>In this view will ignore old fashion DTD files and directly process the XSD files.</p>
   * <p><string>Implementation note:</string> should not care to forward implementations from XSLs to XSDs.</p>
   * <p><string>Implementation note:</string> DTD will be maintained as a special type.</p>
   * @param systemID The starting resource for which IDs must be obtained.
   * @param relType The kind of connection between resources for which IDs 
   *                will be resolved (e.g. include / next like / mapping ...).
   *                If set to some negative value, this filter will not be 
   *                applied: all resources connected anyhow will be collected.
   * @return The list of collected IDs.
   */
  public List<String> resolveFiles(String systemID, int relType);
  
  
  /**
   * Get the list of resources the given system ID depends on.
   * 
   * @param systemId The start system ID to get the dependencies for.
   * 
   * @return The {@link URL} list of all dependencies found or an empty list.
   */
  public List<URL> getDependencies(URL systemId);
  
  /**
   * Allows refreshing the resources in the graph specified as system IDs.
   * 
   * @param files The system IDs to be process.
   * @param listener Optional process listener.
   * 
   * @throws StoppedByUserException User has requested to interrupt the
   * processing.
   */
  public void processWithoutDtds(List<String> files, ProgressListener listener) throws StoppedByUserException;

  /**
   * Applies default checker id ="validationChecker" for all the files specified in the list.
   */
  public boolean checkWithoutDtds(List<String> files, ProgressListener listener) throws StoppedByUserException;

  /**
   * Simply call all the refresh for the specified elements in the graph, and including 
   * the parent elements.
   * 
   * @param files The input files for which connections must be checked.
   * @return <code>true</code> if the given resources where successfully processed.
   */
  public boolean refreshFiles(List<String> files, ProgressListener pl) throws StoppedByUserException;
  /**
   * Will process files having system ID provided in the list, applying all the
   * masterFiles of the collected files after an expand of the graph starting 
   * from them.
   * 
   * This is the main scenario function that allows creating the project functionality.
   * 
   * NOTE: it will not use components as inputs for the process, but only the masterFiles 
   * for the projects.
   * 
   * @param systemIds The system Ids of files.
   */
  public boolean expandAndProcess(List<String> systemIds, ProgressListener pl) throws StoppedByUserException;
  
  /**
   * Checks if the given module type is managed by this module support.
   * 
   * @param moduleType The module type.
   */
  public boolean supportsModule(ModuleType moduleType);
}
