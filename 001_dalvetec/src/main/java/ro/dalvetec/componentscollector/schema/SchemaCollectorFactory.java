/*
 * Builds the SAX handler that collects the components of one schema reference. If the reference
 * points at the schema open in this editor and its text page is showing, the handler reads that
 * page's live document; otherwise it parses the reference URL.
 */
package ro.dalvetec.componentscollector.schema;

import ro.dalvetec.componentscollector.ComponentCollectorFactory;
import ro.dalvetec.componentscollector.ComponentSAXHandler;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.validate.ValidationState;

/**
 * Schema component collector factory.
 */
public class SchemaCollectorFactory implements
    ComponentCollectorFactory<SchemaDocument, SchemaComponent, SchemaReference> {

  /**
   * The editor page for this schema collector factory.
   */
  private final XmlEditor editorPage;

  /**
   * Constructor given a XML editor page.
   * @param editorPage The editor page.
   */
  public SchemaCollectorFactory(XmlEditor editorPage) {
    // May be null, and every collector is then built from the reference URL.
    this.editorPage = editorPage;
  }

  /**
   * @see ro.dalvetec.componentscollector.ComponentCollectorFactory#createCollector
   */
  @Override
  public ComponentSAXHandler<SchemaDocument, SchemaComponent> createCollector(SchemaReference reference, ValidationState state) {
    SchemaCollector handler = null;
    // Both branches pass true for the final flag only for reference kind 0, an import, so
    // includes, redefines and overrides are collected as non-references.
    if (editorPage != null &&
        editorPage.getEditorLocation().equals(reference.getURL()) &&
          "Text".equals(editorPage.getCurrentPageID())) {
      // Use a document parser.
      SyntaxDocumentBase document = editorPage.getTextPage().getDocument();
      handler = new DocumentSchemaParser(
    document, editorPage.getEditorLocation(), reference.getNamespace(), state, reference.getType() == 0);
    } else {
      handler = new SchemaCollector(reference.getURL(), reference.getNamespace(), state, reference.getType() == 0);
    }
    return handler;
  }
}
