package ro.dalvetec.exml.editor.xpath.format;

/**
 * The kinds of documents whose attributes may hold XPath expressions.
 */
public enum XPathDocumentType {
  /** XSpec test suites. */
  XSPEC;
}
