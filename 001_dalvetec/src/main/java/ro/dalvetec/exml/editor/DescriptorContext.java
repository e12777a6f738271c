package ro.dalvetec.exml.editor;

import java.net.URL;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;

/**
 * The document type and the schemas of a document, detected from its content: what the schema
 * information of the document (the state of its elements) is loaded from.
 */
public class DescriptorContext {

  /**
   * The context of the document type of the added document, with its schemas; <code>null</code>
   * before a document is added.
   */
  private XmlEditorContext editorContext;

  /**
   * The location of the main schema of the added document, <code>null</code> when it declares
   * none.
   */
  private String schemaId;

  /**
   * Detects the document type of the document of a descriptor and the schemas the document
   * declares.
   *
   * @param descriptor The descriptor of the document.
   */
  public void addDescriptor(Descriptor descriptor) {
    DocumentTypeProvider documentTypeProvider = new DocumentTypeProvider(descriptor);
    documentTypeProvider.loadDocumentType();
    XmlSchemaDetector detector = new XmlSchemaDetector();
    NonCloseableReader reader = descriptor.createReader();
    detector.parse(descriptor.getEditorLocation(), reader, descriptor.getContentType());
    if (reader != null) {
      reader.close();
    }
    final SchemaDescriptor[] schemas = detector.getSchemaDescriptors();
    editorContext = new XmlEditorContext(documentTypeProvider.getDocumentType(), null) {
      @Override
      public SchemaDescriptor[] getSchemaDescriptors() {
        return schemas;
      }
    };
    schemaId = null;
    if (schemas != null && schemas.length > 0 && schemas[0].locations != null
        && schemas[0].locations.length > 0 && schemas[0].locations[0] != null) {
      URL mainSchema = schemas[0].locations[0];
      schemaId = mainSchema.toExternalForm();
    }
  }

  /**
   * Returns the context of the document type of the added document, with the schemas it declares.
   *
   * @return The context, <code>null</code> before a document is added.
   */
  public XmlEditorContext getEditorContext() {
    return editorContext;
  }

  /**
   * Returns the identifier of the schema of the added document: the location of its main schema.
   *
   * @return The location, <code>null</code> when the document declares no schema.
   */
  public String getSchemaId() {
    return schemaId;
  }
}
