package ro.dalvetec.exml.plugin.option;

import javax.swing.JComponent;

import ro.dalvetec.exml.plugin.PluginExtension;
import ro.dalvetec.exml.workspace.api.PluginWorkspace;

/**
 * A plug-in extension that adds a page to the preferences.
 */
public abstract class OptionPagePluginExtension implements PluginExtension {

  /**
   * @return The key of the page, unique among the pages.
   */
  public abstract String getKey();

  /**
   * @return The title of the page.
   */
  public abstract String getTitle();

  /**
   * Builds the page and shows the stored values.
   *
   * @param pluginWorkspace The workspace, to read the options from.
   * @return The page.
   */
  public abstract JComponent init(PluginWorkspace pluginWorkspace);

  /**
   * Stores the values shown in the page.
   *
   * @param pluginWorkspace The workspace, to write the options to.
   */
  public abstract void apply(PluginWorkspace pluginWorkspace);

  /**
   * Shows the default values in the page.
   */
  public abstract void restoreDefaults();

  /**
   * @return The keys of the options of the page that may be stored in a project, or
   * <code>null</code> for none.
   */
  public String[] getProjectLevelOptionKeys() {
    return null;
  }
}
