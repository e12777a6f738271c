package ro.dalvetec.exml.plugin.workspace.security;

import java.util.List;
import java.util.Map;

import ro.dalvetec.exml.plugin.PluginExtension;

/**
 * A plug-in extension that adds sources to the content security policy of the web author.
 */
public interface CspProviderExtension extends PluginExtension {

  /**
   * @return The sources to add, by directive.
   */
  Map<CspDirective, List<String>> getAdditionalCspConfiguration();
}
