package ro.dalvetec.util.editorvars;

/**
 * Plugin folder provider.
 */
public interface PluginFolderLocator {
  /**
   * Resolve the folder location of a plugin.
   *
   * @param pluginsId Plugin identifier.
   *
   * @return A String with the plugin folder location.
   */
  public String getPluginFolderLocation(String pluginsId);
}
