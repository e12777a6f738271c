package ro.dalvetec.exml.plugin.transform;

/**
 * A plug-in extension that adds a Saxon XQuery processor of a given edition.
 */
public interface SaxonXQueryTransformerPluginExtension extends XQueryTransformerPluginExtension {

  /**
   * @return The Saxon edition.
   */
  SaxonEdition getEdition();
}
