package ro.dalvetec.exml.editor;

import ro.dalvetec.document.Descriptor;

/**
 * The document descriptor loader.
 */
public class DocumentDescriptorLoader {

  /**
   * The descriptor.
   */
  private Descriptor descriptor;

  /**
   * Creates an editor context.
   */
  public XmlEditorContext createEditorContext() {
    return null;
  }

  /**
   * Returns the key of the schema detected for the document.
   */
  public String getDetectedSchema() {
    return null;
  }

  /**
   * Sets the descriptor.
   */
  public void setDescriptor(Descriptor descriptor) {
    this.descriptor = descriptor;
  }
}
