package ro.dalvetec.exml.editor;

import ro.dalvetec.document.Descriptor;

/**
 * The descriptor context.
 */
public class DescriptorContext {

  /**
   * Adds a descriptor.
   */
  public void addDescriptor(Descriptor descriptor) {
  }

  /**
   * Returns the editor context.
   */
  public XmlEditorContext getEditorContext() {
    return null;
  }

  /**
   * Returns the schema id.
   */
  public String getSchemaId() {
    return null;
  }
}
