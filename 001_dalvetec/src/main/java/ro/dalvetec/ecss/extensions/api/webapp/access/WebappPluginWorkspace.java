package ro.dalvetec.ecss.extensions.api.webapp.access;

import java.util.List;
import java.util.Map;

import javax.servlet.Filter;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.webapp.SessionStore;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.KeyDefinitionManagerProvider;
import ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace;

/**
 * Workspace access for web applications.
 * 
 */
@API(type=APIType.NOT_EXTENDABLE, src=SourceType.PUBLIC)
public interface WebappPluginWorkspace extends StandalonePluginWorkspace {
  /**
   * The latest Web Author REST API version.
   */
  public static final String restApiVersion = "v28.0.0";
  
  /**
   * The system property that gives the location of Web Author's data directory.
   */
  public static final String OXYGEN_WEBAPP_DATA_DIR = "OXYGEN_WEBAPP_DATA_DIR";

  /**
   * Register a new API editing session lifecycle listener.
   * 
   * @param listener The listener.
   */
  public void addEditingSessionLifecycleListener(WebappEditingSessionLifecycleListener listener);

  /**
   * Register a new API DITA map editing session lifecycle listener.
   * 
   * @param listener The listener.
   */
  public void addDITAMapEditingSessionLifecycleListener(WebappEditingSessionLifecycleListener listener);

  /**
   * Un-register an API editing session lifecycle listener.
   * 
   * @param listener The listener.
   */
  public void removeEditingSessionLifecycleListener(WebappEditingSessionLifecycleListener listener);

  /**
   * Un-register an API DITA map editing session lifecycle listener.
   * 
   * @param listener The listener.
   */
  public void removeDITAMapEditingSessionLifecycleListener(WebappEditingSessionLifecycleListener listener);

  /**
   * Get all registered non-DITA map editing session lifecycle listeners.
   * 
   * @return The listener.
   */
  public List<WebappEditingSessionLifecycleListener> getAllEditingSessionLifecycleListeners();

  /**
   * Get all registered DITA map editing session lifecycle listeners.
   * 
   * @return The listener.
   */
  public List<WebappEditingSessionLifecycleListener> getAllDITAMapEditingSessionLifecycleListeners();

  /**
   * @return The servlet filters list from all plugins.
   */
  public List<Filter> getServletFilters();

  /**
   * Get the statistics from the monitoring components.
   * Example: <code>getWebappPluginWorkspace().getMonitoringStats().get("java.version")</code>.
   * Recommended to use with 
   * {@link WebappPluginWorkspace#getServletFilters()} and {@link ro.dalvetec.ecss.extensions.api.webapp.monitoring.ServletFilter}.
   * 
   * @return The statistics.
   */
  public Map<String, String> getMonitoringStats();

  /**
   * Set the key definition manager provider to link a topic with it's associated resources (e.g. definition of images.)
   * 
   * @param ditaKeyDefinitionManagerProvider the key definition manager provider to link a topic with it's associated resources 
   * (e.g. definition of images.)
   */
  public void setDITAKeyDefinitionManagerProvider(KeyDefinitionManagerProvider ditaKeyDefinitionManagerProvider);
  
  /**
   * @return The session store that is used internally to allow re-loading a document after it was refreshed.
   */
  public SessionStore getSessionStore();
}
