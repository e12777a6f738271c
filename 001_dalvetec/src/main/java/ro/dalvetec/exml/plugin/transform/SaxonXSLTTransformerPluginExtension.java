package ro.dalvetec.exml.plugin.transform;

/**
 * A plug-in extension that adds a Saxon XSLT processor of a given edition.
 */
public interface SaxonXSLTTransformerPluginExtension extends XSLTTransformerPluginExtension {

  /**
   * @return The Saxon edition.
   */
  SaxonEdition getEdition();
}
