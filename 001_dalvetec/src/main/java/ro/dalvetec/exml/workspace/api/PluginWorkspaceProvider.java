package ro.dalvetec.exml.workspace.api;

import ro.dalvetec.annotations.Immutable;
import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.basic.statics.StaticComponentsRegistry;

/**
 * Provides the access to the application plugin workspace. 
 * Plugin developers should use this API to access the components 
 * exposed by the plugin workspace. From <code>PluginWorkspace</code> 
 * you can access any other components.
 * 
 * @see ro.dalvetec.exml.workspace.api.PluginWorkspace
 *
 */
@Immutable
@API(src = SourceType.PRIVATE,type = APIType.NOT_EXTENDABLE)
public final class PluginWorkspaceProvider {
  
  static {
    /*
     * Reset the workspace so that if the application was started in a 
     * previous run, there are no old entries in registry.
     */
    PluginWorkspaceProvider.setPluginWorkspace(null);
  }

  /**
   * Privately instantiate the workspace provider.
   */
  private PluginWorkspaceProvider() {
    // Throwing here also blocks creation through reflection, so the class is only ever used
    // through its static methods.
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }
  
  /**
   * Gets the plugin workspace.
   * 
   * @return the plugin workspace as instance of PluginWorkspace.
   * 
   * @see PluginWorkspace
   * @see StandalonePluginWorkspace
   */
  public static PluginWorkspace getPluginWorkspace() {
    // This reads the entry stored under the same key that setPluginWorkspace writes. The cast
    // fails if something other than a PluginWorkspace was registered there.
    return (PluginWorkspace) StaticComponentsRegistry.get("PLUGIN_WORKSPACE");
  }
  
  /**
   * Sets the active plugin workspace.
   * 
   * @param pluginWorkspace The plugin workspace implementation.
   */
  public static void setPluginWorkspace(final PluginWorkspace pluginWorkspace) {
    // A null value is accepted; the static initializer passes null to clear any entry left from an
    // earlier run.
    StaticComponentsRegistry.register("PLUGIN_WORKSPACE", pluginWorkspace);
  }
}
