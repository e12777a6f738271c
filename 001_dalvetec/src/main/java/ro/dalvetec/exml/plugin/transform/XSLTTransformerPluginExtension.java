package ro.dalvetec.exml.plugin.transform;

import ro.dalvetec.exml.plugin.PluginExtension;

/**
 * A plug-in extension that adds an XSLT processor to the transformation scenarios.
 */
public interface XSLTTransformerPluginExtension extends PluginExtension {

  /**
   * @return The name of the processor, shown in the scenarios.
   */
  String getTransformerName();

  /**
   * @return The name of the processor as shown to the user.
   */
  String getDisplayTransformerName();

  /**
   * @return <code>true</code> when it runs XSLT 2.0.
   */
  boolean isXSLT20Transformer();

  /**
   * @return <code>true</code> when it runs XSLT 3.0.
   */
  boolean isXSLT30Transformer();
}
