package ro.dalvetec.exml.plugin;

import java.util.List;

import ro.dalvetec.exml.plugin.transform.XQueryTransformerPluginExtension;
import ro.dalvetec.exml.plugin.transform.XSLTTransformerPluginExtension;

/**
 * Provides the XSLT and XQuery processors that plug-ins add.
 */
public interface ExternalTransformerProvider {

  /**
   * @return The XSLT processors of the enabled plug-ins.
   */
  List<XSLTTransformerPluginExtension> getXSLTTransformers();

  /**
   * @return The XQuery processors of the enabled plug-ins.
   */
  List<XQueryTransformerPluginExtension> getXQueryTransformers();
}
