package ro.dalvetec.exml.editor.xml.attributes;

/**
 * An attribute an element may have, as proposed by the completion.
 */
public interface AttributeDescriptor {
  /**
   * @return The qualified name of the attribute.
   */
  String getName();
}
