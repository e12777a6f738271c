/*
 * Builds rendering information for an XML node by merging a named content completion configuration
 * with an optional delegate customizer. Rendered text, icon path and tooltip are each taken from
 * the configured entry when it is non-null; otherwise the delegate's value is copied, even if that
 * value is null. The result is null only when neither source has any information for the node.
 */
package ro.dalvetec.contentcompletion.xml.extensibility.elements;

import javax.xml.namespace.QName;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.exml.workspace.api.node.customizer.BasicRenderingInformation;
import ro.dalvetec.exml.workspace.api.node.customizer.NodeRendererCustomizerContext;
import ro.dalvetec.exml.workspace.api.node.customizer.XMLNodeRendererCustomizer;

/**
 * Renderer customizer based on {@link BasicRenderingInformation}
 *
 */
public class ConfiguredRendererCustomizer extends XMLNodeRendererCustomizer {

  private XMLNodeRendererCustomizer delegateCustomizer;
  private String configName;

  /**
   * Looked up again on every call, so whatever the cache currently holds under configName is used.
   */
  private CCConfiguration loadConfiguration() {
    return CCConfigurationCache.getInstance().getConfiguration(configName);
  }

  /**
   * Constructor.
   *
   * @param configFileName the config name to use
   * @param delegate the customizer whose rendering information is used as fallback
   */
  public ConfiguredRendererCustomizer(String configFileName, XMLNodeRendererCustomizer delegate) {
    this.configName = configFileName;
    this.delegateCustomizer = delegate;
  }

  @Override
  public String getDescription() {
    return getClass().getName();
  }
  
  @Override
  public BasicRenderingInformation getRenderingInformation(
      NodeRendererCustomizerContext context) {
    BasicRenderingInformation res = null;
    BasicRenderingInformation delegateRenderingInfo = null;
    // Without a delegate, only the configured information can contribute.
    if (this.delegateCustomizer != null) {
      delegateRenderingInfo = delegateCustomizer.getRenderingInformation(context);
    }
    BasicRenderingInformation configuredRenderingInformation = null;
    QName qName = null;
    // Nodes without a name skip the configured lookup. The key is the namespace plus the local
    // name, with any prefix dropped, so differently prefixed nodes in the same namespace share one
    // entry.
    if (context.getNodeName() != null) {
      // Try to get the configured rendering information.
      qName = new QName(context.getNodeNamespace(), BasicXmlUtil.getLocalName(context.getNodeName()));
      configuredRenderingInformation = loadConfiguration().getRenderingInformation(qName);
    }
    if (delegateRenderingInfo != null || configuredRenderingInformation != null) {
      // A new object is filled field by field, so neither source object is changed.
      res = new BasicRenderingInformation() ;
      // For example, if the configuration gives the text "Para" but no icon, and the delegate
      // gives an icon, the result has the text "Para" and the delegate's icon.
      if (configuredRenderingInformation != null && configuredRenderingInformation.getRenderedText() != null) {
        res.setRenderedText(configuredRenderingInformation.getRenderedText());
      } else if (delegateRenderingInfo != null) {
        res.setRenderedText(delegateRenderingInfo.getRenderedText());
      }
      if (configuredRenderingInformation != null && configuredRenderingInformation.getIconPath() != null) {
        res.setIconPath(configuredRenderingInformation.getIconPath());
      } else if (delegateRenderingInfo != null) {
        res.setIconPath(delegateRenderingInfo.getIconPath());
      }
      if (configuredRenderingInformation != null && configuredRenderingInformation.getTooltipText() != null) {
        res.setTooltipText(configuredRenderingInformation.getTooltipText());
      } else if (delegateRenderingInfo != null) {
        res.setTooltipText(delegateRenderingInfo.getTooltipText());
      }
    }
    return res;
  }
}
