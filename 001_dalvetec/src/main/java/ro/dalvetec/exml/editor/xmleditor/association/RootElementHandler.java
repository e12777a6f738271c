package ro.dalvetec.exml.editor.xmleditor.association;

import java.util.Map;

import ro.dalvetec.exml.editor.xmleditor.schemaassociation.SchemaSaxHandler;

/**
 * Reads the root element of a document for the association of a schema, and stops the parse
 * there (with a {@link org.xml.sax.SAXException}).
 */
public class RootElementHandler extends SchemaSaxHandler {

  /**
   * @return The namespaces declared on the root, by prefix (the empty prefix for the default
   *         namespace).
   */
  public Map<String, String> getNamespaceMappings() {
    return getNamespaces();
  }

  /**
   * @return <code>true</code> if the parse was stopped after the root start tag; a parse error
   *         before it leaves <code>false</code>.
   */
  public boolean isStoppedAfterRoot() {
    return hasRootElement();
  }
}
