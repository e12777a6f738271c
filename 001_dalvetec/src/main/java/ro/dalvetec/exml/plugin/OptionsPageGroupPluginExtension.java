package ro.dalvetec.exml.plugin;

import java.util.List;

import ro.dalvetec.exml.plugin.option.OptionPagePluginExtension;

/**
 * A plug-in extension that contributes a group of option pages.
 */
public interface OptionsPageGroupPluginExtension extends PluginExtension {

  /**
   * @return The option pages of the group.
   */
  List<OptionPagePluginExtension> getOptionPageExtensions();
}
