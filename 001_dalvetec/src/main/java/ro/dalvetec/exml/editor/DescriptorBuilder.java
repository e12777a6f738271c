package ro.dalvetec.exml.editor;

import ro.dalvetec.document.Descriptor;

/**
 * The descriptor builder.
 */
public class DescriptorBuilder {

  /**
   * The descriptor.
   */
  private Descriptor descriptor;

  /**
   * Builds.
   * (2 calls, e.g. ((PageAuthorTypeProvider)component.getDocumentTypeProvider()).setDescriptor(builder.build()
   */ /*FIX*/
  public Object build() {
    return null;
  }

  /**
   * Sets the descriptor.
   */
  public void setDescriptor(Descriptor descriptor) {
    this.descriptor = descriptor;
  }
}
