/*
 * Schema manager that loads a bundled XSD when built and narrows the base class's documentation
 * elements to the first one whose local name is doc. The two overrides differ when nothing
 * matches: the plain one returns an empty list, the mapping one returns null.
 */
package ro.dalvetec.contentcompletion.xsl.documentation;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.schema.XSDSchemaManager;
import ro.dalvetec.exml.editor.xsdeditor.GrammarVersions;
import ro.dalvetec.util.Resource;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * The builtin schema used to make sure a document follows the XSLTdoc schema.
 * 
 */
public class BuiltinDocumentationSchema extends XSDSchemaManager {

  /**
   * XSLTdoc schema URL location.
   */
  private static final URL BUILTIN_SCHEMA_URL = Resource.getResource("/builtin/documentation"
      + "/stylesheet_documentation/stylesheet_documentation.xsd");

  /**
   * Construct the schema manager, loading the builtin schema.
   */
  public BuiltinDocumentationSchema() {
    // Loading in the constructor means each instance already holds the parsed schema before any
    // lookup.
    loadSchema(BUILTIN_SCHEMA_URL);
  }

  /**
   * @see XSDSchemaManager#getDocElements()
   */
  @Override
  public List<CIElement> getDocElements() {
    List<CIElement> elements = new ArrayList<CIElement>(1);
    for (CIElement doc : super.getDocElements()) {
      // Compares only the local name, so the QName's prefix or namespace does not matter; the
      // break keeps a second doc element out.
      if ("doc".equals(BasicXmlUtil.getLocalName(doc.getQName()))) {
        elements.add(doc);
        break;
      }
    }
    return elements;
  }

  /**
   * @see XSDSchemaManager#getDocElementsForMapping(ProxyNamespaceMapping)
   */
  @Override
  public List<CIElement> getDocElementsForMapping(ProxyNamespaceMapping mapping) {
    // Stays null unless a doc element is found, so callers get null both when the base returns
    // null and when it lists no doc element.
    List<CIElement> elements = null;
    List<CIElement> schemaElements = super.getDocElementsForMapping(mapping);
    if (schemaElements != null) {
      for (CIElement doc : schemaElements) {
        if ("doc".equals(BasicXmlUtil.getLocalName(doc.getQName()))) {
          elements = new ArrayList<CIElement>(1);
          elements.add(doc);
          break;
        }
      }
    }
    return elements;
  }

  /**
   * @see XSDSchemaManager#getEditorVersion()
   */
  @Override
  protected GrammarVersions getEditorVersion() {
    // Reports XSD 1.0 as the grammar version for this schema.
    return GrammarVersions.VERSION_1_0;
  }

}
