package ro.dalvetec.exml.editor;

import java.net.URL;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.io.EncodingUrlReader;

/**
 * Loads the editor context of a document known by its descriptor (a document with no editor,
 * such as a DITA map the maps manager gathers): the document type is detected as an editor's
 * {@link DocumentTypeProvider} does, from the content type, the location and the root of the
 * document.
 */
public class DocumentDescriptorLoader {

  /**
   * The descriptor.
   */
  private Descriptor descriptor;

  /**
   * The context made, <code>null</code> before {@link #createEditorContext()}.
   */
  private XmlEditorContext context;

  /**
   * Creates the editor context of the document: its detected document type. The root is read
   * from the document's location, apart from the descriptor's reader (which its caller reads
   * next); without a location, from that reader.
   *
   * @return The context, <code>null</code> when the document cannot be read.
   */
  public XmlEditorContext createEditorContext() {
    if (context == null && descriptor != null) {
      final URL location = descriptor.getEditorLocation();
      DocumentTypeProvider provider = location == null ? new DocumentTypeProvider(descriptor)
          : new DocumentTypeProvider(new Descriptor() {
            @Override
            public URL getEditorLocation() {
              return location;
            }

            @Override
            public String getContentType() {
              return descriptor.getContentType();
            }

            @Override
            public NonCloseableReader createReader() {
              // Closing it closes the connection.
              return new EncodingUrlReader(location, null);
            }
          });
      provider.loadDocumentType();
      context = provider.getEditorContext();
    }
    return context;
  }

  /**
   * Returns the key of the schema detected for the document.
   *
   * @return The key, <code>null</code>: the schema is the one of the detected document type.
   */
  public String getDetectedSchema() {
    return null;
  }

  /**
   * Sets the descriptor.
   *
   * @param descriptor The document.
   */
  public void setDescriptor(Descriptor descriptor) {
    this.descriptor = descriptor;
    this.context = null;
  }
}
