package ro.dalvetec.exml.doctree;

/**
 * The tree document.
 */
public interface TreeDocument {
  /**
   * Create element.
   * @param rawName The raw name.
   * @return The element.
   */
  TreeElement createElement(String rawName);

  /**
   * Create attribute.
   * @param attrName The attr name.
   * @param attrValue The attr value.
   * @return The attribute.
   */
  Object createAttribute(String attrName, String attrValue); /*W6?*/

  /**
   * Create text.
   * @param text The text.
   * @return The text.
   */
  TreeText createText(String text);

  /**
   * Create content model.
   * @param text The text.
   * @return The content model.
   */
  TreeContentModel createContentModel(String text);

  /**
   * Create processing instruction.
   * @param target The target.
   * @param data The data.
   * @return The processing instruction.
   */
  TreeProcessingInstruction createProcessingInstruction(String target, String data);

  /**
   * Create doc type.
   * @param name The name.
   * @return The doc type.
   */
  TreeDocType createDocType(String name);

  /**
   * Create external id.
   * @param text The text.
   * @param externalID The external id.
   * @return The external id.
   */
  Object createExternalId(String text, String externalID); /*W6?*/

  /**
   * Create cdata.
   * @param cdataText The cdata text.
   * @return The cdata.
   */
  TreeCdata createCdata(String cdataText);

  /**
   * Create comment.
   * @param data The data.
   * @return The comment.
   */
  TreeComment createComment(String data);
}
