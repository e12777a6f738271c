package ro.dalvetec.exml.plugin.startup;

import ro.dalvetec.exml.ComponentsValidator;
import ro.dalvetec.exml.plugin.PluginExtension;

/**
 * A plug-in extension that restricts which components, actions and options the application
 * offers; the launcher combines it with the validator of the edition.
 */
public interface ComponentsValidatorPluginExtension extends PluginExtension {

  /**
   * @return The validator of the plug-in.
   */
  ComponentsValidator getComponentsValidator();
}
