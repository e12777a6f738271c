package ro.dalvetec.exml.plugin;

import java.io.File;

import ro.dalvetec.util.AdditionalDirectoriesConfig;
import ro.dalvetec.util.editorvars.AdditionalFrameworksProvider;

/**
 * Provides the frameworks that plug-ins contribute: the folder in which the framework add-ons
 * are installed.
 */
public class PluginAdditionalFrameworksProvider implements AdditionalFrameworksProvider {

  /**
   * @see ro.dalvetec.util.editorvars.AdditionalFrameworksProvider#getAdditionalFrameworksDirs()
   */
  @Override
  public File[] getAdditionalFrameworksDirs() {
    File frameworks = new File(AdditionalDirectoriesConfig.getInstance().getExtensionsDir(), "frameworks");
    return frameworks.isDirectory() ? new File[] {frameworks} : new File[0];
  }
}
