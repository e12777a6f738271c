package ro.dalvetec.exml.plugin.transform;

import ro.dalvetec.exml.plugin.PluginExtension;

/**
 * A plug-in extension that adds an XQuery processor to the transformation scenarios.
 */
public interface XQueryTransformerPluginExtension extends PluginExtension {

  /**
   * @return The name of the processor, shown in the scenarios.
   */
  String getTransformerName();

  /**
   * @return The name of the processor as shown to the user.
   */
  String getDisplayTransformerName();
}
