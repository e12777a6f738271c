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
   */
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
