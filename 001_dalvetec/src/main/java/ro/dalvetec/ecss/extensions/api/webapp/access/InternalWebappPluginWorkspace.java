package ro.dalvetec.ecss.extensions.api.webapp.access;

import java.util.Collection;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.webapp.auth.ApplicationAuthenticationManager;
import ro.dalvetec.exml.workspace.api.standalone.InternalStandalonePluginWorkspace;

/**
 * Private API for the standalone webapp.
 * 
 */
@API(type= APIType.INTERNAL, src = SourceType.PRIVATE)
public interface InternalWebappPluginWorkspace extends WebappPluginWorkspace, InternalStandalonePluginWorkspace {
  /**
   * Add a webapp preload processor.
   * @param webappPreloadProcessor The preload processor.
   */
  public void addWebappPreloadProcessor(WebappPreloadProcessor webappPreloadProcessor);
  
  /**
   * Remove a webapp preload processor.
   * @param webappPreloadProcessor The preload processor.
   */
  public void removeWebappPreloadProcessor(WebappPreloadProcessor webappPreloadProcessor);
  
  /**
   * Get all the registered preload processors.
   */
  public Collection<WebappPreloadProcessor> getWebappPreloadProcessors();
  
  /**
   * Get the {@link ApplicationAuthenticationManager} to use.
   * 
   * @return {@link ApplicationAuthenticationManager} to use
   */
  public ApplicationAuthenticationManager getApplicationAuthenticationManager();
}
