package ro.dalvetec.contentcompletion.xml;

import java.util.List;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Element used in CI components.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public interface CIElement extends Comparable<CIElement>, NodeDescription {
  /**
   * Content type not yet determined
   */
  int CONTENT_TYPE_NOT_DETERMINED = -1;
  /**
   * Content type empty.
   */
  int CONTENT_TYPE_EMPTY = 1;
  /**
   * Content type: element only.
   */
  int CONTENT_TYPE_ELEMENT_ONLY = 2;
  /**
   * Content type: mixed
   */
  int CONTENT_TYPE_MIXED = 3;

  /**
   * Get possible elements.
   *
   * @return the guessElements
   */
  List<CIElement> getGuessElements();

  /**
   * Add a guess element.
   *
   * @param guessElement The guess element.
   */
  void addGuessElement(CIElement guessElement);

  /**
   * Get the elements namespace.
   *
   * @return The namespace.
   */
  String getNamespace();
  /**
   * Sets if we should declare xmlns.
   * @param declareXmlns <code>true</code> if xmlns:prefix="ns" should be declared.
   */
  void setDeclareXmlns(boolean declareXmlns);
  /**
   * Set the content type.
   *
   * @param contentType Content type
   */
  void setContentType(int contentType);

  /**
   * Sets if the element has a fixed value type.
   *
   * @param hasFixedValueType
   */
  void setHasFixedValueType(boolean hasFixedValueType);
  /**
   * @return <code>true</code> if it has empty content.
   */
  boolean isEmpty();
  /**
   * State if the element has a fixed value of it's type.
   * @return  <code>true</code> if elements has a fixed value of it's type
   */
  boolean hasFixedValue();
  /**
   * <code>CIElement.CONTENT_TYPE_NOT_DETERMINED</code>,
   * <code>CIElement.CONTENT_TYPE_EMPTY</code>,
   * <code>CIElement.CONTENT_TYPE_ELEMENT_ONLY</code>,
   * <code>CIElement.CONTENT_TYPE_MIXED</code>
   * @return the content type constant
   */
  int getContentType();
  /**
   * Return <code>true</code> if we should declare xmlns.
   *
   * @return <code>true</code> if we should declare xmlns.
   */
  boolean isDeclareXmlns();
  /**
   * Set the element name.
   *
   * @param name
   */
  void setName(String name);
  /**
   * Sets the current prefix.
   *
   * @param prefix The prefix.
   */
  void setPrefix(String prefix);
  /**
   * Set the namespace.
   *
   * @param namespace The namespace.
   */
  void setNamespace(String namespace);
  /**
   * Returns the qualified name of the element.
   * The qualified name is not the same as the name.
   * <p>
   *   e.g. name: a
   *        prefix: b
   *        qualified name: b:a
   * </p>
   * @return qualified name of element
   */
  String getQName();
  /**
   * Get the attributes.
   *
   * @return the attributes
   * @see #getAttributesWithDefaultValues()
   */
  List<CIAttribute> getAttributes();
  /**
   * Get the attributes that are defined with default values.
   *
   * @return the attributes with default values
   */
  List<CIAttribute> getAttributesWithDefaultValues();
  /**
   * Set the attributes.
   *
   * @param attributes attributes.
   */
  void setAttributes(List<CIAttribute> attributes);
  /**
   * If this element has prefix
   * @return  true if this element has prefix
   */
  boolean hasPrefix();
  /**
   * Get element prefix.
   * @return  the element prefix
   */
  String getPrefix();
  /**
   * @param annotation the annotation to set
   */
  void setAnnotation(String annotation);
  /**
   * @return the type description
   */
  String getTypeDescription();
  /**
   * @param typeDescription the type description to set
   */
  void setTypeDescription(String typeDescription);
  /**
   * @param nillabel the nillable to set
   */
  void setNillable(boolean nillabel);
  /**
   * @return the nillable
   */
  boolean isNillable();
}
